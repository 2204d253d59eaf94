/*
 * View holder stored in a row's tag by CommunityPeopleAdapter.getView, keeping the row's child
 * views so rebinding a recycled row skips view lookups.
 */
package com.selvoto.android.activity.forhelpwall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CommunityPeopleHolder {

    final CommunityPeopleAdapter adapter;
    ImageView headView;
    TextView nameView;
    TextView countView;
    TextView maxCountView;
    TextView sayView;
    CheckBox checkBox;
    public ImageView defaultHeadView;

    CommunityPeopleHolder(CommunityPeopleAdapter adapter) {
	super();
	this.adapter = adapter;
    }
}
