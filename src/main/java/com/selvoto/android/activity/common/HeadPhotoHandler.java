/*
 * Handler that shows the bitmap HeadPhotoLoader posts and hides the progress bar.
 */
package com.selvoto.android.activity.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HeadPhotoHandler extends Handler{
	final ShowBigHeadPhotoImage owner;
	HeadPhotoHandler(ShowBigHeadPhotoImage owner){
		this.owner=owner;
	}
	public final void handleMessage(Message msg) {
		// The loader always fills "bitmap", falling back to the owner's own bitmap when download
		// or decode fails.
		Bitmap bm = (Bitmap) msg.getData().get("bitmap");
		owner.bigImageView.setImageBitmap(bm);
		owner.progressBar.setVisibility(View.GONE);
	}
}
