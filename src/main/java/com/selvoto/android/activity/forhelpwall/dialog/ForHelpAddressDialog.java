package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;

/**
 * Shows a scanned web address and offers to open it in the browser.
 */
public final class ForHelpAddressDialog extends AlertPopupWindow2 implements View.OnClickListener {
	ForHelpWallActivity wallActivity;
	private TextView addressView;
	private Button openButton;
	private Button cancelButton4;

	public ForHelpAddressDialog(final ForHelpWallActivity activity) {
		super(activity);
		this.wallActivity = activity;
	}

	/**
	 * Puts the address in the title and shows the popup.
	 */
	public final void showAddress(final String url) {
		this.addressView.setText("是否用浏览器打开：" + url);
		show();
	}

	@Override
	public final boolean showTitle(final TextView titleView) {
		// Kept so showAddress can fill in the address later.
		this.addressView = titleView;
		return true;
	}

	@Override
	public final boolean showMale(final Button maleButton) {
		this.openButton = maleButton;
		this.openButton.setText("打开");
		this.openButton.setOnClickListener(this);
		return true;
	}

	@Override
	public final boolean showCancel(final Button cancelButton) {
		this.cancelButton4 = cancelButton;
		return true;
	}

	/**
	 * Opens the scanned address, then clicks cancel to close the popup.
	 */
	public final void onClick(final View view) {
		try {
			wallActivity.openBrowser();
			cancelButton4.performClick();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
