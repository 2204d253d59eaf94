package com.selvoto.android.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvoto.android.R;

/**
 * Sets up the title bar (layout title_bar) that a screen's layout includes. A text button shows
 * when its text is given (an empty left text shows "返回"); styles 4 and 6 show the right image
 * button in place of the right text button.
 */
public final class TitleBarHelper {

	public static TitleBarViews createTitleBar(int style, Activity activity, String left, String right, String title) {
		TitleBarViews views = new TitleBarViews();
		// A layout that includes the title bar as title_bar_arrow has the arrow button for its left button.
		boolean arrow = activity.findViewById(R.id.title_bar_arrow) != null;
		views.leftBtn = (Button) activity.findViewById(arrow ? R.id.title_left_arrow_btn : R.id.title_left_btn);
		views.rightBtn = (Button) activity.findViewById(R.id.title_right_btn);
		views.rightImgBtn = (ImageButton) activity.findViewById(R.id.title_right_img_btn);
		views.centerText = (TextView) activity.findViewById(R.id.title_center_text);
		boolean imageButton = style == 4 || style == 6;
		show(views.leftBtn, left == null ? null : (left.length() == 0 ? "返回" : left));
		show(views.rightBtn, imageButton ? null : right);
		views.rightImgBtn.setVisibility(imageButton ? View.VISIBLE : View.GONE);
		views.centerText.setText(title == null ? "" : title);
		if (arrow) {
			show((Button) activity.findViewById(R.id.title_left_btn), null);
		}
		return views;
	}

	public static TitleBarViews createTitleBarFromConfig(Activity activity, DialogConfig config) {
		return createTitleBar(config.style, activity, config.left, config.right, config.title);
	}

	private static void show(Button button, String text) {
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
		button.setText(text);
	}
}
