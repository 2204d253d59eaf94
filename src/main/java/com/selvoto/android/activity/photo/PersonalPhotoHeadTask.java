package com.selvoto.android.activity.photo;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selvoto.android.util.BitmapUtils;

/**
 * Loads the album owner's head photo off the UI thread. Any exception or null result keeps the
 * default avatar. avatarBitmap is kept because the big-photo screen receives it as JPEG bytes.
 */
final class PersonalPhotoHeadTask extends AsyncTask {

	private final String url;

	final PersonalPhotoActivity activity;

	PersonalPhotoHeadTask(PersonalPhotoActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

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
			activity.avatarBitmap = (Bitmap) result;
			activity.avatarView.setImageBitmap(activity.avatarBitmap);
		}
	}

}
