/*
 * Toggles the reply section: each click flips repliesExpanded, updates the reply count label and
 * the arrow icon, and either renders the replies through showRepliesFor or hides replyLayout.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

import com.selvoto.android.R;

final class SeePeopleHelpInfoReplyExpandListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoReplyExpandListener(
			final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int size = activity.replies.size();

		activity.repliesExpanded = !activity.repliesExpanded;
		if (activity.repliesExpanded) {
			// Both branches show the same count, so three replies give the label with 3 in
			// brackets whether expanded or not.
			activity.replyCount.setText("回复(" + size + ")");
			activity.arrowImage.setImageResource(R.drawable.appitem_expand);
			SeePeopleHelpInfoActivity.showRepliesFor(activity, activity.replies);
		} else {
			activity.replyCount.setText("回复(" + size + ")");
			activity.arrowImage.setImageResource(R.drawable.appitem_contract);
			activity.replyLayout.setVisibility(View.GONE);
		}
	}

}
