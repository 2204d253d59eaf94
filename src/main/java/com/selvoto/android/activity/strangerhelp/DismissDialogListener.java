/*
 * Dismisses the dialog it is attached to when any of its buttons is pressed; the stored activity
 * is never read.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface arg0, int arg1) {
		// Which button was pressed is ignored; every press just closes the dialog.
		arg0.dismiss();
	}
	
	DismissDialogListener(PeopleDetailInfoActivity activity) {
		this.activity = activity;
	}
	
	private final PeopleDetailInfoActivity activity;

}
