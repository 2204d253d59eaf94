/*
 * Shows one stored photo full screen with its description, praise and comment counts and upload
 * time, and lets the user praise it, change its privacy level, delete it or save it to the
 * gallery. The photo record is read from the local draft table by the id passed in the launch
 * intent, both on create and on restart, and bindPhotoViews pushes it into the views and starts a
 * background image load. Praise, privacy and delete change the local record first and then send a
 * server request whose request code (4, 1 and 3) is matched in onDataReceived. Privacy is picked
 * in a radio chooser activity started with request code 2, and its answer arrives in
 * onActivityResult.
 */
package com.selvoto.android.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.common.CommonRadioActivity;
import com.selvoto.android.activity.common.DragImageView;
import com.selvoto.android.api.PhotoUrls;
import com.selvoto.android.api.PrivacyLevel;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.DraftTable;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.RadioData;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.StringUtils;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LookSinglePhotoActivity extends BaseUiAuth {
	
	/**
	 * Starts the viewer with request code 5; after a delete the caller gets RESULT_OK with the
	 * deleted "photoId" extra. Any exception while launching is swallowed.
	 */
	public static void launch(Activity parent, int photoId) {
		try {
			Intent intent = new Intent(parent, LookSinglePhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("showPhotoId", photoId);
			intent.putExtras(bundle);
			parent.startActivityForResult(intent, 5);
		} catch (Exception ex) {
		}
	}
	
	private ImageButton menuButton;
	private Button backButton;
	/**
	 * Loaded in onCreate and reloaded in onRestart; the action methods all read it without a null
	 * check.
	 */
	public PhotoUserphoto photo;
	private Customer customer;
	private DraftTable photoManager;
	private TextView uploadTimeView;
	private TextView descriptionView;
	private Button praiseButton;
	private TextView praiseCountView;
	private TextView commentCountView;
	private Button commentButton;
	DragImageView photoView;
	AlertPopupWindow2 menuWindow;
	int photoId;
	/**
	 * True when the photo's owner id equals the signed-in customer's pop id.
	 */
	boolean isOwner;
	private ViewTreeObserver viewTreeObserver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.personal_photo_see);
			photoManager = BaseApp.getInstance().getServiceManager()
					.getDraftTable();
			TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(
					4, this, "返回", "", "");
			backButton = titleBarViews.leftBtn;
			menuButton = titleBarViews.rightImgBtn;
			uploadTimeView = titleBarViews.centerText;
			menuButton.setImageResource(R.drawable.title_btn_icon_menu);
			photoView = (DragImageView) this
					.findViewById(R.id.lookphoto_iv_photo);
			descriptionView = (TextView) this
					.findViewById(R.id.lookphoto_tv_description);
			praiseButton = (Button) this
					.findViewById(R.id.lookphoto_btn_praise);
			praiseCountView = (TextView) this
					.findViewById(R.id.lookphoto_tv_praisecount);
			commentCountView = (TextView) this
					.findViewById(R.id.lookphoto_tv_commentcount);
			commentButton = (Button) this
					.findViewById(R.id.lookphoto_btn_comment);

			// The screen size is stored in fields that other classes in this package can read.
			WindowManager wm = getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();//手机屏幕的宽度
			int height = wm.getDefaultDisplay().getHeight();//手机屏幕的高度
			this.screenWidth2 = width;
			this.screenHeight2 = height;
			
			viewTreeObserver = photoView.getViewTreeObserver();
			// The listener gets this activity so it can reach the photo view and the screen-size
			// fields once layout is done.
			viewTreeObserver
					.addOnGlobalLayoutListener(new SinglePhotoLayoutListener(
							this));
			backButton.setOnClickListener(new SinglePhotoCloseListener(this));
			menuButton.setOnClickListener(new SinglePhotoMenuListener(this));
			praiseButton.setOnClickListener(new SinglePhotoRefreshListener(
					this));
			commentButton
					.setOnClickListener(new SinglePhotoCommentListener(this));
			// The customer must be loaded before the extras are read, because the owner check
			// below compares against it.
			customer = BaseApp.requireCustomer();
			Bundle extras = getIntent().getExtras();
			// Without extras there is no photo id, so the activity closes.
			if (extras == null)
				finish();
			else {
				photoId = extras.getInt("showPhotoId");
				photo = photoManager.getPhoto(photoId);
				if (photo.getFpopId() == customer.getPopId()) {
					isOwner = true;
				} else {
					isOwner = false;
				}
			}
			bindPhotoViews();
		} catch (ForceExitException e) {
			CrashUtil.handleException(this, e);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		try {
			// Re-reading the record picks up counts or flags stored while another activity was on
			// top.
			photo = photoManager.getPhoto(photoId);
			bindPhotoViews();
		} catch (Exception ex) {
		}
	}

	/**
	 * Any failure returns null, and SinglePhotoLoadTask then shows the default avatar.
	 */
	static Bitmap loadBitmap(String url) {
		Bitmap photoBitmap = null;
		if (url != null) {
			// A relative "upload/..." path gets the server base URL prefixed, so "upload/a.jpg"
			// becomes baseUrl + "upload/a.jpg"; an "http" URL is used as is.
			if (url.startsWith("http")|| url.startsWith("upload/")) {
				try {
					if (!url.contains("http")){
						url=ServerConfig.baseUrl+url;
					}
					InputStream is = BitmapUtils.openUrlStream(url);
					// The downloaded bytes are compressed by FileUtil before being decoded into a
					// bitmap.
					byte[] bytes = FileUtil
							.compressBytes(BitmapUtils.readStreamBytes(is));
					photoBitmap = BitmapUtils.decodeBytes(bytes);
				} catch (Exception ex) {
				}
			} else {
				// Any other string is treated as a local file path.
				try {
					photoBitmap = BitmapUtils.loadBitmapFromPath(url);
				} catch (Exception ex) {
				}
			}
		}
		return photoBitmap;
	}
	int stateHeight;
	int screenWidth2;
	int screenHeight2;
	private void bindPhotoViews() {
		// The stored URL is relative, so the server base URL is always prefixed here.
		String picUrl = ServerConfig.baseUrl+photo.getPhotoUrl();
		// The "small" thumbnail path is swapped for the full-size one, so ".../small/1.jpg" loads
		// ".../original/1.jpg"; every occurrence of "small" in the URL is replaced.
		if (picUrl.contains("small")) {
			picUrl = StringUtils.replaceAll(picUrl,
					"small", "original");
		}
		// The photo is loaded off the UI thread, where network access is not allowed.
		new SinglePhotoLoadTask(this, picUrl).execute();
		photoView.setActivity(this);
		if (photo.getPicDescription() != null) {
			descriptionView.setText(photo.getPicDescription());
		} else {
			descriptionView.setVisibility(View.GONE);
		}
		// Counts are shown inside the localized labels, for example a praise count of 3 gives the
		// praise label with "(3)".
		praiseCountView.setText(String.format("赞(%s)", photo.getPraiseCount()));
		commentCountView.setText(String.format("评论(%s)", photo
				.getCommentCount()));
		String uploadTime = photo.getUploadTime();
		// The stored "yyyy-MM-dd HH:mm:ss" time is shown in the title as month, day, hour and
		// minute; a null or empty time leaves the title text unchanged.
		if ((uploadTime != null) && (!uploadTime.equals(""))) {
			Date date = DateUtils.parseDate(uploadTime, "yyyy-MM-dd HH:mm:ss");
			uploadTime = DateUtils.formatDate(date, "MM月dd日 HH:mm");
			uploadTimeView.setText(uploadTime);
		}
		String praiseTitle;
		// An isPraise of 1 means the customer has already praised it, so the button offers to
		// cancel.
		if (photo.getIsPraise() == 1) {
			praiseTitle = "取消";
		} else {
			praiseTitle = "赞";
		}
		praiseButton.setText(praiseTitle);
	}

	/**
	 * 相片隐私级别选项
	 */
	public PrivacyLevel[] privacyLevels = new PrivacyLevel[] {
			PrivacyLevel.cf_private, PrivacyLevel.cf_friend,
			PrivacyLevel.cf_public };

	/**
	 * 构建相片隐私菜单选项
	 * 
	 * @return
	 */
	private ArrayList<RadioData> buildPrivacyOptions() {
		// Options follow the order of privacyLevels, so the index the chooser returns maps
		// straight back into that array. The option whose code matches the current confine level
		// is checked; if none matches, none is checked.
		ArrayList<RadioData> options = new ArrayList<RadioData>();
		int currentPrivacy = photo.getConfineLevel();
		for (int i = 0; i < privacyLevels.length; ++i) {
			PrivacyLevel privacyLevel = privacyLevels[i];
			boolean checked = currentPrivacy == privacyLevel.code;
			options.add(new RadioData(privacyLevel.label, null, checked));
		}
		return options;
	}

	public final void deletePhoto() {
		try {
			String actionUrl = PhotoUrls.deletePhotoUrl;
			int photoId = photo.getId();
			// The server identifies the photo by the owner's pop id together with the photo id.
			SelvotoData csUserphotoPojo = new SelvotoData();
			csUserphotoPojo.put("popId", customer.getPopId().toString());
			csUserphotoPojo.put("photoId", String.valueOf(photoId));
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("selvotoData", csUserphotoPojo);
			// The local row is removed before the delete request is sent, so it is gone locally
			// even if the request later fails.
			DraftTable.deletePhoto(photoId);
			requestWithParams(3, actionUrl, data);
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onDataReceived(int requestCode, SelvotoData data) {
		super.onDataReceived(requestCode, data);
		try {
			// Code 1 is the privacy update and code 3 the delete; praise replies (code 4) only
			// reach the base handler.
			if (requestCode == 1) {
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			} else if (requestCode == 3) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				try{
					Thread.sleep(1000);
					Intent intent = new Intent();
					// The photo id is returned so the launching screen can drop the deleted photo.
					intent.putExtra("photoId", photo.getId());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
		}
	}

	public final void openPrivacyChooser() {
		Intent intent = new Intent(this, CommonRadioActivity.class);
		ArrayList<RadioData> privacyOptions = buildPrivacyOptions();
		Bundle bundle = new Bundle();
		bundle.putString("title", "修改访问级别");
		bundle.putParcelableArrayList("list", privacyOptions);
		// The same code 2 is passed in the bundle and used as the request code that
		// onActivityResult matches.
		bundle.putInt("RC", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}

	/**
	 * 相片点赞功能
	 */
	public final void togglePraise() {
		SelvotoData csUserphotoPojo = new SelvotoData();
		csUserphotoPojo.put("popId", customer.getPopId().toString());
		csUserphotoPojo.put("photoId", String.valueOf(photo.getId()));
		String actionUrl;
		// The change is applied locally before the request: praised with a count of 5 becomes
		// unpraised with 4, and unpraised with 5 becomes praised with 6.
		if (photo.getIsPraise() == 1) {
			actionUrl = PhotoUrls.cancelPraisePhotoUrl;
			photo.setPraiseCount(photo.getPraiseCount() - 1);
			photo.setIsPraise(0);
		} else {
			actionUrl = PhotoUrls.praisePhotoUrl;
			photo.setPraiseCount(photo.getPraiseCount() + 1);
			photo.setIsPraise(1);
		}
		int action = photo.getId();
		// The updated record is written back so a later reload in onRestart shows the new state.
		photoManager.updatePhoto(action, photo);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("selvotoData", csUserphotoPojo);
		// Sent with code 4, which onDataReceived does not handle separately.
		requestWithParams(4, actionUrl, data);
		String praiseTitle = praiseButton.getText().toString();
		if (photo.getIsPraise() == 1) {
			praiseTitle = "取消";
		} else {
			praiseTitle = "赞";
		}
		praiseButton.setText(praiseTitle);
		praiseCountView.setText(String.format("赞(%s)", photo.getPraiseCount()));
	}

	/**
	 * 保存相片至本地
	 */
	public final void saveToGallery() {
			String fileName = FileUtil.newFileName();
			// Enabling the drawing cache makes getDrawingCache return the view as currently
			// rendered, including any drag or zoom applied to it.
			photoView.setDrawingCacheEnabled(true);
			Bitmap bitMap = photoView.getDrawingCache();
			// The image is inserted into the system media store under a new file name with an
			// empty description.
			MediaStore.Images.Media.insertImage(getContentResolver(),
					bitMap, fileName, "");

	        // The scan broadcast asks the system to rescan external storage so the inserted image
	        // appears in gallery apps; media-mounted is the system's own and may not be sent.
	        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			Bundle extras = null;
			if (intent != null)
				extras = intent.getExtras();
			// Only the privacy chooser's answer is handled here; other request codes and results
			// without extras are ignored.
			if (requestCode == 2
					&& extras != null) {
				// Bundle.getInt returns 0 when the key is missing, which selects the first entry
				// of privacyLevels.
				int checkedIndex = extras.getInt("checkedIndex");
				PrivacyLevel privacyLevel = privacyLevels[checkedIndex];
				int confineLevel = privacyLevel.code;
				// The local record is updated before the server request, which is sent with code 1
				// so a success toast follows.
				photo.setConfineLevel(privacyLevel.code);
				int photoId = photo.getId();
				photoManager.updatePhoto(photoId, photo);
				String actionUrl = PhotoUrls.photoConfineLevelUrl;
				int requestPhotoId = photo.getId();
				SelvotoData csUserphotoPojo = new SelvotoData();
				csUserphotoPojo.put("popId", customer.getPopId().toString());
				csUserphotoPojo.put("photoId", String.valueOf(requestPhotoId));
				csUserphotoPojo.put("confineLevel", String
						.valueOf(confineLevel));
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("selvotoData", csUserphotoPojo);
				requestWithParams(1, actionUrl, data);
			}
		} catch (Exception ex) {
		}
	}
}
