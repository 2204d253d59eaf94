/*
 * Click listener that finishes the AreaSelectorActivity it holds, closing that screen without
 * setting a result.
 */
package com.selvoto.android.activity.common;

import android.view.View;

final class CloseClickListener2 implements android.view.View.OnClickListener{
	final AreaSelectorActivity activity;
	
	CloseClickListener2(AreaSelectorActivity activity){
		this.activity=activity;
	}
	
	public final void onClick(View v) {
		activity.finish();
	}
	
}
