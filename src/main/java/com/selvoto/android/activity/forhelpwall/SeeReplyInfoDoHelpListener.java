/*
 * Starts DoHelpActivity from the reply screen with the request, the reply, the helper's pop id
 * under "reply" and the reply's consumer under "reshelped".
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Bundle;
import android.view.View;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class SeeReplyInfoDoHelpListener implements
		View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoDoHelpListener(final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// reshelpInfo must already be loaded, since this handler has no try block.
		ConsumerUseraccount reshelped = activity.reshelpInfo.getReshelp_consumer();
		Bundle bnd = new Bundle();
		bnd.putSerializable("forHelpInfo", activity.reqhelpInfo);
		bnd.putSerializable("helpInfo", activity.reshelpInfo);
		bnd.putString("reply", activity.helperPopId);
		bnd.putSerializable("reshelped", reshelped);

		activity.openActivityWithBundle(DoHelpActivity.class, bnd);
	}

}
