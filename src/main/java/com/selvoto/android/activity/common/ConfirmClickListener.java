/*
 * Returns the edited text to the caller and closes the edit screen.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 点击后返回编辑结果。
 */
final class ConfirmClickListener implements android.view.View.OnClickListener{
	final CommonEditActivity activity;
	ConfirmClickListener(CommonEditActivity activity){
        this.activity=activity;
	}
    
	public final void onClick(View v) {
		// Reuses the activity's starting intent, so the caller's original extras come back
		// alongside "result".
		Intent intent = activity.getIntent();
		intent.putExtra("result", activity.editText.getText().toString());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
