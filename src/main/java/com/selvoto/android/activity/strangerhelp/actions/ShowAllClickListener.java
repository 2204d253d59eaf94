/*
 * Show-all handler of NearPeopleFilterButtons. It calls setSexFilterTwo on the activity and then
 * clicks the stored cancel button.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class ShowAllClickListener implements OnClickListener {

	final NearPeopleFilterButtons buttons;

	ShowAllClickListener(NearPeopleFilterButtons nearpeoplefilterbuttons) {
		buttons = nearpeoplefilterbuttons;
	}

	@Override
	public final void onClick(View view) {
		// Exceptions are swallowed without logging, and a throw skips the cancel click.
		try {
			buttons.nearPeopleActivity.setSexFilterTwo();
			buttons.hiddenButton.performClick();
		} catch (Exception exception) {
		}
	}

}
