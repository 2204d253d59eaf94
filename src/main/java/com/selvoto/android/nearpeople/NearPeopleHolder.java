/*
 * Holds the views of one nearby-people row. NearPeopleAdapter creates it once per inflated row and
 * stores it as the view's tag.
 */
package com.selvoto.android.nearpeople;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包含周边的人列表的每个列表元素的字段，避免重复调用findViewById()。
 */
public final class NearPeopleHolder
{

	final NearPeopleAdapter owner;

	public ImageView avatarView;
	public TextView nameView;
	public ImageView sexImage;

	public TextView distanceView;

	/**
	 * 个性签名。
	 */
	public TextView sayView;

	public LinearLayout itemLayout;
	public ImageView defaultImageView;

	public NearPeopleHolder(NearPeopleAdapter owner)
	{
		this.owner = owner;
	}
}
