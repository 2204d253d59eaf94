/*
 * Gson type token for List<ReqhelpReqhelpinfo>, so a JSON array of help requests can be
 * deserialized despite type erasure.
 */
package com.selvoto.android.activity.forhelpwall;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;

import java.util.List;

final class ForHelpListTypeToken extends TypeToken<List<ReqhelpReqhelpinfo>> {

	final ForHelpWallActivity activity;

	ForHelpListTypeToken(ForHelpWallActivity forhelpwallactivity) {
		activity = forhelpwallactivity;
	}
}
