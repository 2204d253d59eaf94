/*
 * Long-pressing a photo toggles SendForHelpActivity's keyboardShown flag and redraws the list,
 * switching delete icons and tap-to-delete on or off for all photos at once.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;
import android.widget.AdapterView;

final class SendForHelpItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SendForHelpActivity activity;

    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
	(new StringBuilder()).append("long click adapter.getCount():").append(adapterview.getCount()).toString();
	if(position < adapterview.getCount()) {
	    activity.keyboardShown = !activity.keyboardShown;
	    activity.photoAdapter.notifyDataSetChanged();
	}
	// Returning true consumes the long press, so no item click follows it.
	return true;
    }

    /**
     * Create a new instance of SendForHelpItemLongClickListener
     */
    SendForHelpItemLongClickListener(SendForHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
