/*
 * Plain record of one community's shown fields, filled by SearchCommunityAdapter.getView while
 * binding a row and kept only for that call.
 */
package com.selvoto.android.adapter;

final class CommunityInfoHolder {
	final SearchCommunityAdapter adapter;
	public Integer id;
	public String name;
	public Integer memberCount;
	public Integer memberMax;
	public String comment;
	public Integer isVip;
	public String picUrl;
	public Long creatorPopId;
	public String showTime;
	
	CommunityInfoHolder(SearchCommunityAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
