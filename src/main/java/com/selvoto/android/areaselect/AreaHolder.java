/*
 * Row view cache that AreaAdapter stores as a row's tag, so each row looks up its views once.
 */
package com.selvoto.android.areaselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AreaHolder
{

	final AreaAdapter owner;

	View rootView;
	TextView nameView;
	ImageView arrowView;

	AreaHolder(AreaAdapter owner)
	{
		this.owner = owner;
	}
}
