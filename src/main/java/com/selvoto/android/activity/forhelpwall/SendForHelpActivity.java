/*
 * Composes and posts a community help request made of text, up to four photos, an optional
 * recorded voice clip, an urgency flag and a category. The request goes either as a broadcast to
 * communities or directed to chosen people. onCreate restores any saved draft text and can preset
 * the target from intent extras. onActivityResult fills the community or people selection and
 * appends picked or captured photos. sendHelpRequest turns all of this into one request under tag
 * 10002, and onDataReceived stores the returned record locally and closes the screen. Community
 * picks travel to and from the picker through globalContext.cache.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.activity.common.FaceExpressionPanel;
import com.selvoto.android.activity.common.PlayerManager;
import com.selvoto.android.activity.common.PlayerView;
import com.selvoto.android.activity.common.VoiceAnimationStyle;
import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.activity.forhelpwall.dialog.MediaHintDialog;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.ForHelpVoiceDao;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.ImageCompressor;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区求助--发求助
 */
public class SendForHelpActivity extends BaseUiAuth implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Selects the send path in sendHelpRequest: "broadcast" posts to the broadcast URL,
	 * "direction" to the appointed-people URL; it stays "broadcast" unless the launching intent
	 * names a person.
	 */
	private String sendType = "broadcast";
	private StringBuffer broadcastText = null; // 广播选择的小区拼接后文本内容
	private StringBuffer directionText = null; // 定向转发选择的人拼接后文本内容
	/**
	 * Set only in sendHelpRequest from the check box: checked gives 0, unchecked gives 1.
	 */
	private int urgentLevel = 0;

	/**
	 * Stays null if requireCustomer throws ForceExitException in onCreate, since that exception is
	 * caught and ignored.
	 */
	private String popId; // 登录用户标识
	/**
	 * Community id to name map taken from globalContext.cache when the picker returns result code
	 * 2; handed back to the picker through the same cache on the next pick.
	 */
	private Map<Integer, Object> selectedCommunities; // 广播选择的小区
	/**
	 * Recipient ids for a directed request; at least one entry is required before a directed
	 * request is sent.
	 */
	private ArrayList<String> popIds; // 定向转发选择的人标识
	/**
	 * Ids of the picked communities with non-blank names, built alongside broadcastText and
	 * serialized to JSON as cmyIds.
	 */
	private ArrayList<Integer> communityIds;
	private VoiceRecorder voiceRecorder; // 语音工具对象

	private CategoryPopupWindow categoryPopup;// 选择求助分类弹窗
	/**
	 * Community id from the "cmyIds" intent extra, defaulting to 0; used as the broadcast target
	 * only when no communities were picked.
	 */
	private int intentCmyId;
	private String[] categories = { "生活咨询", "非诚勿扰", "寻人寻物", "健康咨询", "求职招聘",
			"物品交换", "寻租招租", "其它求助" };// 求助分类数组
	MediaHintDialog choiceState;
	KeyboardHelper inputHelper;// 点击空白隐藏键盘助手
	private Button cancelButton;
	private Button sendButton;
	private Button broadcastButton; // 广播
	private Button directionButton; // 定向转发
	CheckBox urgentCheckBox; // 紧急/普通
	private LinearLayout pictureLayout; // 显示图片布局
	private LinearLayout voiceLayout; // 显示语音布局
	private RelativeLayout voiceRelativeLayout;
	private LinearLayout choicePeopleLayout; // 选择人布局
	private ImageButton showPictureButton;
	private ImageButton hidePictureButton;
	private ImageButton sendVoiceButton;
	private ImageButton hideVoiceButton;
	private Button takePhotoButton;
	private Button choicePhotoButton;

	private Button catchSayButton;
	private PlayerView voicePlayerView; // 语音内容中的音频播放View
	private TextView voiceTimeView;

	private ImageButton showFaceButton;
	private ImageButton hideFaceButton;
	private TextView inputCountView;// 求助内容字数限制提示
	EditText contentEdit; // 输入内容
	SendForHelpPhotoAdapter photoAdapter;
	private TextView choiceTextView; // 广播，定向转发选择视图
	private Gallery photoGallery;

	Button categoryButton;
	private LinearLayout faceLayout;
	private ViewPager viewPager;
	private ImageView point0;
	private ImageView point1;
	private ImageView point2;
	private List<ImageView> points;

	private SharedPreferences preferences;

	/**
	 * Kept index-aligned with bitmaps: each photo adds its compressed file here and its preview
	 * bitmap there, and photo selection is blocked once this list holds four files.
	 */
	ArrayList<File> photoFiles;
	private List<Bitmap> bitmaps = null;

	// 获取求助音频文件
	Map<String, String> voiceInfo;

	/**
	 * 返回按钮响应
	 */
	View.OnClickListener backListener = new SendForHelpFinishListener(this);

	/**
	 * 确认发送响应
	 */
	View.OnClickListener sendListener = new SendForHelpSubmitListener(this);

	/**
	 * Resets only the voice toggle to its show state but hides all three panels; the picture and
	 * face variants below do the same for their own toggles.
	 */
	private void showVoiceInput() {
		sendVoiceButton.setVisibility(View.VISIBLE);
		hideVoiceButton.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		faceLayout.setVisibility(View.GONE);
	}

	private void showPictureInput() {
		showPictureButton.setVisibility(View.VISIBLE);
		hidePictureButton.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		faceLayout.setVisibility(View.GONE);
	}

	private void showFaceInput() {
		showFaceButton.setVisibility(View.VISIBLE);
		hideFaceButton.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		faceLayout.setVisibility(View.GONE);
	}

	private AdapterView.OnItemClickListener choiceItemListener = new SendForHelpItemClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_for_help_msg);

		// Voice records saved after a successful send go to this store, keyed by the new request
		// id.
		voiceFileStore = BaseApp.getInstance().getServiceManager().getGroupTable();
		// Holds the unsent draft under "sendText", written in onDestroy and read back just below.
		preferences = getSharedPreferences("saveSendForHelp",
				Context.MODE_PRIVATE);
		try {
			popId = BaseApp.requireCustomer().getPopId().toString();
		} catch (ForceExitException e) {
		}
		bitmaps = new ArrayList<Bitmap>();
		photoFiles = new ArrayList<File>(); // 图片文件集合

		communityIds = new ArrayList<Integer>();

		voicePlayer = new PlayerManager();

		TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(
				1, SendForHelpActivity.this,
				"返回", "发送", "发求助信息");
		cancelButton = titleBarViews.leftBtn;
		sendButton = titleBarViews.rightBtn;
		cancelButton.setOnClickListener(backListener);
		sendButton.setOnClickListener(sendListener);

		categoryButton = (Button) findViewById(R.id.category_btn);
		categoryButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.ed_content);

		// 发送页面默认显示上次内容
		String sendText = preferences.getString("sendText", null);
		// Restores the draft and puts the cursor at its end, e.g. a 12-character draft leaves the
		// cursor at index 12.
		if (sendText != null) {
			contentEdit.setText(sendText);
			contentEdit.setSelection(sendText.length());
		}

		popIds = new ArrayList<String>();
		broadcastText = new StringBuffer();
		directionText = new StringBuffer();
		inputCountView = (TextView) findViewById(R.id.input_count);
		contentEdit.setOnClickListener(this);
		// Caps the help text at 140 characters and shows the count in inputCountView.
		ViewUtil.bindLengthLimit(contentEdit, inputCountView, 140);

		inputHelper = new KeyboardHelper(this);
		inputHelper.bindTouchToHide(this, contentEdit);

		choiceTextView = (TextView) findViewById(R.id.tv_show_choice);
		showPictureButton = (ImageButton) findViewById(R.id.ibtn_choice_picture);
		hidePictureButton = (ImageButton) findViewById(R.id.ibtn_choice_picture_hide);
		sendVoiceButton = (ImageButton) findViewById(R.id.ibtn_send_voice);
		hideVoiceButton = (ImageButton) findViewById(R.id.ibtn_send_voice_hide);
		broadcastButton = (Button) findViewById(R.id.btn_choice_broadcast);
		directionButton = (Button) findViewById(R.id.btn_choice_direction);
		urgentCheckBox = (CheckBox) findViewById(R.id.cb_commonly_or_instancy);
		urgentCheckBox
				.setOnCheckedChangeListener(new SendForHelpCheckedChangeListener(
						this));

		pictureLayout = (LinearLayout) findViewById(R.id.picture_layout);
		voiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
		voiceRelativeLayout = (RelativeLayout) findViewById(R.id.relative_voice_layout);
		choicePeopleLayout = (LinearLayout) findViewById(R.id.layout_choice_people);
		choicePeopleLayout.setOnClickListener(this);
		showPictureButton.setOnClickListener(this);
		hidePictureButton.setOnClickListener(this);
		sendVoiceButton.setOnClickListener(this);
		hideVoiceButton.setOnClickListener(this);
		// 初始化拍照选择图片
		takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
		choicePhotoButton = (Button) findViewById(R.id.btn_choice_photo);
		// 初始化语音录制、显示按钮, 添加触摸监听器
		catchSayButton = (Button) findViewById(R.id.btn_catch_say);
		voicePlayerView = (PlayerView) findViewById(R.id.iv_record_voice);
		voicePlayerView.setOnClickListener(this);
		voiceTimeView = (TextView) findViewById(R.id.tv_voice_time);
		catchSayButton.setOnTouchListener(this);
		// Recorder drives recording from catchSayButton presses and writes its running time into
		// voiceTimeView; voiceInfo is taken from it once here and read again after each recording.
		voiceRecorder = new VoiceRecorder(this, catchSayButton, voiceTimeView);
		voiceInfo = voiceRecorder.getParams();
		photoGallery = (Gallery) findViewById(R.id.choice_photo_gallery_view);
		// The adapter gets the same bitmaps list that onActivityResult appends to, so
		// notifyDataSetChanged there shows new photos.
		photoAdapter = new SendForHelpPhotoAdapter(this, this, bitmaps);
		photoGallery.setAdapter(photoAdapter);
		photoGallery.setOnItemClickListener(choiceItemListener);
		photoGallery
				.setOnItemLongClickListener(new SendForHelpItemLongClickListener(
						this));
		takePhotoButton.setOnClickListener(this);
		choicePhotoButton.setOnClickListener(this);

		// A "broadcast" extra presets a broadcast to one community; otherwise both "nickeName" and
		// "oppPopId" must be present to preset a directed request to one person. With neither, the
		// screen keeps the broadcast default.
		if (getIntent().getStringExtra("broadcast") != null) {
			String broadcast = getIntent().getStringExtra("broadcast");
			// Defaults to 0 when absent, which sendHelpRequest treats as no preset community.
			intentCmyId = getIntent().getIntExtra("cmyIds", 0);
			broadcastText.append(broadcast);
			choiceTextView.setText(broadcastText);
			sendType = "broadcast";
			directionButton.setVisibility(View.GONE);
			broadcastButton.setVisibility(View.VISIBLE);
		} else if (getIntent().getStringExtra("nickeName") != null
				&& getIntent().getStringExtra("oppPopId") != null) {
			String nickName = getIntent().getStringExtra("nickeName");
			popIds.add(getIntent().getStringExtra("oppPopId"));
			// The person shows as "@nickname", the same form onActivityResult builds for picked
			// people.
			directionText.append("@" + nickName);
			choiceTextView.setText(directionText);
			sendType = "direction";
			broadcastButton.setVisibility(View.GONE);
			directionButton.setVisibility(View.VISIBLE);
		}

		showFaceButton = (ImageButton) findViewById(R.id.add_face_ibtn);
		showFaceButton.setOnClickListener(this);
		hideFaceButton = (ImageButton) findViewById(R.id.add_face_ibtn_hide);
		hideFaceButton.setOnClickListener(this);
		faceLayout = (LinearLayout) findViewById(R.id.expression_layout);

		// The three page indicator dots for the face panel, handed to FaceExpressionPanel, which
		// is also registered as the pager's page-change listener.
		points = new ArrayList<ImageView>();
		point0 = (ImageView) findViewById(R.id.page0_select);
		point1 = (ImageView) findViewById(R.id.page1_select);
		point2 = (ImageView) findViewById(R.id.page2_select);
		points.add(point0);
		points.add(point1);
		points.add(point2);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		FaceExpressionPanel facePanel = new FaceExpressionPanel(this, contentEdit,
				points);
		PagerAdapter pagerAdapter = facePanel.getPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(facePanel);

		// Emptying the shared community cache here means the picker and sendHelpRequest start with
		// no communities selected on this screen.
		if (globalContext.cache != null) {
			globalContext.cache.clear();
		}
		if (globalContext.nearbyCommunities != null) {
			globalContext.nearbyCommunities.clear();
		}
	}

	/**
	 * Wraps each category name in a map under the key "category", which the SimpleAdapter binds to
	 * category_tv, then shows the popup at the bottom centre of R.id.main.
	 */
	private void showCategoryPopup() {
		// 构建求助分类数据集合
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < categories.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("category", categories[i]);
			items.add(item);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.help_classify_dialog_listview_item,
				new String[] { "category" },
				new int[] { R.id.category_tv });

		categoryPopup = new CategoryPopupWindow(this, this, adapter, items);
		categoryPopup.showAtLocation((View) findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * 发送求助请求
	 */
	public final void sendHelpRequest() {
		// Send is disabled first to block repeat taps; it is re-enabled on request error, on a
		// failed response, or when a directed request has no recipients.
		sendButton.setClickable(false);
		if (urgentCheckBox.isChecked()) {
			urgentLevel = 0;
		} else {
			urgentLevel = 1;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		SelvotoData data = new SelvotoData();

		ReqhelpReqhelpinfo reqhelpinfo = new ReqhelpReqhelpinfo();
		reqhelpinfo.setReqHelpContent(helpContent);
		reqhelpinfo.setCatalog(catalog);

		// Photos travel as File objects in params, outside the SelvotoData payload.
		if ((photoFiles != null) && (photoFiles.size() > 0)) {
			// 图片文件储存list
			params.put("photoFileUrls", photoFiles);

			new StringBuilder(String.valueOf(photoFiles.size())).toString();
		}

		// Duration is the static elapsed time truncated to whole seconds, e.g. 3.7 seconds is sent
		// as "3".
		if (voiceInfo.size() > 0) {
			params.put("voiceFileUrl", voiceInfo.get("voicePath"));
			data.put("audioDuration", String
					.valueOf(((int) VoiceRecorder.elapsedSeconds)));
		}

		// Coordinates come from BaseApp, refreshed by the location request made in onStart.
		data.putContent("longitude", String.valueOf(BaseApp.longitude));
		data.putContent("latitude", String.valueOf(BaseApp.latitude));

		if (sendType.equals("broadcast")) {
			data.putContent("popId", popId);
			// 判断小区选择
			if (selectedCommunities != null && selectedCommunities.size() > 0) {
				String cmyStr = JsonUtil.toJson2(communityIds);
				data.putContent("cmyIds", cmyStr); // 小区Id
			} else if ((selectedCommunities != null)
					&& (selectedCommunities.size() > 0) && (this.intentCmyId > 0)) {
				this.communityIds.add(Integer.valueOf(this.intentCmyId));
				String cmyStr = JsonUtil.toJson2(communityIds);
				data.putContent("cmyIds", cmyStr); // 小区Id
			} else if (this.intentCmyId > 0) {
				this.communityIds.clear();
				this.communityIds.add(Integer.valueOf(this.intentCmyId));
				data.putContent("cmyIds", this.communityIds);
			}
			// The marker is present whenever a community pick has returned, because
			// onActivityResult always starts broadcastText with it.
			if (broadcastText.toString().indexOf("@周边广播") >= 0) { // 是否周边广播
				data.putContent("isAround", "1");
			} else {
				data.putContent("isAround", "0");
			}
			reqhelpinfo.setReqHelpLevel(urgentLevel);
			reqhelpinfo.setReqHelpContent(helpContent);
			reqhelpinfo.setReqHelpAddress(BaseApp.location.getAddr());
			// Level, content and address are set just before serializing, so the JSON carries the
			// current urgency and the address from BaseApp.location.
			String jsonString = new Gson().toJson(reqhelpinfo);
			data.putContent("reqhelp", jsonString); // 发送给对方的内容
			params.put("selvotoData", data);
			showLoading("正在发送广播求助...");
			// Both send paths share response tag 10002, so onDataReceived handles them the same
			// way.
			requestWithParams(10002, HelpUrls.reqHelpBroadUrl, params);
		} else if (sendType.equals("direction")) {
			// A directed request needs at least one recipient; otherwise it shows a toast and
			// re-enables send without making a request.
			if ((popIds != null) && (popIds.size() > 0)) {
				data.put("popId", popId);
				data.put("sendToPopIds", JsonUtil.toJson2(popIds));
				reqhelpinfo.setReqHelpLevel(urgentLevel);
				reqhelpinfo.setReqHelpContent(helpContent);
				reqhelpinfo.setReqHelpAddress(BaseApp.location.getAddr());
				// The directed path puts fields with put and serializes via JsonUtil, while the
				// broadcast path uses putContent and Gson.
				data.put("reqhelp", JsonUtil.toJson2(reqhelpinfo));
				params.put("selvotoData", data);
				showLoading("正在发送定向求助...");
				requestWithParams(10002, HelpUrls.reqHelpAppointUrl, params);
			} else {
				showShortToast("请选择要定向转发的人!");
				sendButton.setClickable(true);
			}
		}
	}

	/**
	 * 请求失败
	 */
	@Override
	public final void onTaskError(int respTag) {
		// Any failed request ends loading and re-enables send so the user can retry.
		super.onTaskError(respTag);
		dismissLoading();
		sendButton.setClickable(true);
	}

	/**
	 * 请求成功
	 */
	@Override
	public final void onDataReceived(int respTag, SelvotoData data) {
		super.onDataReceived(respTag, data);
		dismissLoading();
		switch (respTag) {
		case 10002: // 广播、定向发送求助
			// An empty or null error message marks success; any other message only re-enables
			// send.
			if ((data.getErrorMsg() == null) || (data.getErrorMsg().equals(""))) {
				try {
					if ((data.getErrorMsg() == null)
							|| ("".equals(data.getErrorMsg()))) {
						// Clearing the text makes onDestroy, run after finish, store an empty
						// draft, so the next visit opens empty.
						contentEdit.setText("");
						if (!StringUtil.isEmpty(preferences.getString(
								"sendText", null))) {
							preferences.edit().remove("sendText").commit();
						}

						// Resets the shared picker state so a later screen starts without this
						// request's communities.
						globalContext.cache = null;
						globalContext.nearbyCommunities = null; // 置为null
						globalContext.retryCount = 0;

						// The server's copy of the request is read from "result_reqhelp", given
						// the local customer, and saved keyed by its id with its time and JSON
						// form.
						ReqhelpReqhelpinfo reqhelpinfo = data
								.getObjectFromJsonValue("result_reqhelp",
										ReqhelpReqhelpinfo.class);
						reqhelpinfo.setConsumer(loadCustomer());
						BaseApp.getInstance().getServiceManager()
								.getUserTable()
								.insertRecord(reqhelpinfo.getId().toString(),
										reqhelpinfo.getReqHelpTime(),
										JsonUtil.toJson2(reqhelpinfo));

						// 保存录音信息到数据库
						if (voiceInfo.size() > 0) {
							String voicePath = voiceInfo.get("voicePath");
							voiceFileStore.insertVoice(reqhelpinfo.getId()
									.toString(), popId, voicePath);
							VoiceRecorder.elapsedSeconds = 0.0F;
							voiceInfo.remove("voicePath");
						}
						BaseApp.debugMode = true; // 告诉上一个活动窗口，我这里做了操作
						finish();
					} else {
						showShortToast("发送求助失败");
						sendButton.setClickable(true);
					}
				} catch (Exception e) {
					// A failure while parsing or saving the result leaves the screen open with
					// send re-enabled.
					sendButton.setClickable(true);
				}
			} else {
				sendButton.setClickable(true);
			}
			break;
		}
	}

	/**
	 * 选择分享小区，类容修改之后，通知修改类容
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 comes from the community picker started with request code 2 in onClick; it
		// rebuilds broadcastText and communityIds from globalContext.cache.
		if (resultCode == 2) {
			int j = 0;
			broadcastText = new StringBuffer("@周边广播");
			communityIds.clear();
			selectedCommunities = globalContext.cache;
			for (Integer cmyId : selectedCommunities.keySet()) {
				// Picks with a blank name are skipped, so they add neither text nor an id; e.g.
				// {5:"A", 9:"B"} gives "@周边广播||@A||@B" and ids [5, 9].
				String cmyName = String
						.valueOf(this.selectedCommunities.get(cmyId));
				if ((cmyName != null) && (!cmyName.trim().equals(""))) {
					if (broadcastText.length() >= 0) {
						broadcastText.append("||");
					}
					if (j != selectedCommunities.size() - 1) {
						broadcastText.append("@" + cmyName);
					} else {
						broadcastText.append("@" + cmyName);
					}
					communityIds.add(cmyId);
					j++;
				}
			}
			choiceTextView.setText(broadcastText);
		} else if (resultCode == 3) {
			ArrayList<Map<String, String>> peopleInfo = (ArrayList<Map<String, String>>) data
					.getExtras().get("popId");
			directionText = new StringBuffer();
			popIds.clear();
			for (int i = 0; i < peopleInfo.size(); i++) {
				String nickName = peopleInfo.get(i).get("nickName");
				String pickedPopId = peopleInfo.get(i).get("popId");
				popIds.add(pickedPopId);
				if (directionText.length() > 0) {
					directionText.append("||");
				}
				if (i != peopleInfo.size() - 1) {
					directionText.append("@" + nickName);
				} else {
					directionText.append("@" + nickName);
				}
			}
			choiceTextView.setText(directionText);
		}
		// Photo results arrive with RESULT_OK (-1); request code 0 is a gallery pick and 1 a
		// camera capture.
		if (resultCode == -1) {
			switch (requestCode) {
			// 选择图片
			case 0:
				try {
					// 从相册选择，获取图片的绝对路径
					String realPath = BitmapUtils.getRealPathFromUri(this,
							data.getData());

					// 压缩配图
					String smallImgpath = StoragePaths.reqHelpImagesDir
							+ File.separator + System.currentTimeMillis()
							+ realPath.substring(realPath.lastIndexOf("."));

					// 读取图片配置时的旋转角度
					int rotation = BitmapUtils.getExifRotation(realPath);
					File compressed = ImageCompressor.compressFile(new File(
							realPath), smallImgpath);
					Bitmap bitmap = BitmapUtils
							.loadRotatedBitmap(rotation, compressed);
					byte[] jpegBytes = BitmapUtils.toJpegBytes(bitmap);
					compressed = FileUtil.writeBytes(jpegBytes, compressed);
					// File and bitmap are appended together to keep the two lists index-aligned.
					photoFiles.add(compressed);
					bitmaps.add(bitmap);
					photoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 拍照获取
			case 1:
				try {
					// 读取图片配置时的旋转角度
					int rotation = BitmapUtils.getExifRotation(takePhotoPath);
					File compressed = ImageCompressor.compressFile(new File(
							takePhotoPath), takePhotoPath);
					Bitmap bitmap = BitmapUtils
							.loadRotatedBitmap(rotation, compressed);
					byte[] jpegBytes = BitmapUtils.toJpegBytes(bitmap);
					compressed = FileUtil.writeBytes(jpegBytes, compressed);
					photoFiles.add(compressed);
					bitmaps.add(bitmap);
					photoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private PlayerManager voicePlayer;
	/**
	 * Set when the camera is launched and read when its result returns with request code 1.
	 */
	private String takePhotoPath;
	private ForHelpVoiceDao voiceFileStore;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_btn:
			inputHelper.hideKeyboard(contentEdit);
			showCategoryPopup();
			break;

		// 点击选择小区
		case R.id.layout_choice_people:
			// Current picks are handed to the picker through the shared cache; the picker opens
			// only in broadcast mode.
			globalContext.cache = selectedCommunities;
			if (sendType.equals("broadcast")) {
				Intent intent = new Intent(this,
						ChoiceBroadcastCommunityPeopleActivity.class);
				this.startActivityForResult(intent, 2);
			}
			break;

		// 当点击了输入框时
		case R.id.ed_content:
			// Tapping the text field closes whichever panel is open by restoring all three
			// toggles.
			if (panelShown) {
				showPictureInput();
				showVoiceInput();
				showFaceInput();
				panelShown = false;
			}
			break;

		// 点击显示图片布局
		case R.id.ibtn_choice_picture:
			inputHelper.hideKeyboard(contentEdit);
			showPictureButton.setVisibility(View.GONE);
			hidePictureButton.setVisibility(View.VISIBLE);
			pictureLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			faceLayout.setVisibility(View.GONE);
			panelShown = true;
			break;

		// 点击隐藏图片布局
		case R.id.ibtn_choice_picture_hide:
			inputHelper.hideKeyboard(contentEdit);
			showPictureInput();
			panelShown = false;
			break;

		// 点击显示语音布局
		case R.id.ibtn_send_voice:
			inputHelper.hideKeyboard(contentEdit);
			sendVoiceButton.setVisibility(View.GONE);
			hideVoiceButton.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.VISIBLE);
			pictureLayout.setVisibility(View.GONE);
			faceLayout.setVisibility(View.GONE);
			panelShown = true;
			break;

		// 点击隐藏语音布局
		case R.id.ibtn_send_voice_hide:
			inputHelper.hideKeyboard(contentEdit);
			showVoiceInput();
			panelShown = false;
			break;

		// 点击显示表情布局
		case R.id.add_face_ibtn:
			panelShown = true;
			inputHelper.hideKeyboard(contentEdit);
			showFaceButton.setVisibility(View.GONE);
			hideFaceButton.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.GONE);
			faceLayout.setVisibility(View.VISIBLE);
			break;

		// 点击隐藏表情布局
		case R.id.add_face_ibtn_hide:
			inputHelper.hideKeyboard(contentEdit);
			panelShown = false;
			showFaceInput();
			break;

		// 点击拍照选择图片
		case R.id.btn_take_photo:
			// Allows a photo while fewer than four are held, e.g. three allow a fourth, and four
			// show the limit toast.
			if (photoFiles.size() < 4) {
				takePhotoPath = captureImage();
			} else {
				showShortToast("亲，最多只能上传4张图片哦!");
			}
			break;

		// 点击相册选择图片
		case R.id.btn_choice_photo:
			if (photoFiles.size() < 4) {
				pickImage();
			} else {
				showShortToast("亲，最多只能上传4张图片哦!");
			}
			break;

		// 点击播放录音语音
		case R.id.iv_record_voice:
			voicePlayer.togglePlayer(voicePlayerView);// 播放/停止播放音频
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The trimmed text is saved as the draft; blank text stores an empty string, which
		// onCreate restores as an empty field.
		String sendText = contentEdit.getText().toString().trim();
		if ((sendText != null) && (sendText.length() > 0)) {
			preferences.edit().putString("sendText", sendText).commit();
		} else {
			preferences.edit().putString("sendText", "").commit();
		}
	}

	@Override
	public void onPause() {
		// Stops playback when the screen leaves the foreground.
		if (voicePlayerView.isPlaying()) {
			voicePlayerView.stop();
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Asks for a fresh fix on each start so the coordinates sent with the request are current.
		BaseApp.locationClient.requestLocation();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Action 0 is ACTION_DOWN, 1 ACTION_UP and 3 ACTION_CANCEL: pressing starts recording, and
		// releasing or cancelling stops it.
		switch (event.getAction()) {
		case 0:
			voiceRecorder.startRecording();
			break;
		case 1:
		case 3:
			voiceRecorder.stopRecording();
			// A clip shorter than one whole second truncates to 0 and hides the voice row, e.g.
			// 0.8 seconds; longer clips are loaded into the player view and shown.
			if ((int) VoiceRecorder.elapsedSeconds > 0) {
				voicePlayerView.setSoundSource(voiceInfo.get("voicePath"),
						VoiceAnimationStyle.right2lefthelp);
				voicePlayer.addPlayer(voicePlayerView);
				voiceRelativeLayout.setVisibility(View.VISIBLE);
			} else {
				voiceRelativeLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	boolean keyboardShown = false;

	// 是否展开面板
	private boolean panelShown = false;

	/**
	 * Package-private; read by sendHelpRequest as the request's category.
	 */
	String catalog = null;

	// 求助内容
	String helpContent = null;
}
