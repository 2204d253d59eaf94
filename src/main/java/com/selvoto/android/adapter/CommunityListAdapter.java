/*
 * Binds a list of community records to rows of a list view. getView inflates a row layout when no
 * recycled view is given, looks up its child views into a fresh CommunityViewHolder, then copies
 * record fields into the views and into a CommunityData. Missing fields get placeholders or empty
 * text. Head pictures are fetched through ImageLoader from ServerConfig.baseUrl plus the relative
 * picture path. The hosting Activity's intent decides whether the submenu button is hidden.
 */
package com.selvoto.android.adapter;

import android.app.Activity;
import android.util.Log;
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
import com.selvoto.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CommunityListAdapter extends BaseListAdapter {
	/**
	 * May be null; getCount then reports zero rows and getItem returns null.
	 */
	private List<CommunityCommunityinfo> communities;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Activity activity;
	private ArrayList<Map<String, Object>> itemMaps = null;

	public CommunityListAdapter(Activity activity,
			List<CommunityCommunityinfo> communities) {
		this.activity = activity;
		this.communities = communities;
		this.inflater = (LayoutInflater) activity
				.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		itemMaps = new ArrayList<Map<String, Object>>();
	}

	public final int getCount() {
		return this.communities == null ? 0 : this.communities.size();
	}

	public final Object getItem(int position) {
		return this.communities == null ? null : this.communities.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CommunityViewHolder holder;
		CommunityCommunityinfo communityCommunityinfo;
		// Setup failures, such as a null list or a position outside the list, return convertView
		// unchanged, which is null when no view was recycled.
		try {
			// A new holder is built on every call and is never set as the view's tag, so the child
			// lookups repeat for recycled rows too.
			holder = new CommunityViewHolder(this);
			communityCommunityinfo = communities.get(position);
			if (null == convertView) {
				view = inflater.inflate(R.layout.near_community_listview_item,
				        null);
			}
		} catch (Exception ex) {
			return convertView;
		}
		// Errors while binding are logged and the row is returned partly bound.
		try {
			holder.headPicView = (ImageView) view
			        .findViewById(R.id.createcmyitem_headpic_iv);
			holder.nameView = (TextView) view
			        .findViewById(R.id.createcmyitem_name_tv);
			holder.countView = (TextView) view
			        .findViewById(R.id.createcmyitem_count_tv);
			holder.sayView = (TextView) view
			        .findViewById(R.id.createcmyitem_say_tv);
			holder.maxCountView = (TextView) view
			        .findViewById(R.id.createcmyitem_maxcount_tv);
			holder.vipIconView = (ImageView) view
			        .findViewById(R.id.createcmyitem_isvip_iv);
			holder.submenuView = (ImageView) view
			        .findViewById(R.id.submenu_layout);
			holder.distanceView = (TextView) view
			        .findViewById(R.id.createcmyitem_distance_tv);

			// Collects the record's values, with 2000 as the member limit when none is given.
			CommunityData data = new CommunityData(this);
			// An id of 0 leaves communityId null.
			if (0 != communityCommunityinfo.getId()) {
				data.communityId = communityCommunityinfo.getId();
			}
			// 加载图片默认
			holder.headPicView
			        .setImageResource(R.drawable.avatar_community_default_loading);
			// The loading placeholder shows until ImageLoader replaces it; a record with no
			// picture path gets the plain default avatar instead.
			if (null != communityCommunityinfo.getCmyPicUrl()) {
				holder.headPicView.setVisibility(View.VISIBLE);
				data.picUrl = communityCommunityinfo.getCmyPicUrl();
				// The picture path is appended to ServerConfig.baseUrl with no separator added.
				String imageUrl = ServerConfig.baseUrl + data.picUrl;
				imageLoader.displayImage(imageUrl, holder.headPicView, 5);

			} else {
				holder.headPicView
				        .setImageResource(R.drawable.avatar_community_default);
			}
			if (null != communityCommunityinfo.getCmyName()) {
				data.name = communityCommunityinfo.getCmyName();

				holder.nameView.setText(data.name);
			} else {
				holder.nameView.setText("");
			}
			if (null != communityCommunityinfo.getMemberCount()) {
				data.memberCount = communityCommunityinfo.getMemberCount();
				holder.countView.setText(String.valueOf(data.memberCount));
			} else {
				holder.countView.setText("");
			}
			// Both branches show 2000 in the max label; only data.memberMax differs, taking the
			// server value when present.
			if (null != communityCommunityinfo.getMemberMax()) {
				data.memberMax = communityCommunityinfo.getMemberMax()
				        .intValue();
				holder.maxCountView.setText(String.valueOf("2000"));
			} else {
				holder.maxCountView.setText(String.valueOf("2000"));
				data.memberMax = 2000;
			}
			if (null != communityCommunityinfo.getIsVip()) {
				data.isVip = communityCommunityinfo.getIsVip();
				// Any non-zero flag shows the VIP icon; zero or a missing flag hides it.
				if (data.isVip != 0) {
					holder.vipIconView.setVisibility(View.VISIBLE);
				} else {
					holder.vipIconView.setVisibility(View.GONE);
				}

			} else {
				holder.vipIconView.setVisibility(View.GONE);
			}
			if (null != communityCommunityinfo.getCmyComment()) {
				data.comment = communityCommunityinfo.getCmyComment();
				holder.sayView.setText(data.comment);
			} else {
				holder.sayView.setText("");
			}
			if (null != communityCommunityinfo.getCreator_consumer()) {
				if (null != communityCommunityinfo.getCreator_consumer()
				        .getPopId()) {
					data.creatorId = communityCommunityinfo
					        .getCreator_consumer().getPopId();
				}
			}
			if (null != communityCommunityinfo.getShowTime()) {
				data.showTime = communityCommunityinfo.getShowTime();
			}
			// A null or empty distance string shows as 0m.
			String show_dis = communityCommunityinfo.getShow_dis();
			if (StringUtil.isNotEmpty(show_dis)) {
				holder.distanceView.setText(show_dis);
			} else {
				holder.distanceView.setText("0" + "m");
			}
			// Only an exact searchMoreCmy value in the activity's intent extra hides the submenu
			// button; other values and a missing extra leave its visibility as it was.
			String searchMoreCmyFromForHelpWall = activity.getIntent()
			        .getStringExtra("searchMoreCmyFromForHelpWall");
			if (null != searchMoreCmyFromForHelpWall
			        && searchMoreCmyFromForHelpWall
			                .equals("searchMoreCmy")) {
				// 从查找更多圈子进入时隐藏子菜单按钮
				holder.submenuView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("CommunityListAdapter", "Failed to bind community row " + position, e);
		}
		return view;
	}
}
