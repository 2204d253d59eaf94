package com.selvoto.android.activity.photo;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.selvoto.android.util.BitmapUtils;

final class PersonalPhotoBackgroundTask extends AsyncTask {

	private final String url;
	final PersonalPhotoActivity activity;

	PersonalPhotoBackgroundTask(PersonalPhotoActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The drawable is loaded off the UI thread; result is null when loading fails.
		try {
			return BitmapUtils.loadDrawable(url);
		} catch (Exception ex) {
			Log.w("PersonalPhotoBackgroundTask", "Could not load cover image", ex);
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// The drawable loaded in the background step is set as the cover image.
			Drawable drawable = (Drawable) result;
			if (drawable != null) {
				activity.coverImage.setImageDrawable(drawable);
			}
		} catch (Exception ex) {
			Log.w("PersonalPhotoBackgroundTask", "Could not set cover image", ex);
		}
	}

}
