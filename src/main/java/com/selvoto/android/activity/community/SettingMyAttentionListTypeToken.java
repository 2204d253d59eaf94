/*
 * Gson type token for List<CommunityCommunityinfo>; the joined-communities screen uses its type to
 * read the cmy_list value of a reply.
 */
package com.selvoto.android.activity.community;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.List;

/** 社区列表ListView */
final class SettingMyAttentionListTypeToken extends TypeToken<List<CommunityCommunityinfo>> {
		
	final SettingMyAttentionCommunityActivity activity;
	
	SettingMyAttentionListTypeToken(SettingMyAttentionCommunityActivity activity) {
		this.activity = activity;
	}
}
