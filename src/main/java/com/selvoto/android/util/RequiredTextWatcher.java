/*
 * Text watcher that shows a black "必填" hint and hides the clear button while the input is empty,
 * and swaps them once the input holds any text.
 */
package com.selvoto.android.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class RequiredTextWatcher implements TextWatcher {
	private final EditText input; // 输入框
	private final View clearButton; // 清空按钮
	private final TextView errorView; // 错误提示

	// 监听事件的构造函数
	RequiredTextWatcher(EditText input, View clearButton, TextView errorView) {
		this.input = input;
		this.clearButton = clearButton;
		this.errorView = errorView;
	}

	// 文字改变监听方法
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Checks the full EditText text rather than the changed range s, and the local string has
		// the same name as the field, so later uses of the widget must go through this.input.
		String input = this.input.getText().toString();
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
