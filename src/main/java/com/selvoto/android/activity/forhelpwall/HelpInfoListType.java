/*
 * Gson type token that captures List<ReqhelpReqhelpinfo>, so JSON can be parsed into a generic
 * list of that element type.
 */
package com.selvoto.android.activity.forhelpwall;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;

import java.util.List;

final class HelpInfoListType extends TypeToken<List<ReqhelpReqhelpinfo>> {

    final ForHelpWallActivity activity;

	HelpInfoListType(final ForHelpWallActivity activity) {
		this.activity = activity;
	}
}
