/*
 * Lets the user edit a help request's text and share it with an image to the target chosen by
 * sendType: 1 Tencent Weibo, 2 QQ Zone, 3 Sina Weibo, 4 WeChat Moments. start4 packs the request
 * into intent extras. onCreate reads them, fetches the request's first photo and a QR code bitmap
 * from the server, and fills the editor. The share button builds text with buildShareText and an
 * image, then hands both to the matching SDK helper. Afterwards shareDone makes onResume close the
 * screen, and onDataReceived closes it with the earned score when task 1 reports back.
 */
package com.selvoto.android.activity.forhelpwall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.api.ForhelpUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.template.qq.QQParam;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.template.wechat.WeChatShare;
import com.selvoto.android.util.AppClient;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.SinaLoginHelper;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.StringUtils;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 分享求助信息到新浪,腾讯微博
 */
public class ShareHelpActivity extends BaseUiAuth implements android.view.View.OnClickListener {
	/* 视图 */
	private LinearLayout dimCodeLayout;
	/**
	 * The cancel and share buttons come from the title bar built in onCreate; onClick tells them
	 * apart by view id.
	 */
	private Button cancelButton;
	private Button shareButton;
	private TextView titleView;
	private EditText contentEdit;
	private CheckBox dimCodeCheckBox;
	/**
	 * Preview image: the photo if it loaded, otherwise the QR code.
	 */
	private ImageView picView;
	/* 工具 */
	private boolean shareDone; // 是否分享完毕
	private ImageLoader progressHelper;
	Gson gson;
	private EmoticonParser textEncoder;
	/**
	 * Passed to the type 1, 3 and 4 share calls; the QQ Zone call gets null instead.
	 */
	private ShareHelpHandler shareCallback;
	/**
	 * Saves the customer after onDataReceived adds share score.
	 */
	private LoginStore customerStore;
	/* 参数 */
	private Bitmap photoBitmap, dimCodeBitmap;
	/* 数据 */
	private String shareUrl;
	/**
	 * Loaded in onCreate; its score grows by the amount the server returns for a share.
	 */
	Customer customer;
	/**
	 * Share target 1 to 4 from the intent, 3 when the extra is absent. It drives the title text,
	 * the loading text, the emoticon conversion and the onClick branch.
	 */
	int sendType;
	private int thumbSize = 120;
	ReqhelpReqhelpinfo reqhelp;
	private ArrayList<ReshelpReshelpinfo> reshelpList;

	/**
	 * Character budget for the whole share text, attribution suffix included, kept by
	 * buildShareText.
	 */
	private int maxTextLength = 140;

	/**
	 * 启动分享界面
	 * 
	 * @param activity
	 *            跳转页面
	 * @param reqhelp
	 *            分享的求助信息
	 * @param sendType
	 *            分享目标 腾讯(1) QQ空间(2) 新浪(3) 微信朋友圈(4)
	 */
	public static void start4(Activity activity, ReqhelpReqhelpinfo reqhelp,
			int sendType, String reshelp_string) {
		// Only targets 1 to 4 launch the screen, always with request code 0; any other value does
		// nothing. Only targets 1 and 3 also pass reshelp_string.
		if (sendType == 1) {
			Intent intent = new Intent(activity, ShareHelpActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("reqhelp", reqhelp);
			extras.putInt("sendType", 1);
			extras.putString("reshelp_string", reshelp_string);
			intent.putExtras(extras);
			activity.startActivityForResult(intent, 0);
		} else if (sendType == 3) {
			Intent intent = new Intent(activity, ShareHelpActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("reqhelp", reqhelp);
			extras.putInt("sendType", 3);
			extras.putString("reshelp_string", reshelp_string);
			intent.putExtras(extras);
			activity.startActivityForResult(intent, 0);
		} else if (sendType == 2) {
			Intent intent = new Intent(activity, ShareHelpActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("reqhelp", reqhelp);
			extras.putInt("sendType", 2);
			intent.putExtras(extras);
			activity.startActivityForResult(intent, 0);
		} else if (sendType == 4) {
			Intent intent = new Intent(activity, ShareHelpActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("reqhelp", reqhelp);
			extras.putInt("sendType", 4);
			intent.putExtras(extras);
			activity.startActivityForResult(intent, 0);
		}

	}

	private byte[] encodeBitmap(Bitmap photo) {
		// With a photo, the QR code is overlaid on it and the result is encoded as JPEG; with
		// none, the QR code is encoded alone.
		return photo == null ? BitmapUtils.toJpegBytes(dimCodeBitmap)
				: BitmapUtils.toJpegBytes(BitmapUtils.overlay(photo,
						dimCodeBitmap));
	}

	/**
	 * 根据是否附带图片和二维码参数，补充分享图片
	 */
	private byte[] buildImageBytes(List<String> photo_urls) {
		byte[] imgBytes = null;

		String photo_url = null;
		// Only the first photo is used: its path is prefixed with baseUrl and "small" is swapped
		// for "original", the same URL onCreate loads.
		if (photo_urls != null && photo_urls.size() > 0) {
			photo_url = photo_urls.get(0);
			photo_url = StringUtils.replaceAll(ServerConfig.baseUrl + photo_url,
					"small", "original");
		}
		if (StringUtil.isNotEmpty(photo_url)) {
			// 使用网络图片
			if (photoBitmap != null) {
				Long reqhelpId = reqhelp.getId();
				boolean withDimCode = dimCodeCheckBox.isChecked();
				if (withDimCode) {
					reqhelpId.longValue();
					imgBytes = encodeBitmap(photoBitmap);
				} else {
					imgBytes = BitmapUtils.toJpegBytes(photoBitmap);
				}
			}
		} else {
			// 使用生成的二维码图片
			imgBytes = BitmapUtils.toJpegBytes(dimCodeBitmap);
		}
		return imgBytes;
	}

	/**
	 * 根据内容算好分享字符串
	 */
	private String buildShareText() {
		String shareText = contentEdit.getText().toString();
		String webContent = "(分享自@邻里帮  " + shareUrl + " )";
		// Worked example: 150 characters of text and a 40-character suffix give overflow 50,
		// bumped to 51. The text is cut to 150 - 54 = 96 characters plus "...", 99 in all, and
		// with the suffix the total is 139, within the 140 budget.
		int overflow = webContent.length() + shareText.length()
				- maxTextLength;
		if (overflow > 0) {
			overflow++;
			shareText = shareText.substring(0,
					shareText.length() - (overflow + 3)) + "...";
		}
		shareText += webContent;

		// 将emoticon转换成缩小表情
		if (sendType == 3)
			shareText = textEncoder.toPlainText(shareText);
		else if (sendType == 1 || sendType == 2)
			shareText = textEncoder.toSlashText(shareText);

		return shareText;
	}

	/**
	 * 在后台线程执行分享任务
	 */
	public final void shareInBackground() {
		// The runnable gets this activity; the caller does not wait for it to finish.
		new Thread(new ShareHelpSendRunnable(this)).start();
	}

	/**
	 * 分享请求回调
	 */
	@Override
	public final void onDataReceived(int taskId, SelvotoData pd) {
		super.onDataReceived(taskId, pd);
		try {
			// Only task 1 is handled here; other ids get only the base class handling above.
			if (1 == taskId) {
				// Boolean.valueOf is true only for the text "true", in any case; a missing or
				// other value counts as failure.
				boolean isSuccess = Boolean.valueOf(pd
						.getContentString("isSuccess"));
				Intent retData = new Intent();

				if (isSuccess) {
					// 检查分享返回的积分加成
					Integer share_Score = pd.getContentInteger("score");
					// A success without a score shows no toast and changes no account, but the
					// screen still closes with RESULT_OK.
					if (share_Score != null) { // 分享成功提示
						// QQ Zone, type 2, gets no toast here.
						if (sendType != 2)
							Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT)
									.show();

						// The score is added in memory, saved through customerStore, and returned
						// to the caller in the "score" extra.
						customer.addScore(share_Score);
						customerStore.updateAccount(customer);
						retData.putExtra("score", share_Score);
					}
				} else {
					// A server error message is shown if present; otherwise the same toast as on
					// success appears, again except for type 2.
					String errorStr = pd.getErrorMsg();
					// 分享失败提示
					if (StringUtil.isNotEmpty(errorStr))
						Toast.makeText(this, errorStr, Toast.LENGTH_SHORT)
								.show();
					else {
						if (sendType != 2)
							Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT)
									.show();
					}
				}

				// Success and failure both return RESULT_OK and close the screen.
				setResult(RESULT_OK, retData);
				finish();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// qq sdk 回调
		try {
			// Results go to the QQ SDK first so its share callbacks can run; for QQ Zone the
			// screen then closes whatever the result code.
			QQTemplate.qqOnActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}

		if (sendType == 2) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The QR row toggles the checkbox, the share button runs the branch for sendType, and
		// cancel closes the screen.
		int viewId = v.getId();
		try {
			if (dimCodeLayout.getId() == viewId)
			{
				// 点击二维码选择
				dimCodeCheckBox.setChecked(!dimCodeCheckBox.isChecked());
			} else if (shareButton.getId() == viewId)
			{
				// 点击分享按钮
				try {
					if (sendType == 1)
						showLoading("正在分享到腾讯微博");
					else if (sendType == 2)
						showLoading("正在分享到QQ空间");
					else if (sendType == 3)
						showLoading("正在分享到新浪微博");
					else if (sendType == 4)
						showLoading("正在分享到微信朋友圈");
				} catch (Exception e) {
				}

				// 判断正文是否为空
				String contentText = contentEdit.getText().toString();
				// Blank text stops here: the loading shown above is dismissed and shareDone stays
				// false.
				if (StringUtil.isEmpty(contentText)) {
					dismissLoading();
					showShortToast("请填写求助内容");
					return;
				}

				// 分享到腾讯微博
				else if (sendType == 1) {
					try {
						// Tencent Weibo gets the built text and image bytes through
						// QQParam.share2Weibo, together with shareCallback.
						QQTemplate
								.shared2QQWeibo(
										this,
										QQParam.share2Weibo(
												"json",
												buildShareText(),
												"",
												"0",
												"0",
												buildImageBytes(reqhelp
														.getPhoto_urls()), "1",
												"0"), shareCallback);
					} catch (ClientProtocolException e) {
						// Any failure hides the loading, shows the share-failed toast and returns
						// before shareDone is set, so the screen stays open for a retry.
						dismissLoading();
						showShortToast("分享失败");
						return;
					} catch (IOException e) {
						dismissLoading();
						showShortToast("分享失败");
						return;
					} catch (Exception e) {
						dismissLoading();
						showShortToast("分享失败");
						return;
					}
				}

				// 分享到QQ空间
				else if (sendType == 2) {
					try {
						// 微博文本
						String shareText = buildShareText();

						// 微博图片
						List<String> photo_urls = reqhelp.getPhoto_urls();
						// Same image choice as buildImageBytes, done inline.
						String photo_url = null;
						if (photo_urls != null && photo_urls.size() > 0) {
							photo_url = photo_urls.get(0);
							photo_url = StringUtils
									.replaceAll(ServerConfig.baseUrl
											+ photo_url, "small", "original");
						}
						byte[] imgBytes = null;
						if (StringUtil.isNotEmpty(photo_url)) {
							if (photoBitmap != null) {
								Long reqhelpId = reqhelp.getId();
								boolean withDimCode = dimCodeCheckBox
										.isChecked();
								if (withDimCode) {
									reqhelpId.longValue();
									imgBytes = encodeBitmap(photoBitmap);
								} else {
									imgBytes = BitmapUtils.toJpegBytes(photoBitmap);
								}
							}

						} else {
							imgBytes = BitmapUtils.toJpegBytes(dimCodeBitmap);
						}

						String imgUrl = null;
						// QQ Zone takes an image URL, not bytes. The image is written to a
						// temporary JPEG named by the current time, uploaded with the user's
						// popId, and the returned "url" is made absolute and original-size.
						if (imgBytes != null) {
							String uploadUrl = ForhelpUrls.uploadPicUrl;
							Map<String, Object> params = new HashMap<String, Object>();
							List<File> fileList = new ArrayList<File>();
							String imgPath = FileUtil.getDefaultPath() + "/"
									+ System.currentTimeMillis() + ".jpg";
							File picFile = new File(imgPath);
							FileUtil.readCompressedBytes(FileUtil.writeBytes(
									imgBytes, picFile));
							picFile = FileUtil.writeBytes(imgBytes, picFile);
							fileList.add(picFile);
							try {
							SelvotoData pd = new SelvotoData();
							pd.put("popId", String.valueOf(customer.getPopId()));
							params.put("photoFileUrls", fileList);
							params.put("selvotoData", pd);
							String json = new AppClient(uploadUrl)
									.uploadData(params);

							SelvotoData uploadResult = JsonUtil.fromJson3(
									json, SelvotoData.class);
							imgUrl = uploadResult.getContentString("url");

							imgUrl = StringUtils.replaceAll(imgUrl, "small",
									"original");
							imgUrl = ServerConfig.baseUrl + imgUrl;
							} finally {
								// The temporary file is deleted whether or not the upload
								// succeeds.
								picFile.delete();
							}
						}
						// With no image bytes, imgUrl stays null and only the text and shareUrl
						// are shared; shareInBackground then starts the background runnable.
						QQTemplate.shared2QQBlog(this,
								QQParam.share2QQSDK(shareText, imgUrl, shareUrl),
								null);

						shareInBackground();
					} catch (ClientProtocolException e) {
						dismissLoading();
						showShortToast("分享失败");
						return;
					} catch (IOException e) {
						dismissLoading();
						showShortToast("分享失败");
						return;
					} catch (Exception e) {
						dismissLoading();
						showShortToast("分享失败");
						return;
					}
				} else if (sendType == 3)
				{
					// 分享到新浪微博
					try {
						// Sina Weibo gets the text and image bytes through
						// SinaLoginHelper.postStatus with shareCallback.
						SinaLoginHelper
								.postStatus(
										this,
										buildShareText(),
										buildImageBytes(reqhelp.getPhoto_urls()),
										shareCallback);
					} catch (Exception e) {
						dismissLoading();
						showShortToast("分享失败");
						return;
					}
				} else if (sendType == 4)
				{
					// 分享到微信朋友圈
					try {
						// 微博文本
						String shareText = buildShareText();

						// 微博图片
						// WeChat takes a Bitmap. Without a photo, the QR code is sent alone. With
						// a photo, the QR code is overlaid only when the checkbox is ticked.
						Bitmap img = null;
						if (photoBitmap != null) {
							img = photoBitmap;
							if (img != null) {
								Long reqhelpId = reqhelp.getId();
								boolean withDimCode = dimCodeCheckBox
										.isChecked();
								if (withDimCode) {
									reqhelpId.longValue();
									img = img != null ? BitmapUtils.overlay(img,
											dimCodeBitmap) : dimCodeBitmap;
								}
							}
						} else {
							img = dimCodeBitmap;
						}

						// A fixed site address replaces shareUrl when it is empty.
						WeChatShare
								.shareWebpage(
										this,
										shareText,
										img,
										StringUtil.isEmpty(shareUrl) ? "www.neighborhelp.example"
												: shareUrl, shareCallback);
					} catch (Exception e) {
						dismissLoading();
						showShortToast("分享失败");
						return;
					}
				}

				// Reached unless a branch returned early; onResume then closes the screen once the
				// user comes back.
				shareDone = true;
			} else if (cancelButton.getId() == viewId) // 取消按钮
			{
				finish();
			}
		}

		catch (Exception e) {
		}
	}

	/**
	 * 初始化页面数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.share_help);

			// 读取popID,用户积分
			customer = loadCustomer();
			progressHelper = new ImageLoader(this);
			gson = new Gson();
			textEncoder = new EmoticonParser(this);
			shareCallback = new ShareHelpHandler(this);
			customerStore = new LoginStore(this);
			if (2 == sendType) {
				thumbSize = 20;
			}

			/* 附加信息 */
			Intent intent = getIntent();
			// Defaults to Sina Weibo, 3, when the extra is missing.
			sendType = intent.getIntExtra("sendType", 3);
			reqhelp = (ReqhelpReqhelpinfo) intent
					.getSerializableExtra("reqhelp");
			// Without a request there is nothing to share, so the screen closes at once.
			if (reqhelp == null) {
				Toast.makeText(this, "求助信息丢失", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			String reshelp_string = intent.getStringExtra("reshelp_string");
			// Types 2 and 4 arrive without reshelp_string, and Gson returns null for a null
			// string, so reshelpList is null for them.
			reshelpList = gson.fromJson(reshelp_string, ReshelpReshelpinfo
					.getListTypeToken());
			/* 加载求助信息附图 */
			List<String> photo_urls = reqhelp.getPhoto_urls();
			String photo_url = null;
			if (photo_urls != null && photo_urls.size() > 0) {
				photo_url = photo_urls.get(0);
				photo_url = StringUtils.replaceAll(ServerConfig.baseUrl
						+ photo_url, "small", "original");
				photoBitmap = BitmapUtils.loadBitmap(photo_url);
				if (photoBitmap != null) {
					int width = photoBitmap.getWidth();
					new StringBuilder(String.valueOf(width)).toString();
				}
			}

			// 生成求助信息二维码
			String shareFlowerLv = "H";
			Long reqhelpId = reqhelp.getId();
			// The lv value follows photo width: over 1000 px gives H, over 500 gives M, otherwise
			// L, so 800 px gives M. It stays H when there is no photo.
			if (photoBitmap != null) {
				int width = photoBitmap.getWidth();
				if (width > 1000) {
					shareFlowerLv = "H";
				} else if (width > 500) {
					shareFlowerLv = "M";
				} else {
					shareFlowerLv = "L";
				}
			}
			// Unboxing throws if the request has no id; the catch below then shows the
			// load-failure toast and closes.
			long shareFlowerIdString = reqhelpId;
			/* 读取生成的二维码图 */
			if (dimCodeBitmap == null) {
				// QR image URL: baseUrl followed by
				// reqhelpDimCodeServlet?lv=<level>&reqhelpId=<id>.
				StringBuilder codeStringBuilder = new StringBuilder();
				codeStringBuilder.append(ServerConfig.baseUrl)
						.append("reqhelpDimCodeServlet?lv=")
						.append(shareFlowerLv).append("&reqhelpId=")
						.append(shareFlowerIdString);
				dimCodeBitmap = BitmapUtils.loadBitmap(codeStringBuilder
						.toString());
			}
			dimCodeBitmap = dimCodeBitmap;

			if (reqhelp == null) {
				Toast.makeText(this, "求助信息丢失", Toast.LENGTH_SHORT).show();
			}
			/* 初始化布局组件 */
			String leftButtonText = "取消";
			String centerButtonText = "分享";
			String rightButtonText = null;
			// The right button names the target; any type other than 1, 3 or 4 is labelled QQ
			// Zone.
			if (sendType == 1) {
				rightButtonText = String.format("分享到%s微博", "腾讯");
			} else if (sendType == 3) {
				rightButtonText = String.format("分享到%s微博", "新浪");
			} else if (sendType == 4) {
				rightButtonText = "分享到微信朋友圈";
			} else
				rightButtonText = "分享到QQ空间";
			TitleBarViews titleBar = TitleBarHelper.createTitleBar(
					2, this, leftButtonText,
					centerButtonText, rightButtonText);
			cancelButton = titleBar.leftBtn;
			shareButton = titleBar.rightBtn;
			titleView = titleBar.centerText;
			picView = (ImageView) findViewById(R.id.sharewb_pic);
			contentEdit = (EditText) findViewById(R.id.sharewb_content);
			dimCodeCheckBox = (CheckBox) findViewById(R.id.sharewb_chk_isdimcode);
			dimCodeLayout = (LinearLayout) findViewById(R.id.sharewb_layout_isdimcode);

			cancelButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			dimCodeLayout.setOnClickListener(this);
			// 设置显示内容
			ConsumerUseraccount demand_user = reqhelp.getConsumer();
			String reqhelpInfoDisplay = "";
			// The prefix is "@name : ", where name is the nickname or, if that is empty,
			// popAccount; there is no prefix without a consumer.
			if (demand_user != null) {
				String demand_name = demand_user.getNickName();
				if (StringUtil.isEmpty(demand_name)) {
					demand_name = demand_user.getPopAccount();
				}
				reqhelpInfoDisplay = "@" + demand_name + " : ";
			}
			String contentBuilder = new StringBuilder()
					.append(reqhelpInfoDisplay)
					.append(reqhelp.getReqHelpContent()).toString();

			// Built from the request id; buildShareText appends it to the share text, and type 2
			// and 4 shares also pass it as the link.
			shareUrl = "http://www.neighborhelp.example/reqhelp_" + reqhelp.getId()
					+ ".html";

			contentEdit.setText(contentBuilder);
			// The QR checkbox row appears only with a photo, because without one the QR code is
			// already the whole image.
			if (photoBitmap != null) {
				dimCodeLayout.setVisibility(View.VISIBLE);
				picView.setImageBitmap(photoBitmap);
			} else {
				dimCodeLayout.setVisibility(View.GONE);
				if (dimCodeBitmap != null)
					picView.setImageBitmap(dimCodeBitmap);
			}
		} catch (Exception e) {
			// Any failure while loading shows a toast and closes the screen.
			showShortToast("求助信息加载失败");
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides any loading dialog still up from a share in progress.
		super.dismissLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		// shareDone is set by onClick once a share was handed off, so coming back to this screen
		// closes it with RESULT_OK.
		if (shareDone) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
