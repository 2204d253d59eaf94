/*
 * Returns the adapter's checkedIndex to the caller and closes the radio screen.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 确定活动点击事件监听器。
 */
final class RadioConfirmListener implements View.OnClickListener{
	final CommonRadioActivity activity;
	RadioConfirmListener(CommonRadioActivity activity){
    	this.activity=activity;
		}
    /**
     * 点击后返回选中项.
     * @param v 视图
     */
    public final void onClick(View v) {
    	Intent intent = new Intent();
    	// A fresh intent carries only "checkedIndex", the position of the selected row.
    	intent.putExtra("checkedIndex", activity.adapter.checkedIndex);
    	activity.setResult(Activity.RESULT_OK, intent);
    	activity.finish();
    }

}
