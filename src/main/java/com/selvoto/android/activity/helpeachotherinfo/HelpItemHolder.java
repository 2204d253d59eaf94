/*
 * Holds the four views of one help list row so they are looked up only once. The view constructor
 * finds each view by id and stores the holder as the row's tag, so a recycled row can return its
 * holder. The helper methods then set the icon and name and show or hide the tag image.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;

public final class HelpItemHolder {
	public ImageView icon;
	public TextView name;
	public ImageView tag;
	public ImageView more;

	public HelpItemHolder(View view) {
		super();
		this.icon = (ImageView)view.findViewById(R.id.iv_helpeachother_listitem_icon);
		this.name = (TextView)view.findViewById(R.id.tv_helpeachother_listitem_name);
		this.tag = (ImageView)view.findViewById(R.id.iv_helpeachother_listitem_tag);
		this.more = (ImageView)view.findViewById(R.id.iv_helpeachother_listitem_more);
		view.setTag(this);
	}

	/**
	 * Leaves every view field null, so the setters must not be called until the fields are
	 * assigned.
	 */
	public HelpItemHolder() {
		super();
	}

	public final void showTag() {
		this.tag.setVisibility(View.VISIBLE);
	}

	public final void setIconResource(int resId) {
		this.icon.setImageResource(resId);
	}

	public final void setName(CharSequence text) {
		this.name.setText(text);
	}

	public final void hideTag() {
		this.tag.setVisibility(View.GONE);
	}
}
