/*
 * Handles the button of the conflict warning dialog shown by OfConnectionReceiver by logging out
 * through BaseApp and then closing the dialog.
 */
package com.selvoto.android.receiver;

import android.content.DialogInterface;

import com.selvoto.android.base.BaseApp;

final class ConflictDialogListener implements DialogInterface.OnClickListener {
	final OfConnectionReceiver receiver;

	ConflictDialogListener(OfConnectionReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		BaseApp.getInstance().logout();
		dialog.dismiss();
	}
}
