/*
 * Click handler that finishes the help-detail activity it holds, closing that screen on tap.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeeInfoFinishListener implements View.OnClickListener {

	final SeeForHelpInfoActivity activity;

	SeeInfoFinishListener(SeeForHelpInfoActivity seeforhelpinfoactivity) {
		activity = seeforhelpinfoactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
