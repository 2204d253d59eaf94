/*
 * Click handler for a community row's container that flips its check box. The flip fires the box's
 * change listener, so tapping the row updates the selection exactly as tapping the box does.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class CommunityRowClickListener implements android.view.View.OnClickListener {

    final CommunityPeopleAdapter adapter;
    private final CommunityPeopleHolder holder;

    public final void onClick(View view) {
	holder.checkBox.setChecked(!holder.checkBox.isChecked());
    }

    /**
     * Create a new instance of CommunityRowClickListener
     */
    CommunityRowClickListener(CommunityPeopleAdapter adapter, CommunityPeopleHolder holder) {
	super();
	this.adapter = adapter;
	this.holder = holder;
    }
}
