/*
 * Text watcher that, on every change, shows a black "必填" hint and hides the clear button when the
 * input is empty, and otherwise hides the hint and shows the clear button.
 */
package com.selvoto.android.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class RequiredHintWatcher implements TextWatcher {
	private final EditText input;
	private final View clearButton;
	private final TextView errorView;

	RequiredHintWatcher(EditText input, View clearButton, TextView errorView) {
		this.input = input;
		this.clearButton = clearButton;
		this.errorView = errorView;
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String input = this.input.getText().toString();
		// Clearing the field, for example through a click handler that sets "", also lands here
		// and brings the hint back.
		if (input.length() == 0) {
			clearButton.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			errorView.setText("必填");
			errorView.setTextColor(Color.BLACK);
		} else {
			errorView.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void afterTextChanged(Editable s) {
	}
}
