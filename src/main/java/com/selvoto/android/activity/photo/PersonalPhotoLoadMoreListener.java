package com.selvoto.android.activity.photo;

import com.selvoto.android.activity.common.DoneCallback;

final class PersonalPhotoLoadMoreListener implements DoneCallback {

	final PersonalPhotoActivity activity;

	PersonalPhotoLoadMoreListener(PersonalPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDone() {
		PersonalPhotoActivity self = activity;
		// Once the last page is reached, the loading footer is hidden instead of requesting more.
		if (self.noMorePages) {
			self.loadingView.setVisibility(8);
		} else {
			PersonalPhotoActivity target = activity;
			// pageIndex advances before the load, so it stays advanced even if loadPage
			// throws.
			target.pageIndex = target.pageIndex + 1;
			try {
				activity.loadPage();
			} catch (Exception ex) {

			}
		}
	}

}
