/*
 * Opens SeeForHelpInfoActivity on the request behind this reply, passed as "reqhelpReqhelpinfo"
 * together with the fixed helpType "other_people_forhelp_type".
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Bundle;
import android.view.View;

final class SeeReplyInfoOpenForHelpListener implements
		View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoOpenForHelpListener(
			final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Bundle bnd=new Bundle();
		bnd.putSerializable("reqhelpReqhelpinfo", activity.reqhelpInfo);
		bnd.putString("helpType", "other_people_forhelp_type");
		activity.openActivityWithBundle(SeeForHelpInfoActivity.class, bnd);
	}

}
