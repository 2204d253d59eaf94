package com.selvoto.android.base;

import android.content.DialogInterface;

/**
 * Logs out and dismisses the dialog when a button is clicked.
 */
final class DisconnectDialogListener implements DialogInterface.OnClickListener {
    final BaseUiConnection connection;

    DisconnectDialogListener(BaseUiConnection baseUiConnection) {
        this.connection = baseUiConnection;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseApp.getInstance().logout();
        dialog.dismiss();
    }
}
