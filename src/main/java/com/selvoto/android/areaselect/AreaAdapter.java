/*
 * Lists area names for the area selector, one row per entry of the given list. Each row reuses a
 * recycled view and an AreaHolder tag. Its arrow and click handler depend on whether
 * RegionData.getRegions has a non-empty sub-list for that name. Rows with sub-areas get
 * AreaItemClickListener, which opens a deeper selection; the others get AreaSubItemClickListener,
 * which ends the selection with that name.
 */
package com.selvoto.android.areaselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.AreaSelectorActivity;
import com.selvoto.android.util.RegionData;

import java.util.List;
import java.util.Map;

/**
 * 地区选择列表的适配器。
 */
public final class AreaAdapter extends BaseAdapter
{
	private List<String> areas;
	private Map<String, List<String>> subAreas;
	private LayoutInflater inflater;
	AreaSelectorActivity activity;

	/**
	 * The list is kept by reference, and subAreas maps each area name to its sub-areas.
	 */
	public AreaAdapter(AreaSelectorActivity activity, List<String> areas)
	{
		this.activity = activity;
		this.areas = areas;
		subAreas = RegionData.getRegions();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		return areas.size();
	}

	public Object getItem(int position)
	{
		return areas.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		try
		{
			if (view == null)
			{
				view = inflater.inflate(R.layout.areaselect_listview_item,
						null);
			}
			AreaHolder holder = (AreaHolder) view.getTag();
			if (holder == null)
			{
				holder = new AreaHolder(this);
				View rootView = view.findViewById(R.id.areaselect_item_root);
				TextView nameView = (TextView) view
						.findViewById(R.id.areaselect_item_tv);
				ImageView arrowView = (ImageView) view
						.findViewById(R.id.areaselect_item_iv);
				holder.rootView = rootView;
				holder.nameView = nameView;
				holder.arrowView = arrowView;
				view.setTag(holder);
			}
			// With a single area, position 0 is also the last, and the first check wins, so that
			// row gets the top background.
			View rootView = holder.rootView;
			// 按位置分别设置首项、末项和中间项的背景
			if (position == 0)
				rootView.setBackgroundResource(R.drawable.mm_item_top);
			else if (position == getCount() - 1)
				rootView.setBackgroundResource(R.drawable.mm_item_bottom);
			else
				rootView.setBackgroundResource(R.drawable.mm_item_middle);

			ImageView arrowView = holder.arrowView;
			TextView nameView = holder.nameView;
			String area = areas.get(position);
			if (area != null && !area.equals(""))
				nameView.setText(area);
			else
				nameView.setText("");

			// 如果该地区有下级地区，则显示向右的箭头，否则不显示
			view.setOnClickListener(null);
			// An area with a non-empty sub-list opens the next level; any other area is taken as
			// the final city.
			List<String> selectors = subAreas.get(area);
			if (selectors != null && selectors.size() > 0)
			{
				arrowView.setVisibility(View.VISIBLE);
				view.setOnClickListener(new AreaItemClickListener(this));
			} else
			{
				arrowView.setVisibility(View.GONE);
				view.setOnClickListener(new AreaSubItemClickListener(this));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}
}
