/*
 * Click listener that dismisses the AlertPopupWindow it was built with.
 */
package com.selvoto.android.activity.common;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
	final AlertPopupWindow dialog;
	
	DismissClickListener(AlertPopupWindow dialog){
		this.dialog=dialog;
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
