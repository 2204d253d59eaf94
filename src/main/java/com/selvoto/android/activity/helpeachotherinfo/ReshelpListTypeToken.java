/*
 * Gson type token for a list of ReshelpReshelpinfo that RecordMyHelpActivity uses to parse its
 * cached rows as one array.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;

import java.util.List;

final class ReshelpListTypeToken extends TypeToken<List<ReshelpReshelpinfo>> {
	final RecordMyHelpActivity activity;

	ReshelpListTypeToken(RecordMyHelpActivity activity) {
		super();
		this.activity = activity;
	}
}
