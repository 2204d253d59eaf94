/*
 * Caches the child views of one ranking row; RankingListAdapter creates it when inflating a row
 * and reads it back from the view's tag.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RankingViewHolder2 {
    final RankingListAdapter adapter;

    TextView rankingNumberView;
    TextView nameView;
    ImageView sexIconView;
    TextView dailyScoreView;
    LinearLayout gradeLayout;
    ImageView headPhotoView;

    RankingViewHolder2(RankingListAdapter adapter) {
        this.adapter = adapter;
    }
}
