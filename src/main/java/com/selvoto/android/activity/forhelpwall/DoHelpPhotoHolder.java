/*
 * Holds the photo view and delete-icon view of one strip item while DoHelpPhotoAdapter.getView
 * binds it.
 */
package com.selvoto.android.activity.forhelpwall;

import android.widget.ImageView;

final class DoHelpPhotoHolder {

    final DoHelpPhotoAdapter adapter;

    ImageView deleteView;

    ImageView photoView;

    /**
     * Create a new instance of DoHelpPhotoHolder
     */
    DoHelpPhotoHolder(DoHelpPhotoAdapter adapter) {
	super();
	this.adapter = adapter;
    }
}
