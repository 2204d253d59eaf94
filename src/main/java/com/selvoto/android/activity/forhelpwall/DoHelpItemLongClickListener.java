/*
 * Long-pressing any photo toggles DoHelpActivity's isPanelOpen and redraws the list. This shows or
 * hides every delete icon and turns tap-to-delete on or off.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;
import android.widget.AdapterView;

final class DoHelpItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final DoHelpActivity activity;

    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
	(new StringBuilder()).append("long click adapter:").append(adapterview.getCount()).toString();
	if(position < adapterview.getCount()) {
	    activity.isPanelOpen = !activity.isPanelOpen;
	    activity.pictureAdapter.notifyDataSetChanged();
	}
	// Returning true consumes the long press, so no item click follows it.
	return true;
    }

    /**
     * Create a new instance of DoHelpItemLongClickListener
     */
    DoHelpItemLongClickListener(DoHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
