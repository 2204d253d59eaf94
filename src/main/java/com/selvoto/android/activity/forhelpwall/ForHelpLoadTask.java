/*
 * Refreshes the help wall in the background. onPreExecute shows progress and asks for a location
 * fix. doInBackground posts a query to the URL given as the first argument, with the query chosen
 * by the activity's currentTab and currentType. onPostExecute ends the list's refresh and hands
 * the JSON reply to the activity. The task writes the activity's timestamp and page counters, and
 * it passes the reply through resultJson rather than through its return value.
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.AsyncTask;

import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.AppClient;
import com.selvoto.android.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class ForHelpLoadTask extends AsyncTask {

	final ForHelpWallActivity activity;
	/**
	 * Raw JSON reply, set on the worker thread and read in onPostExecute; it stays null when the
	 * post throws.
	 */
	String resultJson;

	ForHelpLoadTask(ForHelpWallActivity forhelpwallactivity) {
		activity = forhelpwallactivity;
		resultJson = null;
	}

	private String buildAndPost(String urls[]) {
		String s;
		AppClient appclient;
		Map map;
		SelvotoData popersondata;
		s = null;
		appclient = new AppClient(urls[0]);
		map = new HashMap();
		popersondata = new SelvotoData();
		// Fresh timestamp kept on the activity and sent with the nearby query.
		activity.timestamp = DateUtils.formatDateTime(new Date());
		String longitudeString = String.valueOf(BaseApp.longitude);
		String latitudeString = String.valueOf(BaseApp.latitude);

		// Without preferences, the order defaults to "time" and the catalog is sent as null.
		String typeName = "time";
		String categoryName = null;
		if (activity.myPreferences != null) {
			typeName = activity.myPreferences.getString("type_name", "time");
			categoryName = activity.myPreferences.getString("category_name", null);
		}
		// currentTab picks broadcast or direction; within broadcast, currentType picks nearby or
		// community.
		switch (activity.currentTab) {
		case broadcastForHelpType:
			switch (activity.currentType) {
			case nearForHelpType:
				// A refresh starts again at page 1, set before the page index is read.
				activity.nearPage = 1;
				popersondata.putContent("popId", activity.popId);
				popersondata
						.putContent("pageIndex", String.valueOf(activity.nearPage));
				popersondata.putContent("communityId", null);
				popersondata.putContent("catalog", categoryName);
				popersondata.putContent("orderType", typeName);
				popersondata.put("timeStamp", activity.timestamp);
				if (longitudeString != null && latitudeString != null) {
					popersondata.putContent("longitude", longitudeString);
					popersondata.putContent("latitude", latitudeString);
				} else {
					return "";
				}
				break;

			// The community query sends communityId and resets cmyPage to 1 before its page index
			// is read.
			case communityForHelpType:
				popersondata.put("popId", activity.popId);
				popersondata.put("communityId", activity.communityId);
				popersondata.putContent("catalog", categoryName);
				popersondata.putContent("orderType", typeName);
				activity.cmyPage = 1;
				popersondata.put("pageIndex",
						String.valueOf(activity.cmyPage));
				popersondata.putContent("longitude", longitudeString);
				popersondata.putContent("latitude", latitudeString);
				break;
			}

			break;

		// The direction query sends popId, page 1 through myPage, and the coordinates, with no
		// catalog or order type.
		case directionForHelpType:
			popersondata.put("popId", activity.popId);
			activity.myPage = 1;
			popersondata.put("pageIndex", String.valueOf(activity.myPage));
			popersondata.putContent("longitude", longitudeString);
			popersondata.putContent("latitude", latitudeString);

			break;
		}
		// All parameters travel under the single "selvotoData" key.
		map.put("selvotoData", popersondata);

		try {
			// The method returns null here; the reply reaches onPostExecute through resultJson
			// instead.
			resultJson = appclient.uploadData(map);
			return s;
		} catch (Exception exception) {
			return s;
		}
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		// The first execute argument is the request URL.
		return buildAndPost((String[]) aobj);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object obj) {
		try {
			activity.listView.onRefreshComplete();
			// The activity makes its extra request to topStarDailyUrl only when popId is
			// non-empty.
			if (activity.popId != null && !"".equals(activity.popId))
				activity.requestWithoutParams(0xc8,
						HelpUrls.topStarDailyUrl);
			// A null reply, left by a failed post, sends no message.
			if (resultJson != null)
				activity.sendTaskMessage(0x0, 10000, resultJson);
		} catch (Exception e) {
		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground, which reads BaseApp.longitude and
		// BaseApp.latitude.
		activity.showProgress();
		BaseApp.locationClient.requestLocation();
	}

	@Override
	protected final void onProgressUpdate(Object aobj[]) {
	}

}
