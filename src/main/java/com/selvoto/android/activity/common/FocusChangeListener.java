/*
 * Clears the edit field while it has focus and restores the original text if the field is left
 * empty.
 */
package com.selvoto.android.activity.common;

import android.view.View;

/**
 * 焦点变化监听器。
 */
final class FocusChangeListener implements android.view.View.OnFocusChangeListener{
	final CommonEditActivity activity;
	
	FocusChangeListener(CommonEditActivity activity){
		this.activity=activity;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		String text = activity.editText.getText().toString();
		if (hasFocus) {
			activity.editText.setText("");
		} else {
			// Example: when focus leaves an empty field, originalText is shown again; any typed
			// text is kept.
			if(text.equals(""))
				activity.editText.setText(activity.originalText);
		}

	}
}
