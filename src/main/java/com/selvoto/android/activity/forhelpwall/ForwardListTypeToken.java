/*
 * Gson type token for List<ReqhelpForwardreqhelp>, letting Gson build a typed list of forwards
 * from a JSON array.
 */
package com.selvoto.android.activity.forhelpwall;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;

import java.util.List;

final class ForwardListTypeToken extends
		TypeToken<List<ReqhelpForwardreqhelp>> {

	final SeeForHelpInfoActivity activity;

	ForwardListTypeToken(SeeForHelpInfoActivity seeforhelpinfoactivity) {
		activity = seeforhelpinfoactivity;
	}
}
