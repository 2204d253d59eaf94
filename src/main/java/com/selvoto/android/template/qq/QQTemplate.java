/*
 * Wraps QQ login, profile lookup and sharing around one lazily created Tencent instance held in a
 * static field. Login, or setToken for a saved account, fills that instance's openid and access
 * token; getUserInfo and the Weibo share read them back to build graph API requests, whose base
 * address comes from apiUrl. Results return through callbacks or as Handler messages built by
 * sendResult. qqOnActivityResult uses the field directly, so an earlier call must already have
 * created the instance.
 */
package com.selvoto.android.template.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.selvoto.android.util.AppClient;
import com.selvoto.android.util.BackgroundJob;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TaskRunner;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * QQ登录、取用户资料和分享（腾讯微博、QQ空间）。登录和QQ分享走腾讯 SDK，其余走 graph.qq.com 接口，
 * 用 setToken 或登录得到的 openid 和 access token。
 */
public final class QQTemplate
{
	/** 登录的回调 */
	public interface QQCallBack
	{
		void cancelLogin();

		void loginSuccess(QQAccount account);

		void onException();
	}

	/** 取用户资料的回调；没有QQ会话或接口出错时 user 为 null */
	public interface InfoCallBack
	{
		void getUserInfo(QQUser user);

		void onException();
	}

	/**
	 * Shared by every method; it is created on first need by getTencent and not replaced
	 * afterwards.
	 */
	private static Tencent tencent;

	/** graph.qq.com 接口地址（QQConstant.QQAUTH）；系统属性 selvoto.qqApiUrl 可指向别处 */
	public static String apiUrl = System.getProperty("selvoto.qqApiUrl", QQConstant.QQAUTH);

	/**
	 * Swaps the QQConstant.QQAUTH prefix of url for apiUrl so each graph request follows apiUrl;
	 * url must start with that prefix, since its first QQAUTH.length() characters are dropped
	 * unchecked.
	 */
	private static String graphUrl(String url)
	{
		return apiUrl + url.substring(QQConstant.QQAUTH.length());
	}

	/**
	 * Synchronized so two threads cannot each create an instance; passing the application context
	 * keeps the shared instance from holding on to the calling activity.
	 */
	private static synchronized Tencent getTencent(Context context)
	{
		if (tencent == null)
		{
			tencent = Tencent.createInstance(QQConstant.APP_ID, context.getApplicationContext());
		}
		return tencent;
	}

	/**
	 * 设置已保存的QQ openid 和 access token
	 */
	public static void setToken(Context context, String openid, String token)
	{
		Tencent t = getTencent(context);
		t.setOpenId(openid);
		t.setAccessToken(token, null);
	}

	/**
	 * QQ登录，结果交给 callBack
	 */
	public static void loginQQ(Activity activity, QQCallBack callBack)
	{
		// "all" is the permission scope requested; LoginListener stores the session and relays the
		// outcome to callBack.
		getTencent(activity).login(activity, "all", new LoginListener(callBack));
	}

	/**
	 * 把 Activity 的返回结果交给腾讯 SDK。还没有QQ会话（未登录也未 setToken）时抛出异常。
	 */
	public static void qqOnActivityResult(int requestCode, int resultCode, Intent data)
	{
		tencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 取当前QQ帐号的用户资料
	 */
	public static void getUserInfo(Activity activity, final InfoCallBack callBack)
	{
		Tencent t = getTencent(activity);
		final String openid = t.getOpenId();
		final String token = t.getAccessToken();
		// Without a stored session no request is made and the callback gets null at once, on the
		// calling thread.
		if (StringUtil.isEmpty(openid) || StringUtil.isEmpty(token))
		{
			callBack.getUserInfo(null);
			return;
		}
		TaskRunner.executeTask(new BackgroundJob()
		{
			// Written in runInBackground and read in onFinished; user stays null when the response
			// is null or ret is not success, which reaches the callback as a null user rather than
			// as onException.
			private QQUser user;
			private boolean failed;

			@Override
			public void runInBackground()
			{
				try
				{
					// Token and openid are URL-encoded; the app id is appended as it is.
					String url = graphUrl(QQConstant.URL_USERINFO) + "?access_token=" + URLEncoder.encode(token, "UTF-8")
							+ "&oauth_consumer_key=" + QQConstant.APP_ID + "&openid=" + URLEncoder.encode(openid, "UTF-8");
					String result = AppClient.httpGet(url);
					if (result != null)
					{
						QQUser u = new Gson().fromJson(result, QQUser.class);
						if (u != null && QQConstant.RET_SUCCESS.equals(u.getRet()))
						{
							user = u;
						}
					}
				} catch (Exception e)
				{
					// Any exception, including a Gson parse error, ends in onException instead of
					// getUserInfo.
					failed = true;
				}
			}

			@Override
			public void onFinished()
			{
				if (failed)
				{
					callBack.onException();
				} else
				{
					callBack.getUserInfo(user);
				}
			}
		});
	}

	/**
	 * 分享到腾讯微博（有图片时发带图微博）。结果发给 handler：WHAT_WB_SUCCESS 或 WHAT_WB_FAIL（obj 为原因）。
	 * 发送在自己的线程里进行；IOException 是为调用方的 catch 声明的。
	 */
	public static void shared2QQWeibo(Activity activity, QQParam param, final Handler handler) throws IOException
	{
		Tencent t = getTencent(activity);
		// The map from weiboParam is changed below, so it must accept remove and put.
		final Map<String, String> params = param.weiboParam();
		// 图片以文件方式上传
		params.remove("pic");
		// Missing session values go as empty strings rather than null, so the request still
		// carries every key.
		params.put("access_token", StringUtil.isEmpty(t.getAccessToken()) ? "" : t.getAccessToken());
		params.put("openid", StringUtil.isEmpty(t.getOpenId()) ? "" : t.getOpenId());
		params.put("oauth_consumer_key", QQConstant.APP_ID);
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		// A null or empty picture array counts as no picture, which also selects the plain-text
		// endpoint below.
		if (param.getPic() != null && param.getPic().length > 0)
		{
			files.put("pic", param.getPic());
		}
		// With picture bytes the multipart request goes to URL_WEIBO_PIC, otherwise to URL_WEIBO,
		// both through graphUrl.
		final String url = graphUrl(files.isEmpty() ? QQConstant.URL_WEIBO : QQConstant.URL_WEIBO_PIC);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Stays null when the server returns nothing, so the failure message then carries
				// a null obj.
				String msg = null;
				try
				{
					String result = AppClient.httpPostMultipart(url, params, files);
					if (result != null)
					{
						JSONObject json = new JSONObject(result);
						// Only ret equal to RET_SUCCESS counts; any other value sends WHAT_WB_FAIL
						// with the server's msg text.
						if (QQConstant.RET_SUCCESS.equals(json.optString("ret")))
						{
							sendResult(handler, QQConstant.WHAT_WB_SUCCESS, null);
							// Returning here skips the failure message sent after the try.
							return;
						}
						msg = json.optString("msg");
					}
				} catch (Exception e)
				{
					// Network and JSON errors fail the same way, with the exception text as obj.
					msg = e.toString();
				}
				sendResult(handler, QQConstant.WHAT_WB_FAIL, msg);
			}
		}).start();
	}

	/**
	 * 通过腾讯 SDK 分享到QQ空间。结果发给 handler：WHAT_BLOG_SUCCESS 或 WHAT_BLOG_FAIL
	 */
	public static void shared2QQBlog(Activity activity, QQParam param, final Handler handler)
	{
		// Cancelling is reported as failure with a null obj, an SDK error as failure with the
		// SDK's message.
		getTencent(activity).shareToQQ(activity, param.qqSDKParam(), new IUiListener()
		{
			@Override
			public void onComplete(JSONObject response)
			{
				sendResult(handler, QQConstant.WHAT_BLOG_SUCCESS, null);
			}

			@Override
			public void onError(UiError error)
			{
				sendResult(handler, QQConstant.WHAT_BLOG_FAIL, error.errorMessage);
			}

			@Override
			public void onCancel()
			{
				sendResult(handler, QQConstant.WHAT_BLOG_FAIL, null);
			}
		});
	}

	/**
	 * Does nothing for a null handler, so callers may pass null to ignore the result.
	 */
	private static void sendResult(Handler handler, int what, Object obj)
	{
		if (handler != null)
		{
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 登录结果：记下 openid 和 access token，再交给 QQCallBack
	 */
	private static final class LoginListener implements IUiListener
	{
		private final QQCallBack callBack;

		LoginListener(QQCallBack callBack)
		{
			this.callBack = callBack;
		}

		@Override
		public void onComplete(JSONObject response)
		{
			// optString yields an empty string for a missing key, which the isEmpty check then
			// treats as a failed login.
			String openid = response.optString("openid");
			String token = response.optString("access_token");
			if (StringUtil.isEmpty(openid) || StringUtil.isEmpty(token))
			{
				callBack.onException();
				return;
			}
			// The static field exists here because loginQQ called getTencent before this listener
			// could fire; later getUserInfo and share calls read these values.
			tencent.setOpenId(openid);
			tencent.setAccessToken(token, response.optString("expires_in"));
			callBack.loginSuccess(new QQAccount(openid, token));
		}

		@Override
		public void onError(UiError error)
		{
			// SDK errors reach the callback without their details.
			callBack.onException();
		}

		@Override
		public void onCancel()
		{
			callBack.cancelLogin();
		}
	}
}
