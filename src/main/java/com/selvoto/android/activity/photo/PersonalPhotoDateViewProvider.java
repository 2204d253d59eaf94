/*
 * Fills one row of the date list in PersonalPhotoActivity with a date heading and a nested list of
 * that date's photos. The date string comes from dateAdapter at the row position and is the key
 * into photosByDate. Each row gets a fresh GenericListAdapter backed by a
 * PersonalPhotoItemViewProvider, and the nested list is then resized by ViewUtil. Any exception
 * while filling the row is dropped, and the view is returned as far as it was filled.
 */
package com.selvoto.android.activity.photo;

import android.view.View;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.adapter.GenericListAdapter;
import com.selvoto.android.adapter.ItemViewProvider;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.ViewUtil;

import java.util.List;

final class PersonalPhotoDateViewProvider implements ItemViewProvider {

	final PersonalPhotoActivity owner;

	PersonalPhotoDateViewProvider(PersonalPhotoActivity activity) {
		this.owner = activity;
	}

	@Override
	public final View createItemView(int position, View view) {
		// When there are no dates or no grouped photos, the recycled view is returned without
		// being filled.
		if (owner.dateList == null || owner.dateList.size() == 0) {
			return view;
		}
		if (owner.photosByDate == null || owner.photosByDate.size() == 0) {
			return view;
		}
		try {
			String item = owner.dateAdapter.getItem(position);
			List<PhotoUserphoto> userphotos = owner.photosByDate
					.get(item);
			// A date with no entry in photosByDate yields null rather than the view.
			if (userphotos == null) {
				return null;
			}
			TextView timeText = (TextView) view
					.findViewById(R.id.personalphoto_dateitem_time_tv);
			MyListView photoList = (MyListView) view
					.findViewById(R.id.personalphoto_date_lv);
			timeText.setText(item);
			// Compares the row position with the size of dateList, so titleText is set
			// on the row for the last date.
			if (position == owner.dateList.size() - 1) {
				owner.titleText = item;
			}
			GenericListAdapter<PhotoUserphoto> adapter = new GenericListAdapter<PhotoUserphoto>(
					owner, userphotos,
					R.layout.personal_photo_photo_listview_item);

			// setup view
			PersonalPhotoItemViewProvider photoProvider = new PersonalPhotoItemViewProvider(
					PersonalPhotoDateViewProvider.this, userphotos, owner);
			adapter.setViewProvider(photoProvider);
			photoList.setListAdapter(adapter);

			// Runs after setListAdapter, so the nested list already has its adapter when it is
			// sized.
			ViewUtil.setListViewHeightByChildren(photoList);
		} catch (Exception ex) {

		}
		return view;
	}

}
