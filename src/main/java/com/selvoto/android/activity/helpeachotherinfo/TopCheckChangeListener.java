/*
 * Shows a short toast on the PrivateTalkDetailActivity whenever a pin toggle changes, saying the
 * chat record was pinned when checked and unpinned when unchecked.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.widget.CompoundButton;
import android.widget.Toast;

final class TopCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final PrivateTalkDetailActivity activity;

	TopCheckChangeListener(PrivateTalkDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			Toast.makeText(this.activity, "聊天记录成功置顶", Toast.LENGTH_SHORT).show();
			return;
		}

		Toast.makeText(this.activity, "聊天记录取消置顶", Toast.LENGTH_SHORT).show();
	}
}
