/*
 * AsyncTask that parses "cmy_list" from a SelvotoData into the activity's communities and stores
 * them locally.
 */
package com.selvoto.android.activity.strangerhelp;

import android.os.AsyncTask;

import com.selvoto.android.database.CommunityDao;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.List;

final class NearPeopleLoadCommunitiesTask extends AsyncTask {

	final NearPeopleActivity activity;

	NearPeopleLoadCommunitiesTask(NearPeopleActivity nearpeopleactivity,
			SelvotoData populardata) {
		activity = nearpeopleactivity;
		userData = populardata;
	}

	private Integer loadCommunities() {
		try {
			// If parsing throws, the assignment never happens and communities keeps its earlier
			// value; nothing is deleted or saved.
			activity.communities = (List) userData.getObjectFromJsonValue(
					"cmy_list",
					CommunityCommunityinfo.getListTypeToken());
			if (activity.communities != null) {
				// Deletion runs before saving, so the stored rows for this customer's popId are
				// replaced by the new list. A null list leaves them untouched.
				CommunityDao.deleteByPopId(activity.customer.getPopId());
				activity.communityDao.saveCommunities(activity.communities);
			}
		} catch (Exception e) {
		}
		// The result is always null; callers cannot tell success from a swallowed failure.
		return null;
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadCommunities();
	}

	private final SelvotoData userData;
}
