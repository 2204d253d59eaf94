/*
 * List adapter whose rows come from poiActivity.titles, with optional comment and distance text
 * taken from hostActivity.comments and hostActivity.distances. The constructor stores a
 * LayoutInflater into hostActivity.inflater, which getView uses, so the adapter must be built
 * before any row is requested. The comment and distance lists may be null or shorter than titles;
 * rows past their end show blank text.
 */
package com.selvoto.android.activity.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public final class PoiListAdapter extends BaseAdapter
{
  final PoiListActivity hostActivity;
  private PoiListActivity poiActivity;
  private Set<RadioButton> radioButtons = new HashSet();

  public PoiListAdapter(PoiListActivity hostActivity, PoiListActivity poiActivity)
  {
	  this.hostActivity = hostActivity;
	  this.poiActivity = poiActivity;
	  hostActivity.inflater = ((LayoutInflater)poiActivity.getSystemService("layout_inflater"));
  }

  public final int getCount()
  {
    // The row count follows titles alone; the comment and distance lists are indexed against it.
    return this.poiActivity.titles.size();
  }

  public final Object getItem(int position)
  {
    return this.poiActivity.titles.get(position);
  }

  public final long getItemId(int position)
 {
    // Every row reports id 0, so rows cannot be told apart by id.
    return 0L;
 }

  public final View getView(int position, View convertView, ViewGroup layout)
 {
    try
   {
      // A recycled row is reused; comment and distance are cleared, then set below when non-empty.
      if (convertView == null)
     {
    	convertView = hostActivity.inflater.inflate(R.layout.common_list_item, null);
      }
      try {
    	String titleStr = this.poiActivity.titles.get(position);
        final TextView titleTv = (TextView)convertView.findViewById(R.id.commonlist_item_tv);
        final TextView distanceTv = (TextView)convertView.findViewById(R.id.commonlist_item_distance_tv);
        final TextView commentTv = (TextView)convertView.findViewById(R.id.commonlist_item_comment_tv);
        titleTv.setText(titleStr);
        commentTv.setText("");
        distanceTv.setText("");
	    // The size check keeps a shorter list from throwing; e.g. with three titles and two
	    // comments, row 2 keeps the blank text set above.
	    if ((this.hostActivity.comments != null) && (this.hostActivity.comments.size() > position)) {
	    	String comment = this.hostActivity.comments.get(position);
	    	if (StringUtil.isNotEmpty(comment)) {
		        commentTv.setSelected(true);
		        commentTv.setText(comment);
	    	}
	    }
	    if ((this.hostActivity.distances != null) && (this.hostActivity.distances.size() > position)) {
	    	String distance = this.hostActivity.distances.get(position);
	    	if (StringUtil.isNotEmpty(distance)) {
		        distanceTv.setText(distance);
	    	}
	    }
      } catch (Exception e) {
      }
    } catch (Exception e) {
    }
    // Any failure while filling a row is swallowed, and the row is returned as far as it was
    // filled.
    return convertView;
  }
}
