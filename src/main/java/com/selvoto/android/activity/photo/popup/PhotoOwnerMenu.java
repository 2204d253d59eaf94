/*
 * Fills the button slots of an AlertPopupWindow2 for a viewed photo: the male, female, all and red
 * slots get change-permission, send-to-friend, save-to-phone and delete labels and listeners, the
 * red one in white text, and the cancel slot is kept as actionButton. The permission, save and
 * delete listeners call into lookActivity and then click actionButton, while the send listener
 * only clicks it, so every item relies on showCancel having run first.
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
 * 查看照片上弹出菜单
 */
public final class PhotoOwnerMenu extends AlertPopupWindow2
{
	LookSinglePhotoActivity lookActivity;
	
	Button actionButton;
	
	private Button permissionButton;
	private Button shareButton;
	private Button saveButton;
	private Button deleteButton;

	private Customer customer;

	public PhotoOwnerMenu(final LookSinglePhotoActivity activity)
	{
		super(activity);

		this.lookActivity = activity;

		try
		{
			// A ForceExitException from requireCustomer goes to CrashUtil, leaving customer null.
			customer = BaseApp.requireCustomer();
		}
		catch (final ForceExitException e)
		{
			CrashUtil.handleException(activity, e);
		}
	}

	@Override
	public final boolean showMale(final Button b)
	{
		permissionButton = b;

		permissionButton.setText("修改权限");
		permissionButton.setOnClickListener(new PermissionEditClickListener(this));

		return true;
	}

	@Override
	public final boolean showFemale(final Button b)
	{
		shareButton = b;

		shareButton.setText("发送给缘友");
		shareButton.setOnClickListener(new ShareToFriendOwnerClickListener(this));

		// The female slot is the only one here that returns false.
		return false;
	}

	@Override
	public final boolean showAll(final Button b)
	{
		saveButton = b;

		saveButton.setText("保存到手机");
		saveButton.setOnClickListener(new SaveToPhoneOwnerClickListener(this));

		return true;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public final boolean showRed(final Button b)
	{
		deleteButton = b;

		deleteButton.setText("删除");
		deleteButton.setTextColor(deleteButton.getResources().getColor(R.color.white));
		deleteButton.setOnClickListener(new DeletePhotoClickListener(this));

		return true;
	}

	@Override
	public final boolean showCancel(final Button b)
	{
		actionButton = b;
		return true;
	}
}
