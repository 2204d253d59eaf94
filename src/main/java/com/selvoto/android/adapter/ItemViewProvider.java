/*
 * Callback that binds a recycled or freshly inflated row view for one position.
 */
package com.selvoto.android.adapter;

import android.view.View;

public interface ItemViewProvider {
	public View createItemView(int position, View convertView);
}
