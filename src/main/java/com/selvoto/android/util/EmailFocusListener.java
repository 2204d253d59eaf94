/*
 * Checks an email input on focus changes, switching a clear button and an error label. Gaining
 * focus shows the clear button if there is text, or a black "必填" hint if the field is empty.
 * Losing focus hides the button and, for non-empty text, checks a six-character minimum first and
 * then an address pattern, whose result decides what the label finally shows.
 */
package com.selvoto.android.util;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EmailFocusListener implements View.OnFocusChangeListener {
	private final EditText input;
	private final TextView errorView;
	private final View clearButton;

	EmailFocusListener(EditText input, TextView errorView, View clearButton) {
		this.input = input;
		this.errorView = errorView;
		this.clearButton = clearButton;
	}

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
				if (input.length() < 6) { // 邮箱太短
					errorView.setVisibility(View.VISIBLE);
					errorView.setText("邮箱长度不能少于6位");
				} else {
					errorView.setVisibility(View.GONE);
				}

				String reg = "^([A-Za-z]+[.]{1})*[A-Za-z0-9._]+@[A-Za-z0-9_]+([.][A-Za-z]+)+$";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(input);
				if (matcher.matches()) {
					errorView.setVisibility(View.GONE);
				} else {
					errorView.setVisibility(View.VISIBLE);
					errorView.setText("邮箱格式不正确");
				}
			}
		}
	}
}
