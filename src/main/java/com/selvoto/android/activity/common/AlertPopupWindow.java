/*
 * Bottom-anchored popup whose four buttons are inflated from a layout and handed to the caller's
 * ButtonsBinder, which attaches their behaviour. The cancel button first gets a
 * DismissClickListener bound to this popup. A PopupTouchListener on the content view handles every
 * touch on the content area. show places the popup at the bottom centre of the window that holds
 * the given view.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selvoto.android.R;

public final class AlertPopupWindow  extends PopupWindow 
{
	
	View contentView;
	private int gravity;
	private Button seeMaleButton;
	private Button seeFemaleButton;
	private Button seeAllButton;
	private Button cancelButton;


	public AlertPopupWindow(Context context, ButtonsBinder buttonsBinder)
	{
		super(context);
		LayoutInflater inflaterer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflaterer.inflate(R.layout.stranger_popupwindow_alert_dialog, null);
		
		gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		setContentView(contentView);
		
		seeMaleButton = ((Button) contentView.findViewById(R.id.see_male_btn));
		seeFemaleButton = ((Button) contentView.findViewById(R.id.see_female_btn));
		seeAllButton = ((Button) contentView.findViewById(R.id.see_all));
		cancelButton = ((Button) contentView.findViewById(R.id.pop_cancel_btn));
		
		// This is set before bindButtons runs, so a binder that sets its own listener on
		// cancelButton replaces this dismiss listener rather than adding to it.
		cancelButton.setOnClickListener(new DismissClickListener(this));
		
		buttonsBinder.bindButtons(seeMaleButton, seeFemaleButton, seeAllButton, cancelButton);
		
		setWidth(-1);
		setHeight(-2);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(-1342177280));
		
		contentView.setOnTouchListener(new PopupTouchListener(this));
	}
   public final void show(View view)
   {
     super.showAtLocation(view, this.gravity, 0, 0);
   }
 }
