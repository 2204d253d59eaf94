/*
 * Click handler that finishes the position-orientation activity passed in, closing that screen
 * from the view it is attached to.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class PositionFinishListener implements View.OnClickListener {

	final PositionOrientationActivity activity;

	PositionFinishListener(PositionOrientationActivity positionorientationactivity) {
		activity = positionorientationactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
