/*
 * Female-only filter handler of NearPeopleFilterButtons. It calls setSexFilterOne on
 * NearPeopleActivity and then clicks the popup's stored cancel button.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

final class FemaleOnlyClickListener implements OnClickListener {

	/**
	 * Set once in the constructor. It gives access to the activity and to the cancel button that
	 * showCancel stored.
	 */
	final NearPeopleFilterButtons buttons;

	FemaleOnlyClickListener(NearPeopleFilterButtons nearpeoplefilterbuttons) {
		buttons = nearpeoplefilterbuttons;
	}

	@Override
	public final void onClick(View view) {
		try {
			// setSexFilterOne runs first. Any exception is logged, and hiddenButton then stays
			// unclicked.
			buttons.nearPeopleActivity.setSexFilterOne();
			buttons.hiddenButton.performClick();
		} catch (Exception exception) {
			Log.e("FemaleOnlyClickListener", "Failed to apply sex filter", exception);
		}
	}

}
