/*
 * Popup that offers camera or album as the photo source for a PersonalPhotoActivity. It inflates a
 * shared alert layout, relabels its two choice buttons, hides see_all and shows the optional
 * title. Both choices go to one PhotoSourceClickListener, cancel goes to PopupCancelClickListener,
 * and a touch listener dismisses on releases above the panel.
 */
package com.selvoto.android.activity.photo.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.photo.PersonalPhotoActivity;

/**
 * 添加照片来源选择菜单
 */
public final class PhotoSourcePopup extends PopupWindow
{
	PersonalPhotoActivity activity;
	
	Button cancelButton;
	
	View contentView;
	private Button cameraButton;
	private Button albumButton;
	
    /**
     * A field initializer runs after super() and before the constructor body, so this listener
     * already holds the popup when the buttons are wired.
     */
    private View.OnClickListener itemClickListener = new PhotoSourceClickListener(this);

    public PhotoSourcePopup(final PersonalPhotoActivity activity, final String title)
    {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout params are ignored; setWidth and
        // setHeight below size the popup instead.
        contentView = inflater.inflate(R.layout.stranger_popupwindow_alert_dialog, null);

        cameraButton = (Button) contentView.findViewById(R.id.see_male_btn);
        cameraButton.setText("拍照");

        albumButton = (Button) contentView.findViewById(R.id.see_female_btn);
        albumButton.setText("从手机相册选择");

        // A null title leaves the title view as the layout defines it.
        if (title != null)
        {
            TextView tView = (TextView) contentView.findViewById(R.id.popwindow_tv_title);
            tView.setVisibility(View.VISIBLE);
            tView.setText(title);
        }

        ((Button) contentView.findViewById(R.id.see_all)).setVisibility(View.GONE);

        cancelButton = (Button) contentView.findViewById(R.id.pop_cancel_btn);
        cancelButton.setOnClickListener(new PopupCancelClickListener(this));

        // 设置按钮监听
        cameraButton.setOnClickListener(itemClickListener);
        albumButton.setOnClickListener(itemClickListener);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a non-null background, so the popup takes key input and the back key can
        // close it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        contentView.setOnTouchListener(new PopupOutsideTouchListener(this));
    }
}
