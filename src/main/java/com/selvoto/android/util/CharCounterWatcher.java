/*
 * Shows a live character count for an input as "count/max字" after each edit. Once the text goes
 * past the maximum, the counter turns red and shows the overflow as a negative number.
 */
package com.selvoto.android.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

// 字符数量计算的文字改变监听事件
final class CharCounterWatcher implements TextWatcher {
	private final EditText input; // 输入框
	private final int maxLength; // 字符最大数量
	private final TextView counterView; // 文字个数显示
	/**
	 * Only written and read inside afterTextChanged, where it holds the selection end captured at
	 * the start of each call.
	 */
	private int lastCursor = 0; // 光标位置

	// 监听事件的构造函数
	CharCounterWatcher(EditText input, int maxLength, TextView counterView) {
		this.input = input;
		this.maxLength = maxLength;
		this.counterView = counterView;
	}

	// 文字改变监听方法
	public final void afterTextChanged(Editable s) {
		lastCursor = this.input.getSelectionEnd();
		int count = this.input.getText().toString().length();
		String str;
		if (count > maxLength) {
			// 超出时显示超出的字数（负数）
			count = maxLength - count;
			// The text itself is not trimmed; the cursor is set back to the selection end read
			// above.
			this.input.setSelection(lastCursor);
			counterView.setTextColor(Color.RED);
		} else {
			counterView.setTextColor(Color.BLACK);
		}
		str = String.valueOf(count) + "/" + maxLength + "字";
		this.counterView.setText(str);
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
