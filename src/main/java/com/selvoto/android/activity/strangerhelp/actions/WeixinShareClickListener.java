package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class WeixinShareClickListener implements OnClickListener {

	WeixinShareClickListener(ShareButtons sharebuttons) {
		super();
		buttons = sharebuttons;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Sends code 4. Any exception is swallowed, which skips the hiddenButton click that
			// follows.
			buttons.activity14.shareTo(4);
			buttons.hiddenButton.performClick();
		} catch (Exception exception) {
		}
	}

	final ShareButtons buttons;
}
