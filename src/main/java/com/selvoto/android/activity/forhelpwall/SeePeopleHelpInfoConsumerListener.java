/*
 * Opens a chat from the help-info screen, picking the partner by helpType: for "reshelp_people" it
 * is the consumer attached to the request, otherwise the activity's own consumer. A failure is
 * logged and shown to the user as a short toast.
 */
package com.selvoto.android.activity.forhelpwall;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class SeePeopleHelpInfoConsumerListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoConsumerListener(
			final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			if ("reshelp_people".equals(activity.helpType)) {
				ConsumerUseraccount consumer = activity.reqhelp.getConsumer();
				if (consumer != null) {
					SeePeopleHelpInfoActivity.openChatFor(activity, consumer);
				}
			} else {
				SeePeopleHelpInfoActivity.openChatFor(activity, activity.consumer);
			}
		} catch (Exception e) {
			Log.e("SeePeopleHelpInfo", "无法打开聊天", e);
			Toast.makeText(activity, "无法打开聊天", Toast.LENGTH_SHORT).show();
		}
	}

}
