/*
 * Builds a two-option radio list for the gender field and opens CommonRadioActivity with it,
 * marking as selected the option that matches the customer's current sex code.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

import com.selvoto.android.activity.common.CommonRadioActivity;
import com.selvoto.android.model.RadioData;

import java.util.ArrayList;

final class GenderSelectListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    GenderSelectListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        // Sex code 0 selects the first option and 1 the second; any other code leaves both
        // unselected, so the list opens with nothing chosen.
        boolean isMale = activity.customer.getSex() == 0;
        ArrayList<RadioData> options = new ArrayList<RadioData>();
        RadioData maleOption = new RadioData("\u7537", null, isMale);
        options.add(maleOption);
        boolean isFemale = activity.customer.getSex() == 1;
        RadioData femaleOption = new RadioData("\u5973", null, isFemale);
        options.add(femaleOption);
        CommonRadioActivity.start(activity, "\u4FEE\u6539\u6027\u522B", options);
    }
}
