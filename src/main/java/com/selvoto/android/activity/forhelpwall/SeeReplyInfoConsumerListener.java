/*
 * Opens a chat from the reply screen: for helpType "reshelp_people" with the consumer attached to
 * the request, otherwise with responderAccount. A request without a consumer opens nothing, and
 * any exception is only logged.
 */
package com.selvoto.android.activity.forhelpwall;

import android.util.Log;
import android.view.View;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class SeeReplyInfoConsumerListener implements
		View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoConsumerListener(final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			if ("reshelp_people".equals(activity.helpType)) {
				ConsumerUseraccount consumer = activity.reqhelpInfo
						.getConsumer();
				if (consumer != null) {
					SeeReplyInfoActivity.startChat(activity, consumer);
				}
			} else {
				SeeReplyInfoActivity.startChat(activity, activity.responderAccount);
			}
		} catch (Exception e) {
			Log.e("SeeReplyInfoConsumer", "Unable to start chat", e);
		}
	}

}
