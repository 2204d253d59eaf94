/*
 * Wraps the input method service, fetched once in the constructor, to hide the soft keyboard for
 * an EditText and to report whether input is active. bindTouchToHide installs an EditTouchListener
 * on the activity's decor view, handing it this helper and the target field so it can call back
 * into hideKeyboard.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardHelper {

	private Context context;
	private InputMethodManager inputMethodManager;

	public KeyboardHelper(Context context) {
		this.context = context;
		this.inputMethodManager = ((InputMethodManager) context.getSystemService("input_method"));
	}

	public final void bindTouchToHide(Activity activity, EditText targetEditText) {
		activity.getWindow().getDecorView().setOnTouchListener(new EditTouchListener(this, targetEditText));
	}

	public final void hideKeyboard(EditText targetEditText) {
		// The window token comes from the EditText, so the field must be attached to a window for
		// the hide request to reach it.
		this.inputMethodManager.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
	}

	public final boolean isKeyboardShown() {
		return this.inputMethodManager.isActive();
	}

}
