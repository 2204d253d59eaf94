/*
 * Checks an account input box when it gains or loses focus, and switches a clear button and an
 * error label to match. On focus, the clear button appears if there is text; if the field is
 * empty, a black "必填" hint appears instead. On blur, the clear button is hidden. For non-empty
 * text, a 30-character limit is checked first and then a pattern check runs. The pattern message
 * can replace the length message.
 */
package com.selvoto.android.util;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//账号聚焦事件监听
final class AccountFocusListener implements View.OnFocusChangeListener {
	private final EditText input; // 输入框
	private final TextView errorView; // 错误提醒
	private final View clearButton; // 删除按钮

	// 监听事件的构造函数
	AccountFocusListener(EditText input, TextView errorView, View clearButton) {
		this.input = input;
		this.errorView = errorView;
		this.clearButton = clearButton;
	}

	// 输入框聚焦监听方法
	public final void onFocusChange(View view, boolean hasFocus) {
		String str = this.input.getText().toString();
		if (hasFocus) { // 获得焦点时要做的
			if (str.length() > 0) { // 获得焦点时,如果输入框有文字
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
			// Losing focus with empty text leaves the error label untouched, so a black "必填" hint
			// shown on focus stays visible.
			if (str.length() > 0) { // 失去焦点时,如果输入框有文字
				errorView.setTextColor(Color.RED);
				if (str.length() > 30) { // 账号太长
					errorView.setVisibility(View.VISIBLE);
					errorView.setText("账号长度太长!");
				} else {
					errorView.setVisibility(View.GONE);
				}

				// The pattern needs at least one ASCII letter and allows only letters and digits:
				// "abc123" and "12ab" match, while "1234" and "ab_c" do not.
				String reg = "^[0-9]*[A-Za-z]+[A-Za-z0-9]*$";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(str);
				if (matcher.matches()) {
					// The limit is checked again so that an account longer than 30 characters that
					// still matches keeps its length error visible.
					if (str.length() <= 30) {
						errorView.setVisibility(View.GONE);
					}
				} else {
					errorView.setVisibility(View.VISIBLE);
					errorView.setText("账号必须由字母或数字组合");
				}
			}
		}
	}
}
