/*
 * Writes the friends' alias names from an account list into the activity's preferences on a
 * background thread, keyed by account.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.StringUtil;

import java.util.List;

final class SaveAliasNamesTask
		extends
		AsyncTask {

	SaveAliasNamesTask(NearPeopleActivity activity, List aliasList) {
		super();
		this.activity = activity;
		this.aliasList = aliasList;
	}

	protected final Object doInBackground(Object as[]) {
		SharedPreferences.Editor editor = activity.preferences.edit();
		// Accounts with an empty alias are skipped, and entries already in the preferences are not
		// removed. Only non-empty aliases are added or overwritten.
		for (int i = 0; i < aliasList.size(); i++) {
			ConsumerUseraccount consumerUseraccount =
					(ConsumerUseraccount) aliasList.get(i);
			String aliasName = consumerUseraccount.getFriendAliasName();
			String popAccount = consumerUseraccount.getPopAccount();

			if (!StringUtil.isEmpty(aliasName)) {
				// The key is the pop account, so the same account appearing twice keeps the later
				// alias.
				editor.putString(popAccount, aliasName);
			}
		}

		// A single commit writes all the changes at once.
		editor.commit();
		return null;
	}

	protected final void onPostExecute(Object obj) {
		// doInBackground returns null, so the cast and the value passed on are always null.
		super.onPostExecute((Integer) obj);
	}

	private final NearPeopleActivity activity;
	private final List aliasList;
}
