/*
 * List adapter drawing one row per CommunityCommunityinfo, with avatar, name, member count, member
 * maximum, comment and a check box. Check state is not kept in the rows. Each getView reads it
 * from the activity's selectedCommunityMap, and CommunityCheckedChangeListener writes it back
 * there, so recycled views show the right state at any position. Tapping the check box's parent
 * view flips the box through CommunityRowClickListener, which fires the same change listener.
 */
package com.selvoto.android.activity.forhelpwall;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.ViewUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 社区列表Adapter<br>
 */
public final class CommunityPeopleAdapter extends BaseListAdapter {

    final ChoiceBroadcastCommunityPeopleActivity activity;
    private LayoutInflater inflater;
    private ImageLoader loader;
    /**
     * The caller's list object is kept rather than copied, so additions made through
     * addCommunities or by the caller appear once the list view refreshes.
     */
    private List<CommunityCommunityinfo> communityList;

    /**
     * Create a new instance of CommunityPeopleAdapter
     */
    public CommunityPeopleAdapter(ChoiceBroadcastCommunityPeopleActivity activity, Activity context, List communityList) {
	super();
	this.activity = activity;
	this.communityList = communityList;
	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	loader = new ImageLoader(context);
    }

    /**
     * Only appends. Nothing here notifies observers, so the caller must trigger the redraw.
     */
    public final void addCommunities(List<CommunityCommunityinfo> communities) {
	this.communityList.addAll(communities);
    }

    public final int getCount() {
	return communityList.size();
    }

    public final Object getItem(int position) {
	return communityList.get(position);
    }

    public final long getItemId(int position) {
	return position;
    }

    public final View getView(int position, View itemView, ViewGroup parent) {
	CommunityPeopleHolder holder;
	if(itemView == null)
	    itemView = inflater.inflate(R.layout.choice_community_listview_item, null);
	// A view without a tag gets a new holder stored in its tag. The holder caches the child views,
	// so later binds of the same view skip findViewById.
	if(itemView.getTag() == null) {
	    holder = new CommunityPeopleHolder(this);
	    itemView.setTag(holder);
	    holder.headView = (ImageView) itemView.findViewById(R.id.head_photo);
	    holder.defaultHeadView = (ImageView) itemView.findViewById(R.id.head_photo_def);
	    holder.nameView = (TextView) itemView.findViewById(R.id.name_tv);
	    holder.countView = (TextView) itemView.findViewById(R.id.count_tv);
	    holder.maxCountView = (TextView) itemView.findViewById(R.id.maxcount_tv);
	    holder.sayView = (TextView) itemView.findViewById(R.id.say_tv);
	    holder.checkBox = (CheckBox) itemView.findViewById(R.id.cb_community);
	    holder.checkBox.setOnCheckedChangeListener(null);
	} else {
	    holder = (CommunityPeopleHolder) itemView.getTag();
	}

	CommunityCommunityinfo communityinfo = communityList.get(position);
	// The activity's maps are created lazily if still null, because the check-state lookup below
	// and the change listener both need them.
	if(activity.selectedCommunityMap == null)
	    activity.selectedCommunityMap = new HashMap<Integer, Object>();
	if(activity.idNameMap == null)
	    activity.idNameMap = new HashMap<Integer, String>();

	if(!StringUtil.isEmpty(communityinfo.getCmyPicUrl())) {
	    String cmyPicUrl = (new StringBuilder()).append(ServerConfig.baseUrl)
		.append(communityinfo.getCmyPicUrl())
		.toString();
	    loader.displayImage(cmyPicUrl, holder.headView, 5);
	    holder.defaultHeadView.setVisibility(View.GONE);
	    holder.headView.setVisibility(View.VISIBLE);
	} else {
	    holder.headView.setBackgroundResource(R.drawable.avatar_community_default);
	    holder.defaultHeadView.setVisibility(View.VISIBLE);
	    holder.headView.setVisibility(View.GONE);
	}

	if(!StringUtil.isEmpty(communityinfo.getCmyName()))
	    holder.nameView.setText(communityinfo.getCmyName());
	else
	    holder.nameView.setText("");
	if(communityinfo.getMemberCount() != null)
	    holder.countView.setText(communityinfo.getMemberCount().toString());
	else
	    holder.countView.setText("");
	if(communityinfo.getMemberMax() != null)
	    holder.maxCountView.setText(String.valueOf(communityinfo.getMemberMax().intValue()));
	else
	    holder.maxCountView.setText(String.valueOf(2000));
	if(!StringUtil.isEmpty(communityinfo.getCmyComment()))
	    holder.sayView.setText(communityinfo.getCmyComment());
	else
	    holder.sayView.setText("");

	// Both listeners are cleared before setChecked. Otherwise, restoring a recycled row's state
	// would fire the listener bound to that view's previous community and add or remove the wrong
	// entry in the selection.
	View parentView = ViewUtil.getParentView(holder.checkBox);
	parentView.setOnClickListener(null);
	holder.checkBox.setOnCheckedChangeListener(null);
	int communityId = communityinfo.getId();
	if(activity.selectedCommunityMap.containsKey(Integer.valueOf(communityId))) {
	    holder.checkBox.setChecked(true);
	} else {
	    holder.checkBox.setChecked(false);
	}

	// New listeners bound to this position's community and holder are attached only after the
	// state is set, so only user taps change the selection.
	parentView.setOnClickListener(new CommunityRowClickListener(this, holder));
	holder.checkBox.setOnCheckedChangeListener(new CommunityCheckedChangeListener(this,
	    communityinfo));
	return itemView;
    }
}
