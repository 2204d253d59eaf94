package com.selvoto.android.chat;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context menu of a long-pressed message. Item ids match onContextItemSelected: 0 copy, 1 delete.
 */
final class CopyMenuListener implements View.OnCreateContextMenuListener {
	final ChatActivity activity;

	CopyMenuListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, "复制");
		menu.add(0, 1, 0, "删除");
	}
}
