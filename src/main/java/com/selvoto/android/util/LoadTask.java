/*
 * Pool-thread job for one image load: calls loadBitmap and sends the bitmap, or null, in a Message
 * to the view's ImageHandler, which handles it on its own looper.
 */
package com.selvoto.android.util;

import android.os.Handler;
import android.os.Message;

final class LoadTask implements Runnable {
	final ImageLoader loader;
	private final String url;
	private final int resId;
	private final Handler handler;

	LoadTask(ImageLoader loader, String url, int resId, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.resId = resId;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Message message = Message.obtain();
		message.obj = loader.loadBitmap(url, resId);
		handler.sendMessage(message);
	}
}
