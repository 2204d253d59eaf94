/*
 * Gson type token for List<CommunityCommunityinfo>; the search screen uses it to deserialize the
 * cmy_list value of a reply.
 */
package com.selvoto.android.activity.community;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.List;

final class SearchMoreCommunityListTypeToken extends TypeToken<List<CommunityCommunityinfo>> {
	
	final SearchMoreCommunityActivity activity;
	
	SearchMoreCommunityListTypeToken(SearchMoreCommunityActivity activity) {
		this.activity = activity;
	}
}
