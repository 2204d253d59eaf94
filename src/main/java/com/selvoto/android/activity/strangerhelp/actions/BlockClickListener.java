/*
 * Click handler for the block button of PeopleDetailButtons. It calls toggleBlacklist on the
 * activity and then clicks the popup's cancel button.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

final class BlockClickListener implements OnClickListener {

	final PeopleDetailButtons buttons;

	BlockClickListener(PeopleDetailButtons peopledetailbuttons) {
		buttons = peopledetailbuttons;
	}

	@Override
	public final void onClick(View view) {
		// If toggleBlacklist throws, the error is logged under this class's tag and the cancel
		// click is skipped.
		try {
			buttons.peopleDetailInfoActivity.toggleBlacklist();
			buttons.cancelButton.performClick();
		} catch (Exception exception) {
			Log.e("BlockClickListener", "toggleBlacklist failed", exception);
		}
	}

}
