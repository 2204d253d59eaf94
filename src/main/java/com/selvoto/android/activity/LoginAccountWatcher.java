/*
 * Keeps the login screen's remember checkbox in step with the password input: on each text change
 * of the watched field it checks the box when the password text is not empty and clears it
 * otherwise.
 */
package com.selvoto.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.selvoto.android.util.StringUtil;

final class LoginAccountWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginAccountWatcher(LoginActivity a) { activity = a; }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The password field is read instead of the CharSequence passed in, so the result is the
        // same whichever field this watcher is attached to.
        if(StringUtil.isNotEmpty(activity.pwdInput.getText().toString())) {
            activity.rememberCheckBox.setChecked(true);
        } else {
            activity.rememberCheckBox.setChecked(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
