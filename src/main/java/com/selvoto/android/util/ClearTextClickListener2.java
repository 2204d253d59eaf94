/*
 * Click handler that replaces the bound input's text with "", which also triggers the input's text
 * watchers.
 */
package com.selvoto.android.util;

import android.view.View;
import android.widget.EditText;

// 清除输入框内容的事件监听
final class ClearTextClickListener2 implements View.OnClickListener {
	private final EditText input; // 输入框

	// 删除监听事件的构造函数
	ClearTextClickListener2(EditText input) {
		this.input = input;
	}

	// 删除监听方法
	public final void onClick(View view) {
		input.setText("");
	}
}
