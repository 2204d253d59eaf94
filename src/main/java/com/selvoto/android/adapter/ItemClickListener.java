/*
 * Click handler tied to one row index; a tap passes that index to the OnItemClickListener set on
 * ReplyForHelpAdapter through setListener.
 */
package com.selvoto.android.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
   final ReplyForHelpAdapter adapter;
   private final int position;

   ItemClickListener(ReplyForHelpAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   public final void onClick(View view) {
      this.adapter.listener.onItemClick(this.position);
   }
}
