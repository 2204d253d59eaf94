/*
 * Makes a tap anywhere on a row act on that row's radio button.
 */
package com.selvoto.android.activity.common;

import android.view.View;
import android.widget.RadioButton;

import com.selvoto.android.R;

final class RadioItemClickListener implements android.view.View.OnClickListener{
	final RadioAdapter adapter;
	RadioItemClickListener(RadioAdapter adapter){
        this.adapter=adapter;
	}
	
	public final void onClick(View v) {
		RadioButton rb = (RadioButton) v.findViewById(R.id.commonradio_item_rb);
		// On a RadioButton, toggle only checks an unchecked button, so a row tap never clears a
		// choice.
		rb.toggle();
	}
}
