/*
 * Gson TypeToken subclass that fixes the generic type to CommunityCommunityinfo, so
 * CommunityDao.queryInfos can pass its Type to Gson.fromJson.
 */
package com.selvoto.android.database;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

final class CommunityTypeToken extends TypeToken<CommunityCommunityinfo>
{
	final CommunityDao owner;
	CommunityTypeToken(CommunityDao dao)
	{
		this.owner = dao;
	}
}
