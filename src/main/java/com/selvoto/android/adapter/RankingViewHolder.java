/*
 * Caches the views of one RankingAdapter row; getView fills it on inflation and reads it back from
 * the row tag.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RankingViewHolder {
  TextView nameView;
  ImageView headView;
  ImageView sexView;
  TextView scoreView;
  LinearLayout gradeLayout;
  final RankingAdapter adapter;

  RankingViewHolder(RankingAdapter adapter) {
    this.adapter = adapter;
  }
}
