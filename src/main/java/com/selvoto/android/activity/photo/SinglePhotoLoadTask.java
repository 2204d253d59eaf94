package com.selvoto.android.activity.photo;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selvoto.android.R;

/**
 * Loads the viewed photo off the UI thread and shows it, or the default picture when it can't be
 * loaded.
 */
final class SinglePhotoLoadTask extends AsyncTask {

	private final String url;

	final LookSinglePhotoActivity activity;

	SinglePhotoLoadTask(LookSinglePhotoActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return LookSinglePhotoActivity.loadBitmap(url);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		Bitmap bitmap = (Bitmap) result;
		if (bitmap == null) {
			activity.photoView.setImageResource(R.drawable.avatar_pic_default);
		} else {
			activity.photoView.setImageBitmap(bitmap);
		}
	}

}
