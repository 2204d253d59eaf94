package com.selvoto.android.base;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selvoto.android.R;

/**
 * Hides the given text view with a slide-up animation if it is still visible.
 */
final class HideViewRunnable implements Runnable {
    final BaseUi ui;
    private final TextView view;

    HideViewRunnable(BaseUi ui, TextView view) {
        this.ui = ui;
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.getVisibility() == View.VISIBLE) {
            view.setAnimation(AnimationUtils.loadAnimation(ui,
                    R.anim.push_up_out));
            view.setVisibility(View.GONE);
        }
    }
}
