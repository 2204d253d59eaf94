/*
 * Builds the filter menu opened from the search screen's menu button. It inflates a shared layout
 * and relabels three of its buttons as VIP, created-by-me and all-communities filters. All three
 * are routed to one click listener that updates the activity's filters and searches again. The
 * cancel button, and a touch released above the panel, close the popup.
 */
package com.selvoto.android.activity.community;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selvoto.android.R;

/**条件查找社区*/
public final class SearchMoreCommunityPopupWindow extends PopupWindow {
	
	final SearchMoreCommunityActivity activity;
	View contentView;
	Button vipButton;
	Button allButton;
	Button createdButton;
	/** 取消 */
	Button cancelButton;
	/** 监听 */
	private OnClickListener clickListener = new SearchMorePopupClickListener(this);

	/**
	 * 弹出全部条件
	 */
	public SearchMoreCommunityPopupWindow(SearchMoreCommunityActivity activity, Activity parent) {
		super(parent);
		this.activity = activity;
		try {
			LayoutInflater inflater = (LayoutInflater) parent
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.stranger_popupwindow_alert_dialog, null);
			// The layout's button ids are reused under new labels; the click listener compares
			// these ids, not the texts.
			vipButton = (Button) contentView.findViewById(R.id.see_male_btn);
			vipButton.setText("查看VIP");
			createdButton = (Button) contentView.findViewById(R.id.see_female_btn);
			createdButton.setText("查看我创建的社区");
			allButton = (Button) contentView.findViewById(R.id.see_all);
			allButton.setText("查看全部社区");
			cancelButton = (Button) contentView.findViewById(R.id.pop_cancel_btn);

			cancelButton
					.setOnClickListener(new SearchMorePopupCancelListener(this));
			
			vipButton.setOnClickListener(clickListener);
			createdButton.setOnClickListener(clickListener);
			allButton.setOnClickListener(clickListener);

			setContentView(contentView);
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			// Focusable, so the popup receives touches and key input while it is shown.
			setFocusable(true);
			// Translucent black ARGB background behind the content.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			setBackgroundDrawable(dw);

			contentView
					.setOnTouchListener(new SearchMorePopupTouchListener(this));
		} catch (Exception e) {
		}
	}

}
