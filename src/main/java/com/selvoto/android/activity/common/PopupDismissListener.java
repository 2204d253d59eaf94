/*
 * Dismisses its AlertPopupWindow2 when the seventh button is clicked.
 */
package com.selvoto.android.activity.common;

import android.view.View;

final class PopupDismissListener implements android.view.View.OnClickListener{

	final AlertPopupWindow2 popup;
	
	PopupDismissListener(AlertPopupWindow2 popup){
		this.popup=popup;
	}
	public final void onClick(View v) {
		popup.dismiss();
	}

}
