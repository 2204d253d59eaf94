package com.selvoto.android.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads a head photo, rounded, off the UI thread and shows it on its view. Any exception or null
 * result keeps what the view shows. keep receives the loaded bitmap, which the screens hand to
 * the big-photo screen as JPEG bytes.
 */
public abstract class HeadPhotoTask extends AsyncTask {

	private final ImageView view;

	private final String url;

	protected HeadPhotoTask(ImageView view, String url) {
		this.view = view;
		this.url = url;
	}

	protected abstract void keep(Bitmap bitmap);

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			return BitmapUtils.loadRoundedBitmap(url);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			keep((Bitmap) result);
			view.setImageBitmap((Bitmap) result);
		}
	}

}
