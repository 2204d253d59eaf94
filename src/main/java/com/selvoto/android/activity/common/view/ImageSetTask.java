/*
 * Runs on the UI thread after a download attempt. It hides the browser's loading bar and sets the
 * downloaded bitmap, or the default avatar picture when the bitmap is null. It reaches the
 * activity and context through the task's owning adapter.
 */
package com.selvoto.android.activity.common.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.selvoto.android.R;
import com.selvoto.android.photoview.PhotoView;

/* 执行执行者主线程操作*/
final class ImageSetTask implements Runnable {
	/** 当前执行者所在异步类*/
	final ImageLoadTask task;
	private final Bitmap bitmap;
	private final PhotoView view;

	/** 设置图片 */
	@Override
	public final void run() {
		// Image加载完毕隐藏滚动条
		task.owner.activity.loading.setVisibility(View.GONE);
		if (this.bitmap == null) {           // 加载网络图片不成功则显示默认加载本地图片
			Bitmap bitmap = BitmapFactory.decodeResource(task.owner.context.getResources(),R.drawable.avatar_pic_default);
			view.setImageBitmap(bitmap);
		} else {
			view.setImageBitmap(this.bitmap);
		}
	}

	ImageSetTask(ImageLoadTask task, Bitmap bitmap, PhotoView view) {
		this.task = task;
		this.bitmap = bitmap;
		this.view = view;
	}
}
