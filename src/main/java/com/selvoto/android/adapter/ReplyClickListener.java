/*
 * Callback told the index of the reply row the user tapped.
 */
package com.selvoto.android.adapter;

public interface ReplyClickListener {
    public void onItemClick(int position);
}
