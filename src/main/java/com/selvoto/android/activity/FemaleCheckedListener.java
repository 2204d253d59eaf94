/*
 * Hides the registration sex error text as soon as the female radio button becomes checked;
 * unchecking it leaves the error text as it is.
 */
package com.selvoto.android.activity;

import android.view.View;
import android.widget.CompoundButton;

final class FemaleCheckedListener implements CompoundButton.OnCheckedChangeListener{
    final RegistActivity activity;

    FemaleCheckedListener(RegistActivity a) { activity = a; }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
        if(isChecked){
            activity.sexError.setVisibility(View.GONE);
        }
    }
}
