/*
 * Wraps the Weibo SDK's SSO authorization and two Weibo open API calls. ssoAuthorize turns the SDK
 * listener into an AccessTokenCallback. The caller keeps the returned handler and passes activity
 * results to onActivityResult. postStatus and loadUserInfo read the current customer from BaseApp
 * and stop at once when the needed values are missing. Otherwise they make the HTTP call on a
 * background thread. postStatus answers through Handler messages; loadUserInfo answers through
 * SinaUserCallback on the UI thread via TaskRunner.
 */
package com.selvoto.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.Customer;
import com.selvoto.android.sina.pojo.AccessToken;
import com.selvoto.android.sina.pojo.SinaUser;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 新浪微博：SSO 授权、发微博和取用户资料。发微博和取资料用当前用户绑定的新浪 uid（microBlogging）
 * 和 token（sinatoken）。
 */
public final class SinaLoginHelper {
	/** 新浪微博开放接口地址；系统属性 selvoto.sinaApiUrl 可指向别处 */
	public static String apiUrl = System.getProperty("selvoto.sinaApiUrl", "https://api.weibo.com/2/");

	/** postStatus 的结果：发送成功、发送失败（obj 为原因） */
	public static final int WHAT_SINA_SUCCESS = -1001;
	public static final int WHAT_SINA_FAIL = -1002;

	/**
	 * SSO 授权，结果交给 callback（取消时为 null）。返回的 SsoHandler 要在 onActivityResult 里传回来。
	 */
	public static SsoHandler ssoAuthorize(Activity activity, final AccessTokenCallback callback) {
		SsoHandler ssoHandler = new SsoHandler(activity);
		ssoHandler.authorize(new SsoHandler.AuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// Both values come from the result bundle and are null when a key is absent.
				callback.onAccessTokenReceived(new AccessToken(values.getString("uid"), values
						.getString("access_token")));
			}

			@Override
			public void onCancel() {
				callback.onAccessTokenReceived(null);
			}
		});
		return ssoHandler;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, SsoHandler ssoHandler) {
		// A null handler, when no authorization was started, is ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 发一条微博，pic 不为空时带图片。结果发给 handler（可为 null）：WHAT_SINA_SUCCESS 或 WHAT_SINA_FAIL
	 */
	public static void postStatus(Activity activity, String content, final byte[] pic, final Handler handler) {
		Customer customer = BaseApp.getCurrentCustomer();
		// No customer or an empty token fails synchronously on the caller's thread, and no thread
		// is started.
		final String token = customer == null ? null : customer.getSinatoken();
		if (StringUtil.isEmpty(token)) {
			sendResult(handler, WHAT_SINA_FAIL, "请先绑定新浪微博");
			return;
		}
		final Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
		params.put("status", content);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Kept when the reply is null, is not JSON or the request throws; an error reply
				// replaces it with the API's error text.
				String msg = "分享失败";
				try {
					Map<String, byte[]> files = null;
					// A text-only post goes to update.json. A non-empty picture adds a pic part
					// and switches to upload.json; a zero-length array still uses update.json.
					String url = apiUrl + "statuses/update.json";
					if (pic != null && pic.length > 0) {
						files = new HashMap<String, byte[]>();
						files.put("pic", pic);
						url = apiUrl + "statuses/upload.json";
					}
					String result = AppClient.httpPostMultipart(url, params, files);
					if (result != null) {
						JSONObject json = new JSONObject(result);
						// Any reply without an error key counts as success.
						if (!json.has("error")) {
							sendResult(handler, WHAT_SINA_SUCCESS, null);
							return;
						}
						msg = json.optString("error");
					}
				} catch (Exception e) {
				}
				// Reached on every failure path: a null reply, an error reply or an exception.
				sendResult(handler, WHAT_SINA_FAIL, msg);
			}
		}).start();
	}

	/**
	 * 取当前用户绑定的新浪微博帐号的资料
	 */
	public static void loadUserInfo(Activity activity, final SinaUserCallback callback) {
		Customer customer = BaseApp.getCurrentCustomer();
		final String token = customer == null ? null : customer.getSinatoken();
		final String uid = customer == null ? null : customer.getMicroBlogging();
		// Missing customer, token or uid: the callback gets null right away, on the calling
		// thread.
		if (StringUtil.isEmpty(token) || StringUtil.isEmpty(uid)) {
			callback.onUserInfo(null);
			return;
		}
		TaskRunner.executeTask(new BackgroundJob() {
			// Written on the background thread and read in onFinished, which TaskRunner posts to
			// the UI thread after runInBackground returns.
			private SinaUser user;

			@Override
			public void runInBackground() {
				try {
					// Token and uid are URL-encoded as UTF-8 so that they stay single query
					// values.
					String result = AppClient.httpGet(apiUrl + "users/show.json?access_token="
							+ URLEncoder.encode(token, "UTF-8") + "&uid=" + URLEncoder.encode(uid, "UTF-8"));
					// An error reply, a null reply or any exception leaves user null, and null is
					// what the callback receives.
					if (result != null && !new JSONObject(result).has("error")) {
						user = new Gson().fromJson(result, SinaUser.class);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFinished() {
				callback.onUserInfo(user);
			}
		});
	}

	private static void sendResult(Handler handler, int what, Object obj) {
		if (handler != null) {
			// The message is handled on the handler's own looper thread, not on the worker that
			// sends it.
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}
}
