package com.selvoto.android.base;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Sets the prompt view to gone after the animation ends.
 */
final class HideOnAnimationEndListener implements Animation.AnimationListener {
    final BaseUi ui;
    private final TextView view;

    HideOnAnimationEndListener(BaseUi ui, TextView view) {
        this.ui = ui;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // This method is ignored.
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // This method is ignored.
    }

}
