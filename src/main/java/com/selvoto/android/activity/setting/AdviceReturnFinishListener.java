/*
 * Click handler for the feedback screen that closes it by calling finish on the
 * AdviceReturnActivity passed to its constructor.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class AdviceReturnFinishListener implements View.OnClickListener
{
    final AdviceReturnActivity activity;

    AdviceReturnFinishListener(AdviceReturnActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
