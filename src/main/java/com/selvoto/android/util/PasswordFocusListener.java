/*
 * Checks a password input on focus changes, switching a clear button and an error label. Gaining
 * focus shows the clear button when there is text, or a black "必填" hint when the field is empty.
 * Losing focus hides the button and, for non-empty text, checks a 30-character maximum and then a
 * 6-character minimum.
 */
package com.selvoto.android.util;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class PasswordFocusListener implements View.OnFocusChangeListener {
	private final EditText input; // 输入框
	private final TextView errorView; // 错误提醒
	private final View clearButton; // 清除按钮

	// 输入框聚焦监听事件的构造函数
	PasswordFocusListener(EditText input, TextView errorView, View clearButton) {
		this.input = input;
		this.errorView = errorView;
		this.clearButton = clearButton;
	}

	// 输入框聚焦监听方法
	public final void onFocusChange(View view, boolean hasFocus) {
		String input = this.input.getText().toString();
		if (hasFocus) { // 获得焦点时要做的
			if (input.length() > 0) { // 获得焦点时,如果输入框有文字
				errorView.setVisibility(View.GONE);
				clearButton.setVisibility(View.VISIBLE);
			} else { // 获得焦点时,如果输入框没有文字
				clearButton.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				errorView.setText("必填");
				errorView.setTextColor(Color.BLACK);
			}
		} else { // 失去焦点时要做的
			clearButton.setVisibility(View.GONE);
			this.input.clearFocus();
			if (input.length() > 0) { // 失去焦点时,如果输入框有文字
				errorView.setTextColor(Color.RED);
				
				if (input.length() > 30) { // 密码太长
					errorView.setVisibility(View.VISIBLE);
					errorView.setText("密码长度太长!");
				} else {
					errorView.setVisibility(View.GONE);
				}
				
				// The two checks can never both fail, so this branch only hides the label for
				// lengths 6 to 30; for example, 3 characters shows the short message and 40 keeps
				// the long one.
				if (input.length() < 6) { // 密码太短
					errorView.setVisibility(View.VISIBLE);
					errorView.setText("密码长度不能少于6位");
				} else if (input.length() <= 30) {
					errorView.setVisibility(View.GONE);
				}
			}
		}
	}
}
