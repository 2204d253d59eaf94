package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class QzoneShareClickListener implements OnClickListener {

	QzoneShareClickListener(ShareButtons sharebuttons) {
		super();
		buttons = sharebuttons;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Sends code 2. If shareTo throws, the exception is dropped and hiddenButton is not
			// clicked.
			buttons.activity14.shareTo(2);
			buttons.hiddenButton.performClick();
		} catch (Exception exception) {
		}
	}

	final ShareButtons buttons;
}
