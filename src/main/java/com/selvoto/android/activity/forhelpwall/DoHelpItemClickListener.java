/*
 * Tapping a photo in DoHelpActivity's list deletes it only while isPanelOpen is true.
 * DoHelpItemLongClickListener toggles that flag; while it is false, taps do nothing.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;
import android.widget.AdapterView;

final class DoHelpItemClickListener implements AdapterView.OnItemClickListener {

    final DoHelpActivity activity;

    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
	if(activity.isPanelOpen) {
	    activity.pictureAdapter.removeItem(position);
	    activity.pictureAdapter.notifyDataSetChanged();
	}
    }

    /**
     * Create a new instance of DoHelpItemClickListener
     */
    DoHelpItemClickListener(DoHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
