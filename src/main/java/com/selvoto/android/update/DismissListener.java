/*
 * Dismisses the update dialog when its negative button is clicked, leaving the UpdateManager's
 * fields untouched.
 */
package com.selvoto.android.update;

import android.content.DialogInterface;

/**   
 * 类描述: 关闭更新提示框
 */
final class DismissListener implements DialogInterface.OnClickListener {

    final UpdateManager owner;

    DismissListener(final UpdateManager theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
