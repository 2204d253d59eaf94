/*
 * Callback that fills or replaces a gallery cell for one position.
 */
package com.selvoto.android.adapter;

import android.view.View;

public interface GalleryItemFactory {
	public View createGalleryItem(int position, View convertView);
}
