/*
 * Builds the long-press context menu from the activity's action_longPress: "close" adds item id 0
 * (end help request), "report" adds item id 1 (report help request), and any other value leaves
 * the menu empty.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.ContextMenu;
import android.view.View;

final class ContextMenuListener implements View.OnCreateContextMenuListener {

    final ForHelpWallActivity activity;

	ContextMenuListener(final ForHelpWallActivity activity) {
		this.activity = activity;
	}

	public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
		if ("close".equals(activity.action_longPress)) {
			menu.setHeaderTitle("操作");
			menu.add(0, 0, 0, "结束求助");
		} else if ("report".equals(activity.action_longPress)) {
			menu.setHeaderTitle("操作");
			menu.add(0, 1, 0, "举报求助");
		}
	}
}
