package com.selvoto.android.activity.photo;

import com.selvoto.android.activity.common.DoneCallback;

final class PersonalPhotoLoadMoreListener implements DoneCallback {

	final PersonalPhotoActivity activity;

	PersonalPhotoLoadMoreListener(PersonalPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDone() {
		// Once the last page is reached, the loading footer is hidden instead of requesting more.
		if (activity.noMorePages) {
			activity.loadingView.setVisibility(8);
		} else {
			// pageIndex advances before the load, so it stays advanced even if loadPage
			// throws.
			activity.pageIndex = activity.pageIndex + 1;
			try {
				activity.loadPage();
			} catch (Exception ex) {

			}
		}
	}

}
