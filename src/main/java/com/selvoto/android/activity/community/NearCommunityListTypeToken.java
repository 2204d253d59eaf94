/*
 * Gson type token for List<CommunityCommunityinfo>, so getType() yields the generic list type that
 * community lists are deserialized into.
 */
package com.selvoto.android.activity.community;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.List;

final class NearCommunityListTypeToken extends TypeToken<List<CommunityCommunityinfo>> {
	 
	final NearCommunityActivity activity;
	
	NearCommunityListTypeToken(NearCommunityActivity activity) {
		this.activity = activity;
	}
}
