/*
 * Dismisses its AlertPopupWindow2 when the cancel button is clicked.
 */
package com.selvoto.android.activity.common;

import android.view.View;

final class PopupCancelListener implements android.view.View.OnClickListener{
	final AlertPopupWindow2 popup;
	
	PopupCancelListener(AlertPopupWindow2 popup){
		this.popup=popup;
	}

	public final void onClick(View v) {
		popup.dismiss();
	}

}
