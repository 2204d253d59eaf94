/*
 * Opens CmyCreateActivity for one community row. The click handler copies the ten data fields of a
 * CommunityData2 snapshot into Intent extras, then starts the activity from the owning adapter's
 * context.
 */
package com.selvoto.android.adapter;

import android.content.Intent;

import com.selvoto.android.activity.community.CmyCreateActivity;

final class CommunityClickListener implements android.view.View.OnClickListener {

    final MyCommunityAdapter adapter;
    private final CommunityData2 data;

    CommunityClickListener(MyCommunityAdapter adapter, CommunityData2 data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(adapter.context, CmyCreateActivity.class);
        // cmyId, the two counts, creatorPopId and vip are boxed types, so putExtra picks its
        // Serializable overload. A null value is therefore stored as null rather than unboxed.
        intent.putExtra("cmyId", data.cmyId);
        intent.putExtra("cmyName", data.cmyName);
        intent.putExtra("cmyComment", data.cmyComment);
        intent.putExtra("maxMemberCount", data.maxMemberCount);
        intent.putExtra("memberCount", data.memberCount);
        intent.putExtra("cmyHeadPic", data.headPic);
        intent.putExtra("cmyCreateTime", data.showTime);
        intent.putExtra("creatorPopId", data.creatorPopId);
        intent.putExtra("isVip", data.vip);
        intent.putExtra("create_addr", data.createAddr);
        adapter.context.startActivity(intent);
    }
}
