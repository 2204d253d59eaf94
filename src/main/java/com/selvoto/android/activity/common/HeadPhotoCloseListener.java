/*
 * Click listener that finishes the big head-photo screen, printing any exception instead of
 * throwing it.
 */
package com.selvoto.android.activity.common;

import android.view.View;

final class HeadPhotoCloseListener implements android.view.View.OnClickListener{
	final ShowBigHeadPhotoImage owner;
	
	HeadPhotoCloseListener(ShowBigHeadPhotoImage owner){
		this.owner=owner;
		
	}
	
	public final void onClick(View v) {
		try {
			owner.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
