/*
 * Click handler that calls show on the detail activity's shareController each time its view is
 * tapped.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeeInfoActionListener implements View.OnClickListener {

	final SeeForHelpInfoActivity activity;

	SeeInfoActionListener(SeeForHelpInfoActivity seeforhelpinfoactivity) {
		activity = seeforhelpinfoactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.shareController.show();
	}
}
