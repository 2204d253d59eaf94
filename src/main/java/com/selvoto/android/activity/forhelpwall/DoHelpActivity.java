/*
 * Screen where the logged-in customer answers a help request, or replies to one earlier helper,
 * with up to 140 characters of text, up to four pictures, a recorded voice clip and a friend
 * choice. onCreate reads the request and an optional replied-to user from the intent extras,
 * restores the draft saved under the request id, and wires the title bar, three toggleable
 * attachment panels, picture gallery, recorder and expression pager. The send button goes to
 * DoHelpSubmitListener, and the answer for task 10002 arrives in onDataReceived. On success that
 * method stores the voice, records a new answer locally outside reply mode, returns the updated
 * request to the caller and finishes. Album and camera results become compressed,
 * rotation-corrected files and bitmaps kept in two parallel lists, and onDestroy writes the
 * current text back as the draft.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.FaceExpressionPanel;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.activity.common.PlayerManager;
import com.selvoto.android.activity.common.PlayerView;
import com.selvoto.android.activity.common.VoiceAnimationStyle;
import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoHelpActivity extends BaseUiAuth implements View.OnClickListener, View.OnTouchListener {
	EditText inputEditText;
	private ImageButton choicePictureButton;
	private ImageButton choicePictureHideButton;
	private ImageButton sendVoiceButton;
	private ImageButton sendVoiceHideButton;
	private ImageButton addFaceButton;
	private ImageButton addFaceHideButton;
	/**
	 * Drafts keyed by request id: read in onCreate, written in onDestroy, and removed after a
	 * successful send.
	 */
	private SharedPreferences doHelpPrefs;
	private Button takePhotoButton;
	private Button choicePhotoButton;
	Button sendButton;
	private ReqhelpReqhelpinfo forHelpInfo;
	private Button agreeFriendButton;
	private Button declineFriendButton;
	private Button catchSayButton;
	private Button backButton;
	private TextView titleView;
	private TextView forHelpContentView;
	private TextView inputCountView;
	/**
	 * Attached picture files, kept in step with pictureBitmaps because onActivityResult appends to
	 * both together; its size enforces the four-picture cap in onClick.
	 */
	ArrayList<File> pictureFiles;
	private LinearLayout pictureLayout;
	private LinearLayout voiceLayout;
	private RelativeLayout relativeVoiceLayout;
	private com.selvoto.android.database.HelpVoiceStore helpVoiceSender;
	private com.selvoto.android.activity.common.PlayerView voicePlayer;
	private TextView voiceTimeView;
	private LinearLayout expressionLayout;
	/**
	 * The same list instance is handed to pictureAdapter in onCreate, so appending here and
	 * calling notifyDataSetChanged is enough to show a new picture.
	 */
	private List<Bitmap> pictureBitmaps = null;
	private Gallery pictureGallery;
	/**
	 * Pop id of the logged-in customer, not of the target user; compared with askerPopId to tell
	 * whether the customer is answering their own request. Stays null if requireCustomer throws.
	 */
	String targetPopId;
	private com.selvoto.android.util.ImageLoader helper;
	/**
	 * Path returned by captureImage; the camera result (request code 1) later uses it as both
	 * source and destination.
	 */
	private String cameraPhotoPath;
	DoHelpPhotoAdapter pictureAdapter;
	/**
	 * True while the picture, voice or expression panel is shown; a tap on the edit text then
	 * closes every panel.
	 */
	private boolean isInputPanelOpen = false;
	boolean isPanelOpen = false;
	String answerContent;
	String askerPopId;
	/**
	 * Set when the extras carry "reshelped": this hides the friend buttons, changes the title,
	 * skips the local record and gives a reply toast instead of the score result.
	 */
	boolean isReplyMode = false;
	private com.selvoto.android.activity.common.PlayerManager voicePlayController;
	private KeyboardHelper expressionHelper;
	private com.selvoto.android.activity.common.VoiceRecorder voiceRecorder;
	/**
	 * Replaced in onCreate by the recorder's params map, so "voicePath" reflects the latest
	 * recording; the path is removed after a successful send.
	 */
	Map<String, String> voiceInfo;
	ConsumerUseraccount targetUser;
	ReshelpReshelpinfo existingHelp;
	String forwardId;
	String requestId;
	Customer loginCustomer = null;
	private ViewUtil textLimiter = new ViewUtil();
	SharedPreferences tipPrefs;
	/**
	 * Friend choice sent as agreeFriend: 1 at start and after the decline button is tapped, 0
	 * after the agree button is tapped.
	 */
	int isInputPanelOpenFlag = 1;
	private List<ImageView> pageIndicators;
	private ViewPager viewPager;
	private ImageView page0Indicator;
	private ImageView page1Indicator;
	private ImageView page2Indicator;
	
	private AdapterView.OnItemClickListener pictureItemClickListener = new DoHelpItemClickListener(this);
	
	View.OnClickListener backClickListener = new DoHelpCloseListener(this);
	
	View.OnClickListener sendClickListener = new DoHelpSubmitListener(this);
	
	
	/**
	 * Puts the voice toggle back to its open button and hides all three panels; the picture and
	 * face variants do the same for their own toggle, so calling all three resets every toggle.
	 */
	private void showVoiceInputMode() {
		sendVoiceButton.setVisibility(View.VISIBLE);
		sendVoiceHideButton.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		expressionLayout.setVisibility(View.GONE);
	}
	
	private void showPictureInputMode() {
		choicePictureButton.setVisibility(View.VISIBLE);
		choicePictureHideButton.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		expressionLayout.setVisibility(View.GONE);
	}
	
	private void showFaceInputMode() {
		addFaceButton.setVisibility(View.VISIBLE);
		addFaceHideButton.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		expressionLayout.setVisibility(View.GONE);
	}
	
	@Override
	public final void onTaskError(int taskId) {
		// Re-enables the send button so the user can send again after the task fails.
		dismissLoading();
		sendButton.setClickable(true);
		super.onTaskError(taskId);
	}

	@Override
	public final void onDataReceived(int taskId, SelvotoData data) {
		super.onDataReceived(taskId, data);
		dismissLoading();
		switch (taskId) {
			// Only task 10002 is handled; any other id just dismisses the loading indicator.
			case 10002:
				if (data.isSuccess()) {
					// Clearing the field matters because onDestroy saves its trimmed text as the
					// draft after finish(); with the field empty, the stored draft becomes an
					// empty string.
					inputEditText.setText("");
					
					//清除本地输入框状态
					if (!com.selvoto.android.util.StringUtil.isEmpty(doHelpPrefs.getString(requestId, null))) {
						doHelpPrefs.edit().remove(requestId).commit();
					}
					
					Intent intent = new Intent();
					ReshelpReshelpinfo reshelpinfo = data.getObjectFromJsonValue("result_reshelp", ReshelpReshelpinfo.class);
					
					// The voice is stored only when a recording path exists. It is saved under the
					// new answer's id and the customer's pop id, then the shared static
					// elapsedSeconds is reset so the next recording starts from zero.
					if (voiceInfo.get("voicePath") != null && voiceInfo.get("voicePath").length() > 0) {
						String soundFilePath = voiceInfo.get("voicePath");
						helpVoiceSender.saveVoice(reshelpinfo.getId().toString(), targetPopId, soundFilePath);
						VoiceRecorder.elapsedSeconds = 0;
						voiceInfo.remove("voicePath");
					}
					
					// The request's answer count is raised by one locally, and the whole request
					// goes back to the caller under "helpCount".
					long answerCount = forHelpInfo.getAnswerCount() + 1L;
					forHelpInfo.setAnswerCount(answerCount);
					
					intent.putExtra("helpCount", forHelpInfo);
					// For a new answer, the server's reshelp object is completed with the request,
					// the current customer, the answer text and the friend choice. It is then
					// serialized to JSON and inserted into the local table, keyed by its id and
					// stamped with the current time.
					if (!isReplyMode) {
						reshelpinfo.setReqhelp(forHelpInfo);
						reshelpinfo.setReshelp_consumer(loginCustomer);
						reshelpinfo.setFresHelperPopId(loginCustomer.getPopId());
						reshelpinfo.setAnswerContent(answerContent);
						reshelpinfo.setAgreeFriend(isInputPanelOpenFlag);
						
						
						com.selvoto.android.database.HelpPageHolder helper = 
								BaseApp.getInstance().getServiceManager().getTagTable();
						String reshelpJson = com.selvoto.android.util.JsonUtil.toJson2(reshelpinfo);
						helper.insertRecord(reshelpinfo.getId().toString(), 
								com.selvoto.android.util.DateUtils.formatDateTime(new Date()), 
								reshelpJson);
					}

					Integer addScore = null;
					Integer youHaveHelpedBefore = reshelpinfo.getYouHaveHelpedBefore();
					
					// There are three outcomes. Reply mode shows the reply toast. A repeat helper
					// (nonzero flag) or someone answering their own request gets the help toast.
					// Otherwise there is no toast, and the result carries isGetHelpScore=true plus
					// addScore when the server sent it: a first answer to someone else's request
					// with addScore 5 returns both extras.
					if (isReplyMode) {
						showShortToast("回复成功");
					} else if (youHaveHelpedBefore != 0 ||
							targetPopId.equals(askerPopId)) {
						showShortToast("帮助成功");
					} else {
						addScore = data.getContentInteger("addScore");
						if (addScore != null) {
							intent.putExtra("addScore", addScore);
						}
						intent.putExtra("isGetHelpScore", true);
					}

					setResult(RESULT_OK, intent);
					finish();
					
				} else {
					// On failure the button is made clickable again, and any non-empty server
					// message is shown as a second toast when toasts are enabled.
					showShortToast("发送帮助失败");
					sendButton.setClickable(true);
					if (data.getErrorMsg() != null
							&& data.getErrorMsg().length() > 0) {
						String errorTips = "错误提示:" + data.getErrorMsg();
						showToastIfEnabled(errorTips);
						errorTips += data.getErrorMsg();
					}
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, with request code 0 for the album and 1 for the camera. Any
		// exception in the pipeline is only printed, and because both lists are appended at the
		// very end, a failure adds no picture.
		if (resultCode == RESULT_OK) {
			String fileName = null;
			String sourcePath = null;
			String destPath = null;
			switch (requestCode) {
				case 0:  // Choice picture from album.
					try {
						// Copy the file to photo dir and resize it.
						sourcePath = com.selvoto.android.util.BitmapUtils.getRealPathFromUri(this, data.getData());
						// The new name is the current millis plus the source extension, e.g.
						// "/sdcard/x/a.jpg" at millis 12345 gives "12345.jpg" in reqHelpImagesDir.
						// A path with no dot makes substring throw, which the catch absorbs.
						fileName = new StringBuilder(String.valueOf(System.currentTimeMillis()))
								.append(sourcePath.substring(sourcePath.lastIndexOf("."), sourcePath.length()))
								.toString();
						destPath = new StringBuilder(String.valueOf(StoragePaths.reqHelpImagesDir)).
								append(File.separator).append(fileName).toString();
						// Rotation is read from the original file and applied when the compressed
						// copy is decoded; the rotated bitmap is then re-encoded as JPEG and
						// written over the compressed file.
						int orientation = com.selvoto.android.util.BitmapUtils.getExifRotation(sourcePath);
						File destFile = com.selvoto.android.util.ImageCompressor.compressFile(
								new File(sourcePath), destPath);
						Bitmap bitmap = com.selvoto.android.util.BitmapUtils.loadRotatedBitmap(orientation, destFile);
						byte[] byteArray = com.selvoto.android.util.BitmapUtils.toJpegBytes(bitmap);
						destFile = com.selvoto.android.util.FileUtil.writeBytes(byteArray, destFile);
						pictureFiles.add(destFile);
						pictureBitmaps.add(bitmap);
						pictureAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case 1:  // Take picture from camera.
					try {
						// The camera result goes through the same pipeline, but in place on
						// cameraPhotoPath.
						sourcePath = cameraPhotoPath;
						destPath = cameraPhotoPath;
						int orientation = com.selvoto.android.util.BitmapUtils.getExifRotation(sourcePath);
						File destFile = com.selvoto.android.util.ImageCompressor.compressFile(
								new File(sourcePath), destPath);
						Bitmap bitmap = com.selvoto.android.util.BitmapUtils.loadRotatedBitmap(orientation, destFile);
						byte[] byteArray = com.selvoto.android.util.BitmapUtils.toJpegBytes(bitmap);
						destFile = com.selvoto.android.util.FileUtil.writeBytes(byteArray, destFile);
						pictureFiles.add(destFile);
						pictureBitmaps.add(bitmap);
						pictureAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		
		
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The two friend buttons replace each other and flip the flag sent as agreeFriend.
			case R.id.dohelp_btn_agreefriend:
				agreeFriendButton.setVisibility(View.GONE);
				declineFriendButton.setVisibility(View.VISIBLE);
				isInputPanelOpenFlag = 0;
				break;
			case R.id.dohelp_btn_declinefriend:
				agreeFriendButton.setVisibility(View.VISIBLE);
				declineFriendButton.setVisibility(View.GONE);
				isInputPanelOpenFlag = 1;
				break;
			case R.id.et_do_help:
				
				// A tap on the edit text only matters while a panel is open; it then resets all
				// three toggles and hides every panel.
				if (!isInputPanelOpen) {
					break;
				} else {		
					showPictureInputMode();
					showVoiceInputMode();
					showFaceInputMode();
					this.isInputPanelOpen = false;
				}
				break;
	
			case R.id.ibtn_choice_picture:
	
				// Each opening case hides the keyboard, shows its own panel, hides the other two
				// and swaps its own toggle; the other toggles keep whatever state they had.
				expressionHelper.hideKeyboard(inputEditText);
				choicePictureButton.setVisibility(View.GONE);
				choicePictureHideButton.setVisibility(View.VISIBLE);
				pictureLayout.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.GONE);
				expressionLayout.setVisibility(View.GONE);
				isInputPanelOpen = true;
				break;
	
			case R.id.ibtn_choice_picture_hide:
				expressionHelper.hideKeyboard(inputEditText);
	
				showPictureInputMode();
				isInputPanelOpen = false;
				break;
	
			case R.id.ibtn_send_voice:
				expressionHelper.hideKeyboard(inputEditText);
				sendVoiceButton.setVisibility(View.GONE);
				sendVoiceHideButton.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.VISIBLE);
				pictureLayout.setVisibility(View.GONE);
				
				expressionLayout.setVisibility(View.GONE);
	
				isInputPanelOpen = true;
				break;
	
			case R.id.ibtn_send_voice_hide:
				expressionHelper.hideKeyboard(inputEditText);
				showVoiceInputMode();
	
				isInputPanelOpen = false;
				break;
	
			case R.id.add_face_ibtn:
				isInputPanelOpen = true;
				expressionHelper.hideKeyboard(inputEditText);
	
				addFaceButton.setVisibility(View.GONE);
				addFaceHideButton.setVisibility(View.VISIBLE);
	
				voiceLayout.setVisibility(View.GONE);
				pictureLayout.setVisibility(View.GONE);
				expressionLayout.setVisibility(View.VISIBLE);
				
				break;
				
			case R.id.add_face_ibtn_hide:
				expressionHelper.hideKeyboard(inputEditText);
				isInputPanelOpen = false;
				showFaceInputMode();
				break;
				
			case R.id.btn_take_photo:
				// At most four pictures can be attached.
				if (pictureFiles.size() < 4) {
					cameraPhotoPath = captureImage();
				}
				break;
			
			case R.id.btn_choice_photo:
				if (pictureFiles.size() < 4) {
					pickImage();
				}
				break;
				
            case R.id.iv_record_voice:
            	// Playback only runs once the recorder map has entries; togglePlayer on the
            	// registered player plays or stops the latest recording.
            	if (voiceInfo != null && voiceInfo.size() > 0) {
            		voicePlayer.setSoundSource(voiceInfo.get("voicePath"), VoiceAnimationStyle.right2lefthelp);
                    voicePlayController.addPlayer(voicePlayer);
                    voicePlayController.togglePlayer(voicePlayer);
            	}
            	break;
	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.do_help);
        // The "tip" preferences are opened here but not read anywhere in this class.
        tipPrefs = getSharedPreferences("tip", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        helper = new com.selvoto.android.util.ImageLoader(this);
        voiceInfo = new HashMap<String, String>();
        pictureBitmaps = new ArrayList<Bitmap>();
        pictureFiles = new ArrayList<File>();
        voicePlayController = new PlayerManager();
        helpVoiceSender = BaseApp.getInstance().getServiceManager().getFriendTable();
        
        doHelpPrefs = getSharedPreferences("doHelp", MODE_PRIVATE);
        
		// Title bar with a back button on the left, send on the right and the screen title in the
		// middle; the reply branch at the end of onCreate changes that title.
		TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(1, this,
				"返回", "发送", "帮一下");

		backButton = titleBarViews.leftBtn;
		sendButton = titleBarViews.rightBtn;
		titleView = titleBarViews.centerText;
		
		
		backButton.setOnClickListener(backClickListener);
		sendButton.setOnClickListener(sendClickListener);

		forHelpContentView = (TextView) findViewById(R.id.for_help_content);
		inputCountView = (TextView) findViewById(R.id.input_count);
		
		// Without a customer the exception is only printed, and loginCustomer and targetPopId
		// stay null.
		try {
			this.loginCustomer = BaseApp.requireCustomer();
			targetPopId = loginCustomer.getPopId().toString();
		} catch (ForceExitException e) {
			e.printStackTrace();
		}

		// Without "reshelped", the target is the request's owner; with it, this is reply mode and
		// "helpInfo" holds the answer being replied to. forHelpInfo must be present, since
		// getConsumer is called on it in both branches.
		if (extras != null) {
			forHelpInfo = (ReqhelpReqhelpinfo) extras.getSerializable("forHelpInfo");
			targetUser = (ConsumerUseraccount) extras.getSerializable("reshelped");
			if (targetUser == null) {
				targetUser = forHelpInfo.getConsumer();
			} else {
				isReplyMode = true;
				existingHelp = (ReshelpReshelpinfo) extras.getSerializable("helpInfo");
			}
			if (targetUser != null) {
				String nickName = targetUser.getNickName();
				// Label is "@name : ", using the pop account when the nickname is null or empty;
				// nickname "abc" gives "@abc : ".
				String atReshelp = String.format("@%s : ", (nickName == null) || nickName.equals("") ?
						targetUser.getPopAccount() : nickName);

				forHelpContentView.setText(atReshelp);
				
				// askerPopId, requestId and forwardId are set only when a target user was found;
				// requestId keys the draft preferences.
				askerPopId = forHelpInfo.getConsumer().getPopId().toString();
				requestId = forHelpInfo.getId().toString();
				
				if (forHelpInfo.getForward() != null) {
					forwardId = forHelpInfo.getForward().getId().toString();
				}
			}
		}

		inputEditText = (EditText) findViewById(R.id.et_do_help);
		// A saved draft is restored with the cursor placed after its last character.
		String savedContent = doHelpPrefs.getString(requestId, null);
		if (savedContent != null) {
			inputEditText.setText(savedContent);
			inputEditText.setSelection(savedContent.length());
		}
		
		inputEditText.setOnClickListener(this);
		expressionHelper = new KeyboardHelper(this);
		expressionHelper.bindTouchToHide(this, inputEditText);

		choicePictureButton = (ImageButton) findViewById(R.id.ibtn_choice_picture);
		choicePictureHideButton = (ImageButton) findViewById(R.id.ibtn_choice_picture_hide);
	
		sendVoiceButton = (ImageButton) findViewById(R.id.ibtn_send_voice);
		sendVoiceHideButton = (ImageButton) findViewById(R.id.ibtn_send_voice_hide);
	
		choicePictureButton.setOnClickListener(this);
		choicePictureHideButton.setOnClickListener(this);
		sendVoiceButton.setOnClickListener(this);
		sendVoiceHideButton.setOnClickListener(this);
		
		pictureGallery = (Gallery) findViewById(R.id.choice_photo_gallery_view);
		pictureAdapter = new DoHelpPhotoAdapter(this, this, pictureBitmaps);

		pictureGallery.setAdapter(pictureAdapter);
		pictureGallery.setOnItemClickListener(pictureItemClickListener);
		pictureGallery.setOnItemLongClickListener(new DoHelpItemLongClickListener(this));
		
		pictureLayout = (LinearLayout) findViewById(R.id.picture_layout);
		voiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
		relativeVoiceLayout = (RelativeLayout) findViewById(R.id.relative_voice_layout);
		takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
		takePhotoButton.setOnClickListener(this);
		choicePhotoButton = (Button) findViewById(R.id.btn_choice_photo);
		choicePhotoButton.setOnClickListener(this);
		
		voicePlayer = (PlayerView) findViewById(R.id.iv_record_voice);
		voicePlayer.setOnClickListener(this);
		
		catchSayButton = (Button) findViewById(R.id.btn_catch_say);
		catchSayButton.setOnTouchListener(this);
		voiceTimeView = (TextView) findViewById(R.id.tv_voice_time);
		
		// The recorder drives the hold-to-talk button and time label; its params map replaces the
		// HashMap created above, so voiceInfo and the recorder share one map.
		voiceRecorder = new VoiceRecorder(this, catchSayButton, voiceTimeView);
		voiceInfo = voiceRecorder.getParams();
		
		// Caps the text at 140 characters, with the counter shown in inputCountView.
		ViewUtil.bindLengthLimit(inputEditText, inputCountView, 140);

		addFaceButton = (ImageButton) findViewById(R.id.add_face_ibtn);
		addFaceButton.setOnClickListener(this);
		
		addFaceHideButton = (ImageButton) findViewById(R.id.add_face_ibtn_hide);
		addFaceHideButton.setOnClickListener(this);
		
		expressionLayout = (LinearLayout) findViewById(R.id.expression_layout);

		// The three page dots are passed in order to FaceExpressionPanel, which also listens for
		// page changes to update them.
		pageIndicators = new ArrayList<ImageView>();
		page0Indicator = (ImageView) findViewById(R.id.page0_select);
		page1Indicator = (ImageView) findViewById(R.id.page1_select);
		page2Indicator = (ImageView) findViewById(R.id.page2_select);
		pageIndicators.add(page0Indicator);
		pageIndicators.add(page1Indicator);
		pageIndicators.add(page2Indicator);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		FaceExpressionPanel expressionPanel = new FaceExpressionPanel(this, inputEditText, pageIndicators);
		viewPager.setAdapter(expressionPanel.getPagerAdapter());
		viewPager.setOnPageChangeListener(expressionPanel);
		
		agreeFriendButton = (Button) findViewById(R.id.dohelp_btn_agreefriend);
		declineFriendButton = (Button) findViewById(R.id.dohelp_btn_declinefriend);
		agreeFriendButton.setVisibility(View.VISIBLE);
		declineFriendButton.setVisibility(View.GONE);
		
		agreeFriendButton.setOnClickListener(this);
		declineFriendButton.setOnClickListener(this);
		// A reply offers no friend choice, so both buttons are hidden and the title changes.
		if (isReplyMode) {
			agreeFriendButton.setVisibility(View.GONE);
			declineFriendButton.setVisibility(View.GONE);
			titleView.setText("回复");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The trimmed text is stored under requestId; empty text stores "" instead of removing the
		// key, so onCreate later restores an empty field.
		String title = inputEditText.getText().toString().trim();
		if (title != null && title.length() > 0) {
			doHelpPrefs.edit().putString(requestId, title).commit();
		} else {
			doHelpPrefs.edit().putString(requestId, "").commit();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Playback is stopped when the screen goes to the background.
		if (voicePlayer.isPlaying()) {
			voicePlayer.stop();
		}
	}
	


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hold-to-talk on catchSayButton: press starts recording, and release or cancel stops it.
		// A positive elapsedSeconds loads the new path into the player and shows the playback row;
		// zero hides it. Returning false leaves the event unconsumed, so the button's normal touch
		// handling still runs.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				voiceRecorder.startRecording();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceRecorder.stopRecording();
				int time = (int) VoiceRecorder.elapsedSeconds;
				if (time > 0) {
					voicePlayer.setSoundSource(voiceInfo.get("voicePath"), VoiceAnimationStyle.right2lefthelp);
					voicePlayController.addPlayer(voicePlayer);
					relativeVoiceLayout.setVisibility(View.VISIBLE);
				} else {
					relativeVoiceLayout.setVisibility(View.GONE);
				}
				break;
		}
		return false;
	}
}
