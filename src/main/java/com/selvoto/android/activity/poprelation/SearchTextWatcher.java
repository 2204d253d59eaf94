/*
 * Watches the add-friend search box and sets its controls by whether any text is present. With
 * text, the clear button shows and the search button becomes clickable with its normal background.
 * When the box is emptied, the search button is disabled, earlier results in strangers are
 * cleared, the adapter is told to redraw and the explanation view shows again.
 */
package com.selvoto.android.activity.poprelation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selvoto.android.R;

final class SearchTextWatcher implements TextWatcher {
    final AddPoprelationFriendActivity activity;

    SearchTextWatcher(AddPoprelationFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.searchButton.setClickable(true);
            activity.searchButton.setBackgroundResource(R.drawable.search_bar_btn);
        } else {
            activity.clearButton.setVisibility(View.GONE);
            activity.searchButton.setClickable(false);
            activity.searchButton.setBackgroundResource(R.drawable.search_bar_btn_pressed);
            // The results are cleared in place, so the adapter is notified rather than replaced.
            if ((activity.strangers != null) && (activity.strangers.size() > 0)) {
                activity.strangers.clear();
            }
            if ((activity.adapter != null) && (activity.adapter.getCount() > 0)) {
                activity.adapter.notifyDataSetChanged();
            }
            activity.explainView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
