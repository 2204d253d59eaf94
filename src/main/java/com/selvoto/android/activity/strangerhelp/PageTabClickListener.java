/*
 * Switches the ranking pager to a fixed tab when a tab title is clicked.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

public final class PageTabClickListener implements android.view.View.OnClickListener {

	public PageTabClickListener(RankingListActivity activity,
			int tabIndex) {
		this.activity = activity;
		this.tabIndex = 0;
		// The value passed in replaces the 0 assigned above: 0 for the daily tab, 1 for the weekly
		// tab.
		this.tabIndex = tabIndex;
	}

	public final void onClick(View v) {
		// Changing the pager item also fires RankingPageChangeListener, which recolours the titles
		// and slides the cursor.
		activity.pager.setCurrentItem(tabIndex);
	}
	
	final RankingListActivity activity;
	private int tabIndex;
}
