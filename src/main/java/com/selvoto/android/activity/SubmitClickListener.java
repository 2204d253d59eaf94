/*
 * Runs registration by calling submitRegist on each submit tap, dropping any exception it throws
 * so the form stays open.
 */
package com.selvoto.android.activity;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final RegistActivity activity;

    SubmitClickListener(RegistActivity a) { activity = a; }

    @Override
    public final void onClick(View v){
        try {
            activity.submitRegist();
        } catch (Exception e) {
        }
    }
}
