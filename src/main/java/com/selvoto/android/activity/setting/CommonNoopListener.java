package com.selvoto.android.activity.setting;

import android.content.Intent;
import android.view.View;

final class CommonNoopListener implements View.OnClickListener
{
    final CommonActivity activity;

    CommonNoopListener(CommonActivity val)
    {
        activity = val;
    }

    /**
     * Opens the silent period editor; its "timeInterval" comes back to onActivityResult.
     */
    @Override
    public final void onClick(View v)
    {
        activity.startActivityForResult(new Intent(activity, CommonSilenceActivity.class), 0);
    }
}
