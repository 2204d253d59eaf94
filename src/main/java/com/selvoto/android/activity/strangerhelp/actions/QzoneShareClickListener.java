package com.selvoto.android.activity.strangerhelp.actions;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class QzoneShareClickListener implements OnClickListener {

	QzoneShareClickListener(ShareButtons sharebuttons) {
		super();
		buttons = sharebuttons;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Sends code 2. If shareTo throws, the failure is logged and shown; hiddenButton is
			// clicked either way.
			buttons.rankingListActivity.shareTo(2);
		} catch (Exception exception) {
			Log.e("QzoneShareClickListener", "share failed", exception);
			Toast.makeText(view.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
		}
		buttons.hiddenButton.performClick();
	}

	final ShareButtons buttons;
}
