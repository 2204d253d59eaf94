/*
 * Gson type token that keeps the full generic type List<CommunityCommunityinfo>, so a JSON array
 * can be parsed into that list. The activity field is only stored.
 */
package com.selvoto.android.activity.community;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.List;

final class CommunityInfoListTypeToken extends TypeToken<List<CommunityCommunityinfo>> {

    final ChoiceMoreCommunityActivity activity;

    CommunityInfoListTypeToken(ChoiceMoreCommunityActivity activity) {
        this.activity = activity;
    }
}
