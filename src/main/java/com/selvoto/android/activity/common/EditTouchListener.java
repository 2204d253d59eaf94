/*
 * Touch listener that hides the soft keyboard and drops focus from one edit field whenever the
 * attached view is touched.
 */
package com.selvoto.android.activity.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTouchListener implements android.view.View.OnTouchListener{
	final KeyboardHelper owner;
	private final EditText editText;
	
	EditTouchListener(KeyboardHelper owner,EditText editText){
		this.owner=owner;
		this.editText=editText;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
        if (editText.isFocusable()) {
        	owner.hideKeyboard(editText);
        	editText.clearFocus();
        }
        
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}

}
