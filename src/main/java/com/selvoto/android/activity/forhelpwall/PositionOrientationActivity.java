/*
 * Shows a location screen with a title bar whose left button closes the screen through
 * PositionFinishListener; no right-button label is given. The activity registers itself as a click
 * listener, but its onClick takes no action on the view.
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

/**
 * get the position，
 */
public class PositionOrientationActivity extends BaseUiAuth implements View.OnClickListener {
	private TextView titleView;
	private Button cancelButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_orientation);
		TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(
				1, this, "\u53d6\u6d88", null, "\u4f4d\u7f6e\u5b9a\u4f4d");
		cancelButton = titleBarViews.leftBtn;
		titleView = titleBarViews.centerText;
		cancelButton.setOnClickListener(cancelListener);
	}

	/**
	 * Built at field initialization with this activity, and attached to the cancel button in
	 * onCreate.
	 */
	View.OnClickListener cancelListener = new PositionFinishListener(this);

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
