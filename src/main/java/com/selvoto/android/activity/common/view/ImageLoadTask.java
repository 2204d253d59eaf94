/*
 * Downloads one image for the pager on a background thread. It reads the URL into bytes, passes
 * them through FileUtil.compressBytes and decodes them, and a decoded bitmap is put in the
 * adapter's memory map. Both paths post an ImageSetTask to the view, so the display update runs on
 * the UI thread. Any exception posts a null bitmap, which ImageSetTask replaces with the default
 * picture.
 */
package com.selvoto.android.activity.common.view;

import android.graphics.Bitmap;

import com.selvoto.android.photoview.PhotoView;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;

/** 异步更新执行者 */
final class ImageLoadTask implements Runnable {
	
	/** 所属适配器 */
	final ImagePagerAdapter owner;
	private final String url;
	private final PhotoView view;

	/** {@inheritDoc} */
    @Override
    public final void run() {
        try {
        	// 异步执行
            InputStream inputStream = BitmapUtils.openUrlStream(this.url);
            byte[] bytes = BitmapUtils.readStreamBytes(inputStream);
			bytes = FileUtil.compressBytes(bytes);
			Bitmap bitmap = BitmapUtils.decodeBytes(bytes);              
            if (bitmap != null) {
                // 保存至缓存
                owner.bitmapCache.put(this.url, new SoftReference<Bitmap>(bitmap));
            }
			this.view.post(new ImageSetTask(this, bitmap, view));
        } catch (Exception e) {
            this.view.post(new ImageSetTask(this, (Bitmap) null, view));
        }
    }

    ImageLoadTask(ImagePagerAdapter owner, String url, PhotoView view) {
        this.owner = owner;
        this.url = url;
        this.view = view;
    }

}
