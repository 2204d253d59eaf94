package com.selvoto.android.activity.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import com.selvoto.android.R;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileUtil;

import java.lang.ref.SoftReference;

/**
 * Downloads the image at url on a worker thread, caches it softly and posts it to bigImageHandler. If
 * decoding fails, it posts the default avatar instead. On an exception it also posts the default
 * avatar.
 */
final class BigImageLoader implements Runnable{
	final ShowBigImage owner;
	private final String url;
	BigImageLoader(ShowBigImage owner, String url){
		this.owner=owner;
		this.url=url;
	}
	
	public final void run() {
		try {
			Bitmap b = BitmapUtils.decodeBytes(FileUtil.compressBytes(BitmapUtils.readStreamBytes(BitmapUtils.openUrlStream(url))));
			Message m = owner.bigImageHandler.obtainMessage();
			Bundle bundle = new Bundle();
			if (b != null) {
				ShowBigImage.photoCache.put(url, new SoftReference<Bitmap>(b));
				bundle.putParcelable("bitmap", b);
			} else {
				Bitmap b2 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.avatar_pic_default);
				bundle.putParcelable("bitmap", b2);
			}
			m.setData(bundle);
			owner.bigImageHandler.sendMessage(m);

		} catch (Exception e) {
			Message m = owner.bigImageHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putParcelable("bitmap", BitmapFactory.decodeResource(owner.getResources(), R.drawable.avatar_pic_default));
			m.setData(bundle);
			owner.bigImageHandler.sendMessage(m);

		}
	}

}
