/*
 * Gson type token that captures List<CommunityCommunityinfo>, so JSON can be parsed into a generic
 * list of that element type.
 */
package com.selvoto.android.activity.forhelpwall;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.List;

final class CommunityInfoListType extends TypeToken<List<CommunityCommunityinfo>> {

    final ForHelpWallActivity activity;

	CommunityInfoListType(final ForHelpWallActivity activity) {
		this.activity = activity;
	}
}
