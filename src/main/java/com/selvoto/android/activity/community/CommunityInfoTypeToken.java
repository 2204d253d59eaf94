/*
 * Gson type token for a single CommunityCommunityinfo, used to parse one community object. The
 * activity field is only stored.
 */
package com.selvoto.android.activity.community;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

final class CommunityInfoTypeToken extends TypeToken<CommunityCommunityinfo> {

    final CmyCreateActivity activity;
    
    CommunityInfoTypeToken(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
