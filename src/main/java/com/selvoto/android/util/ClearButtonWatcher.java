/*
 * Text watcher that, on every change, hides the error label and shows the clear button only when
 * the input is not empty.
 */
package com.selvoto.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

// 输入框是否输入的监听事件
final class ClearButtonWatcher implements TextWatcher {
	private final EditText input; // 编辑框
	private final TextView errorView; // 错误提醒
	private final View clearButton; // 清除按钮

	// 监听事件的构造函数
	ClearButtonWatcher(EditText input, TextView errorView, View clearButton) {
		this.input = input;
		this.errorView = errorView;
		this.clearButton = clearButton;
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole current text from the EditText rather than using the changed range s;
		// this local string has the same name as the field.
		String input = this.input.getText().toString();
		errorView.setVisibility(View.GONE);
		if (input.length() == 0) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * TextWatcher requires the before and after callbacks, and this class leaves both empty.
	 */
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void afterTextChanged(Editable s) {
	}
}
