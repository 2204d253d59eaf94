/*
 * Holds the photo view and delete-icon view of one strip item while
 * SendForHelpPhotoAdapter.getView binds it.
 */
package com.selvoto.android.activity.forhelpwall;

import android.widget.ImageView;

final class SendForHelpPhotoHolder {

    final SendForHelpPhotoAdapter adapter;

    ImageView deleteView;

    ImageView photoView;

    /**
     * Create a new instance of SendForHelpPhotoHolder
     */
    SendForHelpPhotoHolder(SendForHelpPhotoAdapter adapter) {
	super();
	this.adapter = adapter;
    }
}
