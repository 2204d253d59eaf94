/*
 * Sizes the big-image view once, after a layout pass, to the screen height below the window's
 * visible top.
 */
package com.selvoto.android.activity.common;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.selvoto.android.base.BaseUi;

final class BigImageLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener{
	final ShowBigImage owner;
	BigImageLayoutListener(ShowBigImage owner){
		this.owner=owner;
	}
	
	public final void onGlobalLayout() {
	    if(owner.imageState == 0) {
	        Rect r = new Rect();
	        Window w = owner.getWindow();
	        w.getDecorView().getWindowVisibleDisplayFrame(r);
	        owner.imageState = r.top;
	        // Example: screenHeight 1920 and a visible-frame top of 72 give the view a height of
	        // 1848; imageState is then non-zero, so later layout passes skip this.
	        owner.imageView.setScreenHeight(BaseUi.screenHeight-owner.imageState);
	        owner.imageView.setScreenWidth(BaseUi.screenWidth);
	    }

	}

}
