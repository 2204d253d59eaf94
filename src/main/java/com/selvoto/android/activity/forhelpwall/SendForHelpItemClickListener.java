/*
 * Tapping a photo in SendForHelpActivity's list deletes it only while keyboardShown is true.
 * SendForHelpItemLongClickListener toggles that flag, and SendForHelpPhotoAdapter shows delete
 * icons while it is set.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;
import android.widget.AdapterView;

final class SendForHelpItemClickListener implements AdapterView.OnItemClickListener {

    final SendForHelpActivity activity;

    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
	if(activity.keyboardShown) {
	    activity.photoAdapter.removeItem(position);
	    activity.photoAdapter.notifyDataSetChanged();
	}
    }

    /**
     * Create a new instance of SendForHelpItemClickListener
     */
    SendForHelpItemClickListener(SendForHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
