/*
 * Closes the radio screen without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.selvoto.android.activity.common;

import android.view.View;

/**
 * 取消。
 */
final class RadioCancelListener implements android.view.View.OnClickListener{
	final CommonRadioActivity activity;
	RadioCancelListener(CommonRadioActivity activity){
		this.activity=activity;
	}
    /**
     * 点击后取消.
     * @param v 视图
     */
    public final void onClick(View v) {
    	activity.finish();
    }
}
