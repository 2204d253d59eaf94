/*
 * Dialog button handler that closes the clicked dialog through dismiss, without touching the wall
 * activity it holds.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.DialogInterface;

final class ForHelpDismissListener implements
		DialogInterface.OnClickListener {
	final ForHelpWallActivity activity;

	ForHelpDismissListener(ForHelpWallActivity forhelpwallactivity) {
		activity = forhelpwallactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
