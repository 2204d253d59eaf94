/*
 * Builds the logout confirmation popup for the settings screen on top of AlertPopupWindow2. Each
 * show override receives one of the base popup's buttons and returns true to keep it visible. The
 * red button gets the logout text and a LogoutClickListener, and the cancel button is stored for
 * that listener to press after logging out.
 */
package com.selvoto.android.activity.setting.logout;

import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.setting.SettingActivity;

public final class LogoutPanel
extends AlertPopupWindow2 {
    private Button logoutButton;
    SettingActivity settingActivity;
    Button confirmButton;

    public LogoutPanel(SettingActivity settingActivity) {
        super(settingActivity);
        this.settingActivity = settingActivity;
    }

	@Override
    public final boolean showTitle(TextView titleView) {
        titleView.setText("退出后不会删除任何历史数据，下次登录依然可以使用本账号");
        return true;
    }

    @Override
    public final boolean showRed(Button button) {
        this.logoutButton = button;
        this.logoutButton.setText("退出登录");
        this.logoutButton.setOnClickListener(new LogoutClickListener(this));
        return true;
    }

    @Override
    public final boolean showCancel(Button button) {
        // Stored here because LogoutClickListener clicks this button after calling logout.
        this.confirmButton = button;
        return true;
    }

}
