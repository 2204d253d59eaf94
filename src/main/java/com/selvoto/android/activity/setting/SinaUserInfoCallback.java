/*
 * Fills the Sina unbind screen with the Sina user's name and profile image once user info arrives,
 * and shows a network error toast when no user is given.
 */
package com.selvoto.android.activity.setting;

import android.widget.Toast;

import com.selvoto.android.sina.pojo.SinaUser;
import com.selvoto.android.util.SinaUserCallback;

final class SinaUserInfoCallback implements SinaUserCallback {
	final UnbindSinaActivity activity;

	SinaUserInfoCallback(UnbindSinaActivity val) {
		activity = val;
	}

	@Override
	public final void onUserInfo(SinaUser sinaUser) {
		SinaUser user = sinaUser;

		// A null user leaves the screen open, unlike the QQ unbind callback, which closes it.
		if (user == null) {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			String nickName = user.getName();
			String headPicUrl = user.getProfile_image_url();

			activity.nickNameView.setText(nickName);
			activity.imageLoader.displayImage(headPicUrl,
					activity.headPicView, 5);
		}
	}

}
