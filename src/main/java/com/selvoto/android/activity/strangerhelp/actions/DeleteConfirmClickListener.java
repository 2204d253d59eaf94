/*
 * Confirm handler of DeleteConfirmDialog. It calls deleteFriend on the activity and then clicks
 * the cancel button that the dialog stored.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class DeleteConfirmClickListener implements OnClickListener {

	final DeleteConfirmDialog dialog;

	DeleteConfirmClickListener(DeleteConfirmDialog deleteconfirmdialog) {
		dialog = deleteconfirmdialog;
	}

	@Override
	public final void onClick(View view) {
		// A throw from deleteFriend skips the cancel click, and the stack trace is printed
		// instead.
		try {
			dialog.peopleDetailInfoActivity.deleteFriend();
			dialog.hiddenButton.performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
