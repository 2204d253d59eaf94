/*
 * Click handler for an area that has sub-areas. It reads the clicked row's name text and passes it
 * to AreaSelectorActivity.startWithChoice with the adapter's activity.
 */
package com.selvoto.android.areaselect;

import android.view.View;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.AreaSelectorActivity;

final class AreaItemClickListener implements View.OnClickListener
{
	final AreaAdapter owner;

	AreaItemClickListener(AreaAdapter owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		String selector = ((TextView) view.findViewById(R.id.areaselect_item_tv))
				.getText().toString();
		AreaSelectorActivity.startWithChoice(owner.activity, selector);
	}
}
