/*
 * Click handler that clears the bound input to "", which also notifies every TextWatcher attached
 * to it.
 */
package com.selvoto.android.util;

import android.view.View;
import android.widget.EditText;

//清除输入框内容的事件监听
final class ClearInputClickListener implements View.OnClickListener {
	private final EditText input; // 编辑框

	// 删除监听事件的构造函数
	ClearInputClickListener(EditText input) {
		this.input = input;
	}

	// 删除监听方法
	public final void onClick(View view) {
		this.input.setText("");
	}
}
