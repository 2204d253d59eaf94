/*
 * Removes a tapped community from the activity's selection. The click position indexes directly
 * into selectedCommunities, the removed entry's id is dropped from selectedCommunityMap, and both
 * adapters are notified so the gallery and the list redraw; any exception is swallowed.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;
import android.widget.AdapterView;

import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.ArrayList;
import java.util.List;

final class ChoiceBroadcastCommunityPeopleItemClickListener implements
		AdapterView.OnItemClickListener {

	final ChoiceBroadcastCommunityPeopleActivity activity;

	ChoiceBroadcastCommunityPeopleItemClickListener(
			final ChoiceBroadcastCommunityPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			List<CommunityCommunityinfo> selectedCommunities = activity.selectedCommunities;
			if (selectedCommunities == null) {
				selectedCommunities = new ArrayList<CommunityCommunityinfo>();
			}

			// Positions past the end do nothing, for example position 3 with two selected; a null
			// selection becomes an empty list, so every position is ignored.
			if (position <= selectedCommunities.size() - 1) {
				if (selectedCommunities.size() > 0) {
					final CommunityCommunityinfo selectedItem = selectedCommunities
							.remove(position);
					Integer comminfoId = selectedItem.getId();

					activity.selectedCommunityMap.remove(comminfoId);
					activity.galleryAdapter.notifyDataSetChanged();
					activity.adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
		}
	}

}
