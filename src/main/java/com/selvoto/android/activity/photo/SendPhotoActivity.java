/*
 * Screen for sending one picked picture as a new photo. onCreate decodes the picture at the
 * picPath extra, saves a copy in the temp photo folder and builds the list of files to send. The
 * privacy scope is chosen through SelectConfineClickListener and kept in confineLevel. upload
 * compresses each file and posts it with per-photo metadata as request 1. On success the returned
 * photos are saved to the draft table, and their ids go back to the caller under p_list.
 */
package com.selvoto.android.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.api.PhotoUrls;
import com.selvoto.android.api.PrivacyLevel;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.DraftTable;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.ImageCompressor;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPhotoActivity extends BaseUiAuth {

	private String picPath;
	private Bitmap bitmap;
	private Customer customer;
	/**
	 * Local file paths to send. onCreate fills the list with one path, and the list stays null
	 * when the intent has no extras.
	 */
	private List<String> photoPaths;

	/**
	 * Code of the chosen PrivacyLevel. It is 2 until the user picks another, and each uploaded
	 * photo carries it.
	 */
	int confineLevel = 2;
	PrivacyLevel[] confineLevels;

	private Button cancelButton;

	private Button sendButton;

	private DraftTable photoDao;

	private EditText descriptionView;
	private ImageView photoView;
	private TextView confineView;
	private RelativeLayout confineLayout;

	/**
	 * Starts this screen for a result with request code 4; the caller reads the p_list extra from
	 * the returned intent.
	 */
	public static void start(Activity parent, String picPath) {
		try {
			Intent intent = new Intent(parent, SendPhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("picPath", picPath);
			intent.putExtras(bundle);
			parent.startActivityForResult(intent, 4);
		} catch (Exception ex) {

		}
	}

	/**
	 * sendButton stays disabled until request 1 ends, and onDataReceived or onTaskError turns it
	 * back on, so a second tap cannot start another upload meanwhile.
	 */
	public final void upload() {
		sendButton.setClickable(false);
		SelvotoData data = new SelvotoData();
		data.put("popId", customer.getPopId().toString());
		String description = descriptionView.getText().toString();
		List<PhotoUserphoto> photos = new ArrayList<PhotoUserphoto>();
		List<File> photoFileUrls = new ArrayList<File>();
		// One PhotoUserphoto per file, in the same order, each carrying the shared description and
		// confineLevel; the compressed file is what gets uploaded.
		for (int i = 0; i < photoPaths.size(); i++) {
			String path = photoPaths.get(i);
			File output = new File(path);
			File compressed = ImageCompressor.compressFile(output, path);
			photoFileUrls.add(compressed);
			PhotoUserphoto item = new PhotoUserphoto();
			item.setPicDescription(description);
			item.setConfineLevel(confineLevel);
			photos.add(item);
		}
		// submit data
		String url = PhotoUrls.uploadPhotoUrl;
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("selvotoData", data);
		content.put("photoFileUrls", photoFileUrls);
		// photo_list is added to data after data was put into content; this still reaches the
		// request because content holds the same SelvotoData object.
		data.put("photo_list", JsonUtil.toJson2(photos));
		requestWithParams(1, url, content);
	}

	/**
	 * Only a failed upload, task 1, turns sendButton back on; other task ids are left to the
	 * superclass.
	 */
	@Override
	public final void onTaskError(int taskId) {
		super.onTaskError(taskId);
		if (1 == taskId) {
			sendButton.setClickable(true);
		}
	}

	@Override
	public final void onDataReceived(int taskId, SelvotoData data) {
		super.onDataReceived(taskId, data);
		try {
			// For each returned photo, savePhoto stores its id, fpopId, upload time and Gson JSON,
			// and the id is collected for the caller.
			if (taskId == 1) {
				sendButton.setClickable(true);
				Toast.makeText(this, "上传成功", 0).show();

				// The TypeToken subclass carries List<PhotoUserphoto>, so the JSON under
				// photo_list can be read as typed photos.
				Type type = new PhotoUserphotoListTypeToken(this).getType();
				List<PhotoUserphoto> photoList = (ArrayList<PhotoUserphoto>) data
						.getObjectFromJsonValue("photo_list", type);
				List<String> picList = new ArrayList<String>();
				if (photoList != null && photoList.size() > 0) {
					Gson gson = new Gson();
					for (int i = 0; i < photoList.size(); i++) {
						PhotoUserphoto photo = photoList.get(i);

						int id = photo.getId();
						String uploadTime = photo.getUploadTime();
						long fpopId = photo.getFpopId();
						String photoJson = gson.toJson(photo);
						photoDao.savePhoto(id, fpopId, uploadTime, photoJson);
						picList.add(String.valueOf(id));
					}
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("p_list", (ArrayList<String>) picList);
				intent.putExtras(bundle);
				// Returns RESULT_OK with p_list holding the new photo ids as strings; the list is
				// empty when the server returned no photos.
				this.setResult(RESULT_OK, intent);
				finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				// checkedIndex is a position in the list built from confineLevels and defaults to
				// 0 if absent. An out-of-range index throws, the exception is dropped, and the
				// previous level is kept.
				int checkedIndex = data.getIntExtra("checkedIndex", 0);
				if (requestCode == 2) {
					PrivacyLevel item = confineLevels[checkedIndex];
					confineView.setText(item.label);
					confineLevel = item.code;
				}
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.personal_photo_send);

			customer = BaseApp.requireCustomer();

			globalContext = (BaseApp) this.getApplicationContext();

			// The order of values() fixes the index mapping that the radio list and
			// onActivityResult share.
			confineLevels = PrivacyLevel.values();

			TitleBarViews views = TitleBarHelper.createTitleBar(2, this,
					"取消", "发送", "发送照片");
			cancelButton = views.leftBtn;
			sendButton = views.rightBtn;

			photoDao = BaseApp.getInstance().getServiceManager()
					.getDraftTable();

			descriptionView = (EditText) findViewById(R.id.savephoto_et_description);
			photoView = (ImageView) findViewById(R.id.savephoto_iv_photo);
			confineView = (TextView) findViewById(R.id.savephoto_tv_confine);
			confineLayout = (RelativeLayout) findViewById(R.id.savephoto_layout_confine);

			PrivacyLevel confine = PrivacyLevel.fromCode(confineLevel);
			confineView.setText(confine.label);

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				picPath = bundle.getString("picPath");
				bitmap = BitmapUtils.loadCompressedBitmap(picPath);
				if (bitmap == null) {
					finish();
				}
				// The copy is named after the current time in milliseconds; picPath switches to it
				// only after saveBitmap succeeds.
				String newPath = StoragePaths.tempPhotoDir + File.separator
						+ System.currentTimeMillis() + ".jpg";
				try {
					FileUtil.saveBitmap(newPath, bitmap);
					picPath = newPath;
				} catch (Exception e) {
					// The copy was not written, so the picked file is sent as it is.
				}
				photoPaths = new ArrayList<String>();
				photoPaths.add(picPath);
			}

			photoView.setImageBitmap(bitmap);

			cancelButton.setOnClickListener(new CloseSendPhotoClickListener(
					this));
			sendButton.setOnClickListener(new SubmitPhotoClickListener(this));
			confineLayout.setOnClickListener(new SelectConfineClickListener(
					this));

		} catch (ForceExitException fee) {
			CrashUtil.handleException(this, fee);
		} catch (Exception ex) {

		}
	}

	/**
	 * Recycles the decoded bitmap when the screen is destroyed to free its pixel memory.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
