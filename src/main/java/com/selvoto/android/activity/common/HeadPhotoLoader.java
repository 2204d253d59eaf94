package com.selvoto.android.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileUtil;

import java.lang.ref.SoftReference;

/**
 * Downloads the photo at url off the UI thread, caches it softly by url and posts it to headPhotoHandler.
 */
final class HeadPhotoLoader implements Runnable{
	final ShowBigHeadPhotoImage owner;
	private final String url;
	
	HeadPhotoLoader(ShowBigHeadPhotoImage owner,String url){
		this.owner=owner;
		this.url=url;
		
	}
	
	public final void run() {
		// Any exception falls back to owner.bitmap, as a failed decode does, so a message is always
		// posted.
		try {
			Bitmap b = BitmapUtils.decodeBytes(FileUtil.compressBytes(BitmapUtils.readStreamBytes(BitmapUtils.openUrlStream(url))));
			Message m = owner.headPhotoHandler.obtainMessage();
			Bundle bundle = new Bundle();
			if (b != null) {
				ShowBigHeadPhotoImage.photoCache.put(url, new SoftReference<Bitmap>(b));
				bundle.putParcelable("bitmap", b);
			} else {
				// If decoding fails, falls back to owner.bitmap.
				bundle.putParcelable("bitmap", owner.bitmap);
			}
			m.setData(bundle);
			owner.headPhotoHandler.sendMessage(m);

		} catch (Exception e) {
			Message m = owner.headPhotoHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putParcelable("bitmap", owner.bitmap);
			m.setData(bundle);
			owner.headPhotoHandler.sendMessage(m);
			
		}

	}

}
