/*
 * Keeps the activity's selection state in step with one community row's check box. Checking stores
 * id to name in selectedCommunityMap, adds a slim copy to selectedCommunities and stores id to
 * picture URL in idNameMap. Unchecking removes the id from selectedCommunityMap and
 * selectedCommunities. Failures are logged and swallowed.
 */
package com.selvoto.android.activity.forhelpwall;

import android.widget.CompoundButton;

import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

final class CommunityCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final CommunityPeopleAdapter adapter;
    private final CommunityCommunityinfo community;

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	try {
	    ChoiceBroadcastCommunityPeopleActivity activity = adapter.activity;
            int communityId = community.getId();
	    // When StringUtil.isEmpty reports the name empty, "" is stored instead, so a selected id
	    // maps to a string rather than to null.
	    String communityName = "";
	    if(!com.selvoto.android.util.StringUtil.isEmpty(community.getCmyName()))
		communityName = community.getCmyName();

            // A copy carrying only the id and picture URL goes into selectedCommunities, so
            // removal below matches entries by id rather than by object identity.
            CommunityCommunityinfo tempCommunity = new CommunityCommunityinfo();
            tempCommunity.setId(communityId);
	    if(!com.selvoto.android.util.StringUtil.isEmpty(community.getCmyPicUrl()))
                tempCommunity.setCmyPicUrl(community.getCmyPicUrl());
	    if(isChecked) {
		activity.selectedCommunityMap.put(Integer.valueOf(communityId), communityName);
		adapter.activity.selectedCommunities.add(tempCommunity);
		activity.idNameMap.put(Integer.valueOf(communityId), community.getCmyPicUrl());
	    } else {
		activity.selectedCommunityMap.remove(Integer.valueOf(communityId));
		for (int i = 0; i < adapter.activity.selectedCommunities.size(); i++) {
                    CommunityCommunityinfo communityCommunityinfo = adapter.activity.selectedCommunities.get(i);
                    if (communityCommunityinfo.getId() == communityId) {
                        adapter.activity.selectedCommunities.remove(i);
                    }
                }
	    }
	} catch(Exception e) {
	    android.util.Log.w("CommunityCheckedChange", "Failed to update community selection", e);
	}
	// Outside the try, so the gallery redraws even when the selection update failed.
	adapter.activity.galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Create a new instance of CommunityCheckedChangeListener
     */
    CommunityCheckedChangeListener(CommunityPeopleAdapter adpter,
                                   CommunityCommunityinfo community) {
	super();
	adapter = adpter;
	this.community = community;
    }
}
