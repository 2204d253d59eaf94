/*
 * Click handler for the feedback screen; a click on the view it is attached to has no effect.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class AdviceReturnNoopListener implements View.OnClickListener
{
    final AdviceReturnActivity activity;

    AdviceReturnNoopListener(AdviceReturnActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
    }
}
