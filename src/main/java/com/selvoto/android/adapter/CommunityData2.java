/*
 * Mutable per-row snapshot that MyCommunityAdapter.getView fills and hands to
 * CommunityClickListener. Any field left unset stays null.
 */
package com.selvoto.android.adapter;

final class CommunityData2 {

    public Integer cmyId;
    public String cmyName;
    public String cmyComment;
    public Integer maxMemberCount;
    public Integer memberCount;
    public Long creatorPopId;
    public String headPic;
    public String showTime;
    public Integer vip;
    public String createAddr;
    final MyCommunityAdapter adapter;

    CommunityData2(MyCommunityAdapter adapter) {
        this.adapter = adapter;
    }
}
