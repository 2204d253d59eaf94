/*
 * Click handler for an area with no sub-areas. It takes the row's name text and passes it to the
 * activity's finishWithCity as the chosen city.
 */
package com.selvoto.android.areaselect;

import android.view.View;
import android.widget.TextView;

import com.selvoto.android.R;

final class AreaSubItemClickListener implements View.OnClickListener
{
	final AreaAdapter owner;

	AreaSubItemClickListener(AreaAdapter owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		String city = ((TextView) view.findViewById(R.id.areaselect_item_tv))
				.getText().toString();
		owner.activity.finishWithCity(city);
	}
}
