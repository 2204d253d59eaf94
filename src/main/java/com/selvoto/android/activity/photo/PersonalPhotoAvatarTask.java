package com.selvoto.android.activity.photo;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.selvoto.android.util.BitmapUtils;

final class PersonalPhotoAvatarTask extends AsyncTask {

	private final String url;

	final PersonalPhotoActivity activity;

	PersonalPhotoAvatarTask(PersonalPhotoActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Loads the drawable for url off the UI thread. Exceptions are dropped and yield null.
		try {
			return BitmapUtils.loadDrawable(url);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// Sets the loaded drawable on coverImage. Exceptions are dropped.
			Drawable drawable = (Drawable) result;
			if (drawable != null) {
				activity.coverImage.setImageDrawable(drawable);
			}
		} catch (Exception ex) {

		}
	}

}
