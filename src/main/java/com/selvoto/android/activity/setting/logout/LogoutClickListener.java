/*
 * Logs the user out from a settings popup, then presses the popup's stored cancel-slot button.
 */
package com.selvoto.android.activity.setting.logout;

import android.view.View;

final class LogoutClickListener
implements View.OnClickListener {
    final LogoutPanel owner;

    LogoutClickListener(LogoutPanel logoutPanel) {
        this.owner = logoutPanel;
    }

	@Override
    public final void onClick(View view) {
        try {
            this.owner.settingActivity.logout();
            // confirmButton is the button captured in LogoutPanel.showCancel, so it must be
            // non-null by the time this runs.
            this.owner.confirmButton.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
