/*
 * Handler that puts the bitmap a BigImageLoader posts into the image view and hides the spinner.
 */
package com.selvoto.android.activity.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BigImageHandler extends Handler{
	final ShowBigImage owner;
	BigImageHandler(ShowBigImage owner){
		this.owner=owner;
	}
	
	public final void handleMessage(Message msg) {
		// Every BigImageLoader message fills this key, with the default avatar when loading fails.
		Bitmap bm = (Bitmap) msg.getData().get("bitmap");
		owner.imageView.setImageBitmap(bm);
		owner.progressBar.setVisibility(View.GONE);
	}

}
