package com.selvoto.android.util;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The title bar's views, as TitleBarHelper set them up.
 */
public class TitleBarViews {
	public Button leftBtn;
	public Button rightBtn;
	public ImageButton rightImgBtn;
	public TextView centerText;
}
