/*
 * Shows the feedback screen: onCreate builds a title bar with back and send buttons and attaches
 * two listener objects that were created with this activity.
 */
package com.selvoto.android.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

public class AdviceReturnActivity extends BaseUiAuth {
	
	private TextView titleText;
	private Button returnButton;
	private Button sendButton;
	
	
	/**
	 * Field initialisers run during construction, before onCreate, so both listeners already exist
	 * when the title bar buttons are built and wired.
	 */
	View.OnClickListener returnClickListener = new AdviceReturnFinishListener(this);
	
	View.OnClickListener sendClickListener = new AdviceReturnNoopListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_opinion);
		TitleBarViews views = TitleBarHelper.createTitleBar(7, this, "返回", "发送", "建议与反馈");
		returnButton = views.leftBtn;
		sendButton = views.rightBtn;
		titleText = views.centerText;
		
		returnButton.setOnClickListener(returnClickListener);
		
		sendButton.setOnClickListener(sendClickListener);
		
		
	}
	
}
