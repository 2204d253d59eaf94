/*
 * Focus handler that hides the error label whenever the field gains focus, and shows the clear
 * button only while the field holds text. Losing focus hides the clear button and calls clearFocus
 * on the input.
 */
package com.selvoto.android.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

// 输入框是否聚焦的事件监听
final class ClearButtonFocusListener implements View.OnFocusChangeListener {
	private final EditText input; // 编辑框
	private final TextView errorView; // 错误提醒
	private final View clearButton; // 删除按钮

	// 监听事件的构造函数
	ClearButtonFocusListener(EditText input, TextView errorView, View clearButton) {
		this.input = input;
		this.errorView = errorView;
		this.clearButton = clearButton;
	}

	// 聚焦监听方法
	public final void onFocusChange(View view, boolean hasFocus) {
		// This local string has the same name as the field; this.input below still refers to the
		// EditText.
		String input = this.input.getText().toString();
		if (hasFocus) { // 获得焦点时要做的
			errorView.setVisibility(View.GONE);
			if (input.length() > 0) { // 获得焦点时,如果输入框有文字
				clearButton.setVisibility(View.VISIBLE);
			} else { // 获得焦点时,如果输入框没有文字
				clearButton.setVisibility(View.GONE);
			}
		} else { // 失去焦点时要做的
			clearButton.setVisibility(View.GONE);
			this.input.clearFocus();
		}
	}
}
