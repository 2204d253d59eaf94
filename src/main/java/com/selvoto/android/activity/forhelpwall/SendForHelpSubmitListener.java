/*
 * Validates a new help request before sending it. A category must be chosen, and the trimmed text
 * must be 1 to 140 characters: at least 10 when photos or a voice are attached and at least 30
 * when neither is. Valid text with media goes to sendHelpRequest; valid text without media first
 * shows a MediaHintDialog.
 */
package com.selvoto.android.activity.forhelpwall;

import android.util.Log;
import android.view.View;

import com.selvoto.android.activity.forhelpwall.dialog.MediaHintDialog;

final class SendForHelpSubmitListener implements View.OnClickListener {

	final SendForHelpActivity activity;

	SendForHelpSubmitListener(final SendForHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			if (activity.catalog == null) {
				activity.showShortToast("亲，请选择求助分类哦");
			} else {
				activity.helpContent = activity.contentEdit
						.getText().toString().trim();
				int length = activity.helpContent
						.length();

				if (activity.helpContent == null || length == 0) {
					activity.showShortToast("亲，别忘了填写求助内容哦");
				} else if (length > 140) {
					activity.showShortToast("亲，内容不能超过140个字");
				} else if (length < 10 && (activity.photoFiles.size() > 0 || activity.voiceInfo.size() > 0)) {
					activity.showShortToast("亲，有语音或图片时，也至少要10个字描述你的求助哦");
				} else if (length < 30 && (activity.photoFiles.size() == 0 && activity.voiceInfo.size() == 0)) {
					activity.showShortToast("亲，没有语音或图片时，至少要30字才能描述清楚你的求助哦");
				} else if (length >= 10 && length <= 140) {
					activity.inputHelper.hideKeyboard(activity.contentEdit);
					if (activity.photoFiles.size() == 0
							&& activity.voiceInfo.size() == 0) {
						if (activity.choiceState == null) {
							// The dialog is created on first use and reused on later clicks.
							activity.choiceState = new MediaHintDialog(
									activity);
						}
						activity.choiceState.show();
					} else {
						activity.sendHelpRequest();
					}
				}
			}

		} catch (Exception e) {
			Log.e("SendForHelpSubmitListener", "submit failed", e);
			// On failure the loading indicator is dismissed and the view made clickable again so
			// the user can retry.
			activity.dismissLoading();
			v.setClickable(true);
			activity.showShortToast("亲，求助发送失败，请稍后再试");
		}
	}

}
