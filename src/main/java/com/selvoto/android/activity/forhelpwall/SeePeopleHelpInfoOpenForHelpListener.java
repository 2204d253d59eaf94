/*
 * Opens SeeForHelpInfoActivity on the request being viewed, passed as "reqhelpReqhelpinfo"
 * together with the fixed helpType "other_people_forhelp_type".
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Bundle;
import android.view.View;

final class SeePeopleHelpInfoOpenForHelpListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoOpenForHelpListener(
			final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Bundle bnd=new Bundle();
		bnd.putSerializable("reqhelpReqhelpinfo", activity.reqhelp);
		bnd.putString("helpType", "other_people_forhelp_type");
		activity.openActivityWithBundle(SeeForHelpInfoActivity.class, bnd);
	}

}
