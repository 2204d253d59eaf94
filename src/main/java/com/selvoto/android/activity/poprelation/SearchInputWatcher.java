/*
 * Feeds the friend-list search box into PoprelationActivity.filterFriends. It passes the whole
 * current text on every change, including deletions down to an empty box, which brings back the
 * full list.
 */
package com.selvoto.android.activity.poprelation;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * @ClassName: SearchInputWatcher
 */
final class SearchInputWatcher implements TextWatcher {
    final PoprelationActivity activity;

    SearchInputWatcher(PoprelationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterFriends(s.toString());
    }
}
