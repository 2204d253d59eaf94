/*
 * Click handler that sets the bound input's text to "", so any TextWatchers on that input run as
 * well.
 */
package com.selvoto.android.util;

import android.view.View;
import android.widget.EditText;

//清除输入框内容的事件监听
final class ClearFieldClickListener implements View.OnClickListener {
	private final EditText input;

	// 删除监听事件的构造函数
	ClearFieldClickListener(EditText input) {
		this.input = input;
	}

	// 删除清空按钮点击监听方法
	public final void onClick(View view) {
		input.setText("");
	}
}
