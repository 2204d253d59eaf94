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
		// Nothing runs in the background, so result is always null.
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		try {
			PersonalPhotoActivity self = activity;
			// Loads the drawable for url and sets it on coverImage. Exceptions are dropped.
			Drawable drawable = BitmapUtils.loadDrawable(url);
			self.coverImage.setImageDrawable(drawable);
		} catch (Exception ex) {

		}
	}

}
