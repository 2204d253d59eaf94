package com.selvoto.android.activity.regist;

import android.view.View;
import android.widget.Button;

import com.selvoto.android.activity.RegistActivity;
import com.selvoto.android.activity.common.AlertPopupWindow;
import com.selvoto.android.activity.common.ButtonsBinder;

/**
 * The avatar popup of the registration screen: take a photo, pick one from the album, or cancel.
 * Each action ends by clicking cancel, which dismisses the popup.
 */
public final class RegistButtonBinder implements ButtonsBinder {
	final RegistActivity activity;
	private AlertPopupWindow popup;

	public RegistButtonBinder(RegistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the popup at the bottom of the screen. It is built on first use and reused.
	 */
	public final void bind() {
		if (popup == null) {
			popup = new AlertPopupWindow(activity, this);
		}
		popup.show(activity.getWindow().getDecorView());
	}

	@Override
	public final void bindButtons(Button cameraButton, Button albumButton, Button thirdButton,
			final Button cancelButton) {
		cameraButton.setText("拍照");
		albumButton.setText("从相册选择");
		thirdButton.setVisibility(View.GONE);
		cancelButton.setText("取消");
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.captureHeadPic();
				cancelButton.performClick();
			}
		});
		albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.cancelDialog();
				cancelButton.performClick();
			}
		});
	}
}
