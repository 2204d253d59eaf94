/*
 * Male-only filter handler. It calls setSexFilterZero on the activity held by
 * NearPeopleFilterButtons and then clicks the stored cancel button.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class MaleOnlyClickListener implements OnClickListener {

	final NearPeopleFilterButtons buttons;

	MaleOnlyClickListener(NearPeopleFilterButtons nearpeoplefilterbuttons) {
		buttons = nearpeoplefilterbuttons;
	}

	@Override
	public final void onClick(View view) {
		try {
			buttons.nearPeopleActivity.setSexFilterZero();
			buttons.hiddenButton.performClick();
		} catch (Exception exception) {
		}
	}

}
