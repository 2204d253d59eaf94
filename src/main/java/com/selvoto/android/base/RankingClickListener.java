/*
 * Click handler that slides the given text view out of sight and then opens the ranking list
 * screen.
 */
package com.selvoto.android.base;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.strangerhelp.RankingListActivity;

/**
 * Hides the text view and opens the ranking list when clicked.
 */
final class RankingClickListener implements View.OnClickListener {
    final BaseUi ui;
    private final TextView view;

    RankingClickListener(BaseUi ui, TextView view) {
        this.ui = ui;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The animation is attached before the view is set to GONE so that the view slides up
        // instead of vanishing at once.
        view.setAnimation(AnimationUtils.loadAnimation(ui, R.anim.push_up_out));
        view.setVisibility(View.GONE);
        ui.openActivity(RankingListActivity.class);
    }
}
