/*
 * Gson TypeToken that captures the generic type List<CommunityCommunityinfo>, so Gson can parse a
 * JSON array into that list type despite erasure.
 */
package com.selvoto.android.activity.forhelpwall;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.List;

final class CommunityListTypeToken extends TypeToken<List<CommunityCommunityinfo>> {

    final ChoiceBroadcastCommunityPeopleActivity activity;

    /**
     * Create a new instance of CommunityListTypeToken
     */
    CommunityListTypeToken(ChoiceBroadcastCommunityPeopleActivity activity) {
	super();
	this.activity = activity;
    }
}
