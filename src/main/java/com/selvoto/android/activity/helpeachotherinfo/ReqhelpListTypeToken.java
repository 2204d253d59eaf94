/*
 * Gson type token for a list of ReqhelpReqhelpinfo; subclassing TypeToken keeps the generic
 * element type that erasure would otherwise lose.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;

import java.util.List;

final class ReqhelpListTypeToken extends TypeToken<List<ReqhelpReqhelpinfo>> {
	final RecordMyForHelpActivity activity;

	ReqhelpListTypeToken(RecordMyForHelpActivity activity) {
		super();
		this.activity = activity;
	}
}
