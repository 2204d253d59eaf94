/*
 * Fills the QQ unbind screen with the QQ user's nickname and small avatar once user info arrives;
 * a null user shows a login prompt toast and closes the screen, and the error callback closes it
 * too.
 */
package com.selvoto.android.activity.setting;

import android.widget.Toast;

import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.template.qq.QQUser;

final class QQUnbindInfoCallback implements QQTemplate.InfoCallBack {
	final UnbindQQActivity activity;

	QQUnbindInfoCallback(UnbindQQActivity unbindQQActivity) {
		super();
		this.activity = unbindQQActivity;
	}

	@Override
	public final void getUserInfo(QQUser qqUser) {
		// Exceptions while filling the views are swallowed, leaving the screen open with whatever
		// was set so far.
		try {
			QQUser user = qqUser;
			if (user == null) {
				Toast.makeText(activity, "请先登录QQ账号", Toast.LENGTH_SHORT)
						.show();
				activity.finish();
			} else {
				String nickName = user.getNickname();
				String headPicUrl = user.getFigureurl_qq_1();
				activity.nickNameView.setText(nickName);
				activity.avatarLoader.displayImage(headPicUrl, activity.headPicView, 5);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onException() {
		activity.finish();
	}
}
