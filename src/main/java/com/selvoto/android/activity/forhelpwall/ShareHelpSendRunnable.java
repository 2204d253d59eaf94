package com.selvoto.android.activity.forhelpwall;

import com.selvoto.android.api.ShareUrls;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.share.LogShareReqhelp;

import java.util.HashMap;
import java.util.Map;

/**
 * 发起分享记录<br>
 */
final class ShareHelpSendRunnable implements Runnable {

    final ShareHelpActivity activity;

    /**
     * Posts a share record built from the customer's popId, the request id and sendType, using
     * request code 1. Unboxing throws if either id is null.
     */
    public final void run() {
	final Long popId = activity.customer.getPopId();
	final Long id = activity.reqhelp.getId();
	final LogShareReqhelp pojoShare = new LogShareReqhelp(popId.longValue(), id.longValue(),
	    activity.sendType);
	SelvotoData selvotoData = new SelvotoData();
	// The share record goes as a JSON string inside selvotoData, and popId is also sent as its
	// own entry.
	selvotoData.putContent("share", activity.gson.toJson(pojoShare));
	selvotoData.putContent("popId", popId);
	Map<String, Object> requestMap = new HashMap<String, Object>();
	requestMap.put("selvotoData", selvotoData);
	activity.requestWithParams(1, ShareUrls.shareReqhelpLogUrl, requestMap);
    }

    /**
     * Create a new instance of ShareHelpSendRunnable
     */
    ShareHelpSendRunnable(ShareHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
