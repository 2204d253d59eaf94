/*
 * Runs on its looper after a LoadTask finishes. It shows the result only while viewUrls still maps
 * the ImageView to this handler's url, so a view reused for another url keeps its newer image. A
 * null result shows defaultResId.
 */
package com.selvoto.android.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

final class ImageHandler extends Handler {
	final ImageLoader loader;;
	private final String url;
	private final ImageView view;
	private final int roundCorner;
	private final int defaultResId;

	ImageHandler(final ImageLoader loader, final ImageView imageView,
			final String url, final int roundCorner, final int defaultResId) {
		this.loader = loader;
		this.view = imageView;
		this.url = url;
		this.roundCorner = roundCorner;
		this.defaultResId = defaultResId;
	}

	@Override
	public final void handleMessage(Message msg) {
		String current = loader.viewUrls.get(view);
		if ((current != null) && (current.equals(url))) {
			if (msg.obj != null) {
				Bitmap bitmap = (Bitmap) msg.obj;
				// Cached before rounding, so the memory cache holds the unrounded bitmap and every
				// display rounds it again for its own view.
				loader.memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				/**如果照片为圆形的则将bitmap在裁成圆形头像*/
				if(0 != roundCorner){
					bitmap = BitmapUtils.roundCorners(bitmap, roundCorner);
				}
				view.setImageBitmap(bitmap);
			} else {
				view.setImageResource(defaultResId);
			}
		}
	}
}
