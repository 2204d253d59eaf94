/*
 * Per-row view holder for GalleryAdapter2, keeping the image view of one gallery item.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;

final class GalleryHolder {
	
	final GalleryAdapter2 adapter;
	
	GalleryHolder(GalleryAdapter2 adapter){
		this.adapter = adapter;
	}
	
	ImageView imageView;
	
}
