/*
 * Syncs the locally stored relation between the signed-in user and the reply's helper with the
 * server response held in data. Both pop ids key a lookup through dataLoader, and the relation
 * type comes from a ConsumerPoprelative parsed from the "message" JSON value. The result is either
 * a new relation row or an update of the stored account.
 */
package com.selvoto.android.activity.forhelpwall;

import android.util.Log;

import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class SeeReplyInfoUpdateRelationTask implements Runnable {

	final SeeReplyInfoActivity activity;
	private final SelvotoData data;

	SeeReplyInfoUpdateRelationTask(
			final SeeReplyInfoActivity activity, final SelvotoData data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public final void run() {
		try {
			Long myPopId = activity.loginCustomer.getPopId();
			Long helperPopId = activity.reshelpInfo.getFresHelperPopId();

			ConsumerUseraccount consumer = activity.dataLoader.getRelation(
					myPopId, helperPopId);

			// Parsing runs before the branch, so an exception here skips both the insert and the
			// update.
			ConsumerPoprelative relativeInfo = data.getObjectFromJsonValue(
					"message", ConsumerPoprelative.getTypeToken());
			// With no stored account, the reply's consumer is inserted as is. Otherwise the stored
			// account gets the new relation type. Any failure is logged.
			if (consumer == null) {
				ConsumerUseraccount helper = activity.reshelpInfo.getReshelp_consumer();

				activity.dataLoader.insertRelation(myPopId,helper);
			} else {
				// relativeInfo must be non-null in this branch, since its relation type is copied
				// onto the stored account.
				consumer = activity.dataLoader.getRelation(myPopId,helperPopId);

				if (consumer != null) {
					consumer.setRel_type(relativeInfo.getPoprelType());
					activity.dataLoader.updateRelation(myPopId, consumer);
				}
			}
		} catch (Exception e) {
			Log.e("SeeReplyInfoUpdateRelationTask", "Failed to update local relation", e);
		}
	}

}
