/*
 * Text watcher that keeps a clear button in step with an input. The button is hidden while the
 * field is empty and visible once it holds any text.
 */
package com.selvoto.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

// 清空按钮是否可见的监听事件
final class ClearVisibilityWatcher implements TextWatcher {
	private final EditText input; // 输入框
	private final View clearButton; // 清空按钮

	// 监听事件的构造函数
	ClearVisibilityWatcher(EditText input, View clearButton) {
		this.input = input;
		this.clearButton = clearButton;
	}

	// 文字改变监听方法
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Checks the full EditText content after the change, not just the changed range; for
		// example, deleting the last character gives length 0 and hides the button.
		if (this.input.getText().toString().length() == 0) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void afterTextChanged(Editable s) {
	}
}
