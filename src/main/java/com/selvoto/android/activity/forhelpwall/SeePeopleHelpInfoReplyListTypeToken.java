/*
 * Subclasses Gson's TypeToken to capture the generic type List<ReshelpReshelpinfo>, so a JSON
 * reply list can be parsed with its element type kept.
 */
package com.selvoto.android.activity.forhelpwall;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;

import java.util.List;

final class SeePeopleHelpInfoReplyListTypeToken extends
		TypeToken<List<ReshelpReshelpinfo>> {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoReplyListTypeToken(
			final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

}
