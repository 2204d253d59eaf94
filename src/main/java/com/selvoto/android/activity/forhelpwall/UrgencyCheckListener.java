/*
 * Relabels urgentCheck on every toggle: checked shows "[ 一般 ]" in opaque blue (0xFF0000FF), and
 * unchecked shows "[ 紧急 ]" in opaque red (0xFFFF0000).
 */
package com.selvoto.android.activity.forhelpwall;

import android.widget.CompoundButton;

final class UrgencyCheckListener implements CompoundButton.OnCheckedChangeListener {

    final DoSendActivity activity;

	UrgencyCheckListener(final DoSendActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (isChecked) {
			activity.urgentCheck.setText("[ 一般 ]");
			activity.urgentCheck.setTextColor(0xFF0000FF);
		} else {
			activity.urgentCheck.setText("[ 紧急 ]");
			activity.urgentCheck.setTextColor(0xFFFF0000);
		}
	}
}
