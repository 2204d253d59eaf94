package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class SinaShareClickListener implements OnClickListener {

	SinaShareClickListener(ShareButtons sharebuttons) {
		super();
		buttons = sharebuttons;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Sends code 3. hiddenButton is clicked only after shareTo returns normally.
			buttons.activity14.shareTo(3);
			buttons.hiddenButton.performClick();
		} catch (Exception exception) {
		}
	}

	final ShareButtons buttons;
}
