/*
 * Tencent share handler of ShareButtons. It asks RankingListActivity to share with code 1 and then
 * clicks the popup's cancel button.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class TencentShareClickListener implements OnClickListener {

	TencentShareClickListener(ShareButtons sharebuttons) {
		super();
		buttons = sharebuttons;
	}

	@Override
	public final void onClick(View view) {
		// Sends code 1. On failure the exception is logged and a short toast shows, and the cancel
		// click below still runs.
		try {
			buttons.rankingListActivity.shareTo(1);
		} catch (Exception exception) {
			Log.e("TencentShareClickListener", "share failed", exception);
			Toast.makeText(view.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
		}
		buttons.hiddenButton.performClick();
	}

	final ShareButtons buttons;
}
