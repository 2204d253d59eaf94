/*
 * Callback that receives the index of a tapped row; ItemClickListener calls it.
 */
package com.selvoto.android.adapter;

public abstract interface OnItemClickListener {
   public abstract void onItemClick(int position);
}
