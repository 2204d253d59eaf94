/*
 * List adapter for community search results, over a list that may be null, in which case it shows
 * no rows. Each row is inflated only when no recycled view is given, but its child views are
 * looked up again on every bind. The row is filled from a CommunityCommunityinfo: picture, name,
 * member count, a maximum count, VIP badge and comment. A CommunityInfoHolder is filled alongside
 * but lives only inside getView. The hosting activity's intent decides whether the submenu icon is
 * hidden.
 */
package com.selvoto.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SearchCommunityAdapter extends BaseListAdapter {
	private List<CommunityCommunityinfo> communities;
	private Activity activity;
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	private ArrayList<Map<String, Object>> data;

	public SearchCommunityAdapter(Activity activity, List<CommunityCommunityinfo> communities) {
		this.activity = activity;
		this.communities = communities;
		inflater = (LayoutInflater) this.activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = new ImageLoader(activity);
		data = new ArrayList<Map<String,Object>>();
	}
	
	@Override
	public int getCount() {
		return communities == null? 0 : communities.size();
	}

	@Override
	public Object getItem(int position) {
		return communities == null ? null : communities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on each call and never stored as a tag, so every bind repeats the
		// lookups below.
		SearchCommunityViewHolder holder = new SearchCommunityViewHolder(this);
		CommunityCommunityinfo community = this.communities.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_community_listview_item, null);
		}
		
		holder.headPic = (ImageView)convertView.findViewById(R.id.searchcmyitem_headpic_iv);
		holder.nameText = (TextView)convertView.findViewById(R.id.searchcmyitem_name_tv);
		holder.countText = (TextView)convertView.findViewById(R.id.searchcmyitem_count_tv);
		holder.sayText = (TextView)convertView.findViewById(R.id.searchcmyitem_say_tv);
		holder.maxCountText = (TextView)convertView.findViewById(R.id.searchcmyitem_maxcount_tv);
		holder.vipIcon = (ImageView)convertView.findViewById(R.id.searchcmyitem_isvip_iv);
		holder.submenuIcon = (ImageView)convertView.findViewById(R.id.submenu_layout);
		
		CommunityInfoHolder ch = new CommunityInfoHolder(this);
		// An id of 0 leaves ch.id null.
		if (community.getId() != 0) ch.id = community.getId();
		// With a URL, the picture is loaded from the server base URL plus the relative path;
		// without one, the default community picture is set.
		if (community.getCmyPicUrl() != null) {
			holder.headPic.setVisibility(View.VISIBLE);
			String cmyPicUrl = community.getCmyPicUrl();
			ch.picUrl = cmyPicUrl;
			imageLoader.displayImage(ServerConfig.baseUrl + cmyPicUrl, holder.headPic, 5);
		}
		else {
			holder.headPic.setImageResource(R.drawable.avatar_community_default);
		}
		if (community.getCmyName() != null) {
			ch.name = community.getCmyName();
			holder.nameText.setText(ch.name);
		}
		else {
			holder.nameText.setText("");
		}
		if (community.getMemberCount() != null) {
			ch.memberCount = community.getMemberCount();
			holder.countText.setText(String.valueOf(ch.memberCount));
		}
		else {
			holder.countText.setText("");
		}
		if (community.getMemberMax() != null) {
			ch.memberMax = community.getMemberMax();
			holder.maxCountText.setText(String.valueOf(2000));
		}
		else {
			// Without a stored maximum, 2000 is both shown and recorded in ch.
			holder.maxCountText.setText(String.valueOf(2000));
			ch.memberMax = 2000;
		}
		if (community.getIsVip() != null) {
			ch.isVip = community.getIsVip();
			// Any non-zero isVip shows the badge; 0 or a null value hides it.
			if (ch.isVip != 0) {
				holder.vipIcon.setVisibility(View.VISIBLE);
			}
			else {
				holder.vipIcon.setVisibility(View.GONE);
			}
		}
		else holder.vipIcon.setVisibility(View.GONE);
		if (community.getCmyComment() != null) {
			ch.comment = community.getCmyComment();
			holder.sayText.setText(ch.comment);
		}
		else {
			holder.sayText.setText("");
		}
		// The creator and its pop id must both be present before the id is copied into ch.
		if (community.getCreator_consumer() != null && community.getCreator_consumer().getPopId() != null) {
			long creatorPopId = community.getCreator_consumer().getPopId();
			ch.creatorPopId = creatorPopId;
		}
		if (community.getShowTime() != null) ch.showTime = community.getShowTime();
		
		// Only when the activity was started with the extra searchMoreCmyFromForHelpWall set to
		// "searchMoreCmy" is the submenu icon hidden; otherwise its visibility is left as the
		// layout or a recycled row had it.
		String searchMoreCmyFromForHelpWall = activity.getIntent().getStringExtra("searchMoreCmyFromForHelpWall");
		if (searchMoreCmyFromForHelpWall != null && searchMoreCmyFromForHelpWall.equals("searchMoreCmy")) {
			holder.submenuIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
