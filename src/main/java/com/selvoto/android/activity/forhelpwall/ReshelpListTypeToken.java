/*
 * Gson type token for List<ReshelpReshelpinfo>, used to deserialize a JSON array of responses into
 * a typed list.
 */
package com.selvoto.android.activity.forhelpwall;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;

import java.util.List;

final class ReshelpListTypeToken extends
		TypeToken<List<ReshelpReshelpinfo>> {

	final SeeForHelpInfoActivity activity;

	ReshelpListTypeToken(SeeForHelpInfoActivity seeforhelpinfoactivity) {
		activity = seeforhelpinfoactivity;
	}
}
