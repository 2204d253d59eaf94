/*
 * Starts DoHelpActivity with the request, the reply, the helper's pop id under "reply" and the
 * reply's consumer under "reshelped", all read from the activity's current state.
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Bundle;
import android.view.View;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class SeePeopleHelpInfoDoHelpListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoDoHelpListener(final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// activity.reshelp must already be set, since this handler has no try block.
		ConsumerUseraccount reshelped = activity.reshelp.getReshelp_consumer();
		Bundle bnd = new Bundle();
		bnd.putSerializable("forHelpInfo", activity.reqhelp);
		bnd.putSerializable("helpInfo", activity.reshelp);
		bnd.putString("reply", activity.helperPopId);
		bnd.putSerializable("reshelped", reshelped);
		activity.openActivityWithBundle(DoHelpActivity.class, bnd);
	}

}
