/*
 * Relabels and recolors the urgency check box on every toggle: one label in blue when checked,
 * another in red when unchecked.
 */
package com.selvoto.android.activity.forhelpwall;

import android.graphics.Color;
import android.widget.CompoundButton;

final class SendForHelpCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SendForHelpActivity activity;

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// The label follows the new state passed in, so it also updates when setChecked is called from
	// code.
	if(isChecked) {
	    activity.urgentCheckBox.setText("[ \u4E00\u822C ]");
	    activity.urgentCheckBox.setTextColor(Color.BLUE);
	} else {
	    activity.urgentCheckBox.setText("[ \u7D27\u6025 ]");
	    activity.urgentCheckBox.setTextColor(Color.RED);
	}
    }

    /**
     * Create a new instance of SendForHelpCheckedChangeListener
     */
    SendForHelpCheckedChangeListener(SendForHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
