/*
 * Shows the logged-in user's profile and lets each row open an editor. onActivityResult applies
 * the one edited value to a copy of the stored profile and sends it through submitProfile. Editing
 * never changes the stored Customer directly. The views are redrawn from it, and it is only
 * replaced from the "consumer" object the server returns, either for the initial load in onCreate
 * or for an accepted update. A failed or refused update puts the views back to the stored profile.
 */
package com.selvoto.android.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.CommonUpdateActivity;
import com.selvoto.android.activity.common.UpdateInfo;
import com.selvoto.android.activity.setting.logout.PhotoPicker;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.DialogConfig;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料：头像、昵称、性别、地区、个性签名、特长、爱好、常出没地方。
 * Request codes of the editors: 0 album, 1 camera, 2 gender, 3 area, 4 signature, 5 speciality,
 * 6 hobby, 7 frequent place, 8 nickname. Each change is sent at once as request 2.
 */
public class SettingPersonalBaseInfoActivity extends BaseUiAuth {

	/** 读取个人资料 */
	private static final int REQ_LOAD_INFO = 1;
	/** 修改个人资料 */
	private static final int REQ_UPDATE_INFO = 2;

	/**
	 * The logged-in customer. onDataReceived merges server data into this same object, which is
	 * then handed to BaseApp and saved to the account table.
	 */
	Customer customer;

	TextView nicknameView;
	TextView personalityView;
	TextView specialityView;
	TextView hobbyView;
	TextView hauntAddressView;
	TextView areaView;
	private TextView sexView;
	private ImageView headPicView;

	/**
	 * Its photoPath is read back for camera results, which use request code 1.
	 */
	PhotoPicker photoPicker;
	private ImageLoader imageLoader;
	private Button backButton;

	/**
	 * Opens CommonUpdateActivity with the current text; the new text comes back in the "result"
	 * extra under the given request code.
	 */
	static void openTextEditor(SettingPersonalBaseInfoActivity activity, String current, String title,
			int requestCode, String hint, int maxLength) {
		// onActivityResult reads the returned text from the "result" extra for codes 4 to 8.
		DialogConfig config = new DialogConfig(2, "取消", "保存", title);
		UpdateInfo info = new UpdateInfo();
		info.picture = config;
		info.title = current;
		info.content = hint;
		info.count = maxLength;
		info.enabled = false;
		CommonUpdateActivity.start(activity, info, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.setting_personal_base_info);
			this.customer = BaseApp.requireCustomer();
			this.imageLoader = new ImageLoader(this);
			this.photoPicker = new PhotoPicker(this);

			backButton = TitleBarHelper.createTitleBar(1, this, "返回", null, "个人资料").leftBtn;

			headPicView = (ImageView) findViewById(R.id.personal_iv_headpic);
			nicknameView = (TextView) findViewById(R.id.personal_tv_nickname);
			sexView = (TextView) findViewById(R.id.personal_tv_sex);
			areaView = (TextView) findViewById(R.id.personal_tv_area);
			personalityView = (TextView) findViewById(R.id.personal_tv_personality);
			specialityView = (TextView) findViewById(R.id.personal_tv_speciality);
			hobbyView = (TextView) findViewById(R.id.personal_tv_hobby);
			hauntAddressView = (TextView) findViewById(R.id.personal_tv_hauntaddress);

			// Clicks go to the rows holding the views.
			backButton.setOnClickListener(new PersonalBaseInfoFinishListener(this));
			ViewUtil.getParentView(headPicView).setOnClickListener(new PersonalBaseInfoSubmitListener(this));
			ViewUtil.getParentView(nicknameView).setOnClickListener(new NicknameEditListener(this));
			ViewUtil.getParentView(sexView).setOnClickListener(new GenderSelectListener(this));
			ViewUtil.getParentView(areaView).setOnClickListener(new PersonalAreaSelectListener(this));
			ViewUtil.getParentView(personalityView).setOnClickListener(new SignatureEditListener(this));
			ViewUtil.getParentView(specialityView).setOnClickListener(new SpecialtyEditClickListener(this));
			ViewUtil.getParentView(hobbyView).setOnClickListener(new HobbyEditListener(this));
			ViewUtil.getParentView(hauntAddressView).setOnClickListener(new FrequentPlaceEditListener(this));

			// The stored profile is shown at once, and then REQ_LOAD_INFO refreshes it from the
			// server. No loading dialog is shown for this load, so its reply doesn't need to
			// dismiss one.
			showCustomer();

			// 从服务器读取最新的个人资料
			SelvotoData data = new SelvotoData();
			data.put("popId", customer.getPopId().toString());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("selvotoData", data);
			requestWithParams(REQ_LOAD_INFO, ConsumerUrls.myConsumerInfoUrl, params);
		} catch (ForceExitException e) {
			// A ForceExitException skips the rest of setup, including the profile load, and goes
			// to CrashUtil.
			CrashUtil.handleException(this, e);
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the views from customer; empty values leave the row empty.
	 */
	private void showCustomer() {
		setText(nicknameView, customer.getNickName());
		setText(areaView, customer.getArea());
		setText(personalityView, customer.getPersonality());
		setText(specialityView, customer.getSpeciality());
		setText(hobbyView, customer.getFavor());
		setText(hauntAddressView, customer.getHauntAddress());
		// 0 男, 1 女
		if (customer.getSex() == 0) {
			sexView.setText("男");
		} else if (customer.getSex() == 1) {
			sexView.setText("女");
		} else {
			// Any sex value other than 0 or 1 shows no gender.
			sexView.setText("");
		}
		// An empty URL leaves headPicView as it is, including any preview set in onActivityResult.
		// The stored URL is relative to ServerConfig.baseUrl.
		if (StringUtil.isNotEmpty(customer.getFheadPicUrl())) {
			imageLoader.displayImage(ServerConfig.baseUrl + customer.getFheadPicUrl(), headPicView, 5);
		}
	}

	private static void setText(TextView view, String text) {
		// A null value is shown as empty text.
		view.setText(text == null ? "" : text);
	}

	/**
	 * The profile fields as they are now, to be changed by one editor and sent.
	 */
	private ConsumerUseraccount currentProfile() {
		// The profile is copied from customer, not from the views, so only the field the editor
		// changes differs from the stored profile. The head photo URL is not part of the copy.
		ConsumerUseraccount account = new ConsumerUseraccount();
		account.setPopId(customer.getPopId());
		account.setNickName(customer.getNickName());
		account.setSex(customer.getSex());
		account.setArea(customer.getArea());
		account.setPersonality(customer.getPersonality());
		account.setSpeciality(customer.getSpeciality());
		account.setFavor(customer.getFavor());
		account.setHauntAddress(customer.getHauntAddress());
		return account;
	}

	/**
	 * Sends the changed profile, with the new head photo when photoPath is given. The local
	 * customer changes only when the server accepts it.
	 */
	private void submitProfile(ConsumerUseraccount account, String photoPath) {
		SelvotoData data = new SelvotoData();
		data.put("popId", customer.getPopId().toString());
		// The whole profile goes as JSON under "consumer", so unchanged fields are sent again with
		// their stored values.
		data.putContent("consumer", JsonUtil.toJson2(account));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", data);
		// Only photo results have a path; text edits send no file part.
		if (photoPath != null) {
			List<File> files = new ArrayList<File>();
			files.add(new File(photoPath));
			params.put("photoFileUrls", files);
		}
		showLoading("请稍候...");
		requestWithParams(REQ_UPDATE_INFO, ConsumerUrls.updateConsumerInfoUrl, params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor sends nothing and changes no view.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			ConsumerUseraccount account = currentProfile();
			String photoPath = null;
			if (requestCode == 1) {
				photoPath = photoPicker.photoPath;
			} else if (requestCode == 0) {
				photoPath = BitmapUtils.getRealPathFromUri(this, data.getData());
			} else if (requestCode == 2) {
				// If the extra is missing, the current gender is kept and the request is still
				// sent with the profile unchanged.
				account.setSex(data.getIntExtra("checkedIndex", customer.getSex()));
			} else if (requestCode == 3) {
				account.setArea(data.getStringExtra("area"));
			} else {
				// Codes 4 to 8 share the "result" extra. Any other code returns before a request
				// is made.
				String result = data.getStringExtra("result");
				if (requestCode == 8) {
					account.setNickName(result);
				} else if (requestCode == 4) {
					account.setPersonality(result);
				} else if (requestCode == 5) {
					account.setSpeciality(result);
				} else if (requestCode == 6) {
					account.setFavor(result);
				} else if (requestCode == 7) {
					account.setHauntAddress(result);
				} else {
					return;
				}
			}
			if (requestCode == 0 || requestCode == 1) {
				// A camera or album result for which no file path was found sends nothing.
				if (photoPath == null) {
					return;
				}
				// The compressed preview is shown before the server answers. If it can't be
				// decoded, the old picture stays but the file is still uploaded.
				Bitmap bmp = BitmapUtils.loadCompressedBitmap(photoPath);
				if (bmp != null) {
					headPicView.setImageBitmap(bmp);
				}
			}
			submitProfile(account, photoPath);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
		dismissLoading();
		// The views go back to the stored profile.
		if (requestId == REQ_UPDATE_INFO) {
			// Only a failed update restores the views. A failed load leaves the stored profile
			// already on screen.
			showCustomer();
		}
	}

	@Override
	public final void onDataReceived(int requestId, SelvotoData data) {
		super.onDataReceived(requestId, data);
		try {
			if (requestId == REQ_UPDATE_INFO) {
				dismissLoading();
				// A refusal shows the server message and restores the views. The text rows return
				// to their stored values, while the head picture is only reloaded when a stored
				// URL exists.
				if (!data.isSuccess()) {
					showShortToast(data.getErrorMsg());
					showCustomer();
					return;
				}
				showShortToast("修改成功");
			}
			// Both the load and an accepted update carry the current profile under "consumer".
			// When that object is missing, the views are still redrawn from the stored customer.
			if (requestId == REQ_LOAD_INFO || requestId == REQ_UPDATE_INFO) {
				// CustomerTypeToken supplies the Type used to parse the JSON value into a
				// Customer.
				Customer consumer = data.getObjectFromJsonValue("consumer", new CustomerTypeToken(this).getType());
				if (consumer != null) {
					// The settings page and the other screens read the customer from BaseApp and
					// the login store.
					customer.setDataByJsonObject(consumer);
					BaseApp.getInstance().setCustomer(customer);
					BaseApp.getInstance().getServiceManager().getSettingTable().saveAccount(customer);
				}
				showCustomer();
			}
		} catch (Exception e) {
		}
	}
}
