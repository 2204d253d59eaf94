/*
 * Fills the button slots of an AlertPopupWindow2 for one viewed photo: the female, all and red
 * slots get send-to-friend, save-to-phone and report labels and listeners, the red one in white
 * text, and the cancel slot is kept as actionButton. Each item listener reads lookActivity and
 * actionButton from this menu and clicks actionButton after its own work, so showCancel has to run
 * before any item is tapped.
 */
package com.selvoto.android.activity.photo.popup;

import android.annotation.SuppressLint;
import android.widget.Button;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.photo.LookSinglePhotoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.Customer;

/**
 * 单张照片操作菜单
 */
public final class PhotoActionMenu extends AlertPopupWindow2
{
	LookSinglePhotoActivity lookActivity;
	
	Button actionButton;
	
	private Button shareButton;
	private Button saveButton;
	private Button reportButton;

	private Customer customer;

	public PhotoActionMenu(final LookSinglePhotoActivity activity)
	{
		super(activity);

		this.lookActivity = activity;

		try
		{
			// If requireCustomer throws ForceExitException, CrashUtil handles it and customer
			// stays null.
			customer = BaseApp.requireCustomer();
		}
		catch (final ForceExitException e)
		{
			CrashUtil.handleException(activity, e);
		}
	}

	@Override
	public final boolean showFemale(final Button b)
	{
		shareButton = b;

		shareButton.setText("发送给缘友");
		shareButton.setOnClickListener(new ShareToFriendClickListener(this));

		// Returns false, while every other slot method here returns true.
		return false;
	}

	@Override
	public final boolean showAll(final Button b)
	{
		saveButton = b;

		saveButton.setText("保存到手机");
		saveButton.setOnClickListener(new SaveToPhoneClickListener(this));

		return true;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public final boolean showRed(final Button b)
	{
		reportButton = b;

		reportButton.setText("举报");
		reportButton.setTextColor(b.getResources().getColor(R.color.white));
		reportButton.setOnClickListener(new ReportPhotoClickListener(this));

		return true;
	}

	@Override
	public final boolean showCancel(final Button b)
	{
		actionButton = b;
		return true;
	}
}
