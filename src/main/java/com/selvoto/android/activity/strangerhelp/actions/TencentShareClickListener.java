package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class TencentShareClickListener implements OnClickListener {

	TencentShareClickListener(ShareButtons sharebuttons) {
		super();
		buttons = sharebuttons;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Code 1 selects this target in shareTo; the other share buttons send 2, 3 and 4.
			buttons.activity14.shareTo(1);
			buttons.hiddenButton.performClick();
		} catch (Exception exception) {
		}
	}

	final ShareButtons buttons;
}
