/*
 * View holder keeping one ImageView for a GalleryImageAdapter item.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;

final class ImageHolder {
	
	final GalleryImageAdapter adapter;
	ImageHolder(GalleryImageAdapter adapter){
		this.adapter = adapter;
	}
	
	ImageView imageView;
	
}
