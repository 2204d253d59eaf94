/*
 * Handles a tap in the category popup's list. It copies the tapped row's "category" value into the
 * activity's catalog, shows that value on the category button, then closes the popup.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class CategoryItemClickListener implements OnItemClickListener {

    final CategoryPopupWindow popup;

    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
	// The position indexes the popup's categories list, so that list must match the adapter's row
	// order.
	popup.activity.catalog = popup.categories.get(position).get("category");
	popup.activity.categoryButton.setText(popup.activity.catalog);
	popup.dismiss();
    }

    /**
     * Create a new instance of CategoryItemClickListener
     */
    CategoryItemClickListener(CategoryPopupWindow popup) {
	super();
	this.popup = popup;
    }
}
