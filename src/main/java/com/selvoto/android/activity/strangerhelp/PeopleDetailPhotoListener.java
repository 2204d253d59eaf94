/*
 * Opens the viewed user's photo page and passes along their profile fields, so the page can show a
 * header without loading them again.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

import com.selvoto.android.activity.photo.PersonalPhotoActivity;

final class PeopleDetailPhotoListener implements android.view.View.OnClickListener {
	
	PeopleDetailPhotoListener(PeopleDetailInfoActivity activity) {
		this.activity = activity;
		
	}

	public final void onClick(View v) {
		// Reads nickname, personality, head picture URL and sex from consumerInfo, so consumerInfo
		// must be loaded before this is clicked.
		PersonalPhotoActivity.startWithProfile(activity, activity.oppPopId,
				activity.consumerInfo.getNickName(),
				activity.consumerInfo.getPersonality(),
				activity.consumerInfo.getFheadPicUrl(), activity.consumerInfo.getSex());
	}
	
	private final PeopleDetailInfoActivity activity;

}
