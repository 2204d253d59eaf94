/*
 * Caches the views of one RankingTopAdapter row, including the rank badge. The holder is filled at
 * inflation and reused through the row's tag.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RankingTopViewHolder {
  TextView nameView;
  ImageView headView;
  ImageView sexView;
  ImageView rankView;
  TextView scoreView;
  LinearLayout gradeLayout;
  final RankingTopAdapter adapter;

  RankingTopViewHolder(RankingTopAdapter adapter) {
    this.adapter = adapter;
  }
}
