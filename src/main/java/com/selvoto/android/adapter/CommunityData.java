/*
 * Plain value holder for one community row's fields, filled from the server record by
 * CommunityListAdapter while it binds that row.
 */
package com.selvoto.android.adapter;

final class CommunityData {
    final CommunityListAdapter adapter;

    public Integer communityId;
    public String picUrl;
    public String name;
    public Integer memberCount;
    public Integer memberMax;
    public String comment;
    public Integer isVip;
    public Long creatorId;
    public String showTime;

    CommunityData(CommunityListAdapter adapter) {
        this.adapter = adapter;
    }
}
