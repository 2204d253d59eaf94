/*
 * Caches the photo ImageView of one gallery detail cell, kept as the cell's tag.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;

final class GalleryDetailViewHolder {
	GalleryDetailViewHolder(GalleryDetailAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView photoView;
	final GalleryDetailAdapter adapter;

}
