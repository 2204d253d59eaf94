/*
 * Lists nearby places for one category, each row showing the shared category name with the place's
 * name, distance, address and phone. Rows are recycled through a PoiViewHolder kept in the view's
 * tag. update swaps in a new list and category, then asks the list view to redraw.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.model.CurrentLocationResult;

import java.util.List;

public final class PoiListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null: getCount reads its size with no check.
	 */
	private List<CurrentLocationResult> locations;
	private String typeName;

	public PoiListAdapter(Context context,
			List<CurrentLocationResult> locations, String typeName) {
		this.context = context;
		this.locations = locations;
		this.typeName = typeName;
	}

	public final void update(List<CurrentLocationResult> locations, String typeName) {
		this.locations = locations;
		this.typeName = typeName;
		// Without this notification the list view would keep showing the old rows.
		this.notifyDataSetChanged();
	}

	public final int getCount() {
		return locations.size();
	}

	public final Object getItem(int position) {
		return locations.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_poi_details_listview_item, null);
			viewHolder = new PoiViewHolder(this);
			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.type_name);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name_tv);
			viewHolder.distanceView = (TextView) convertView
					.findViewById(R.id.distance_tv);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.detail_address_tv);
			viewHolder.telephoneView = (TextView) convertView
					.findViewById(R.id.telephone_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PoiViewHolder) convertView.getTag();
		}

		CurrentLocationResult result = locations
				.get(position);
		String name = null;
		String address = null;
		String telephone = null;
		int distance = 0;
		// A null entry leaves name, address and phone null and distance 0, so the row shows blanks
		// and a distance of 0.
		if (result != null) {
			name = result.getName();
			address = result.getAddress();
			telephone = result.getTelephoneNum();
			// The distance is truncated to a whole number, e.g. 12.9 becomes 12.
			distance = (int) result.getDistance();
		}
		
		viewHolder.typeView.setText(typeName);
		// Empty fields clear the recycled row's previous text.
		if (name != null && !"".equals(name)) {
			viewHolder.nameView.setText(name);
		} else {
			viewHolder.nameView.setText("");
		}
		// A negative distance leaves the distance text as it was.
		if (distance >= 0.0) {
			viewHolder.distanceView.setText(String.valueOf(distance) + "米");
		}
		if (address != null && !"".equals(address)) {
			// Selecting the view lets a marquee-ellipsized address scroll, if the layout sets
			// that.
			viewHolder.addressView.setSelected(true);
			viewHolder.addressView.setText(address);
		} else {
			viewHolder.addressView.setText("");
		}
		if (telephone != null && !"".equals(telephone)) {
			viewHolder.telephoneView.setText(telephone);
		} else {
			viewHolder.telephoneView.setText("");
		}
		return convertView;
	}
}
