/*
 * Caches the child views of one people row; PeopleListAdapter builds it once per inflated view and
 * stores it as that view's tag for reuse.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PeopleViewHolder {
    final PeopleListAdapter adapter;

    public TextView nameView;
    public TextView distanceView;
    public TextView sayView;
    public ImageView strangerImage;
    public ImageView sexIconView;
    public LinearLayout itemLayout;
    public ImageView defaultImage;

    public PeopleViewHolder(PeopleListAdapter adapter) {
        this.adapter = adapter;
    }
}
