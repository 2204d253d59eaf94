/*
 * Keeps one row's selection state in ChoicePoprelationListAdapter in step with its checkbox.
 * Checking adds the user's maps to the adapter's collections and to the activity's resultList,
 * indexed by popId. Unchecking looks the same maps up by popId and removes them. The gallery
 * adapter is refreshed after either path.
 */
package com.selvoto.android.activity.strangerhelp;

import android.widget.CompoundButton;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

final class ChoicePoprelationCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	final ChoicePoprelationListAdapter adapter;

	ChoicePoprelationCheckListener(
			ChoicePoprelationListAdapter choicepoprelationlistadapter,
			ConsumerUseraccount consumerUseraccount, int position) {
		adapter = choicepoprelationlistadapter;
		user = consumerUseraccount;
		this.position = position;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		try {
			String popid = user.getPopId().toString();
			String userNickName = user.getNickName();
			if (flag) {
				Map selected = new HashMap();
				selected.put("popId", popid);
				selected.put("nickName", userNickName);
				adapter.selectedItems.add(selected);
				adapter.selectedPopIds.put(popid, selected);
				Map selectedHeadPhotos = new HashMap();
				// The head-photo map is added even when it is empty, so resultList gains one entry
				// per checked user, with headPhotoUrl present only when a picture URL exists.
				if (!StringUtil.isEmpty(user.getFheadPicUrl()))
					selectedHeadPhotos.put("headPhotoUrl",
							user.getFheadPicUrl());
				adapter.activity.resultList.add(selectedHeadPhotos);
				adapter.selectedHeadPhotos.put(popid, selectedHeadPhotos);
				adapter.checkedStates.put(position, true);
			} else {
				// List.remove matches with equals, so the map fetched by popId removes the entry
				// added when this user was checked.
				Map map = adapter.selectedPopIds.get(popid);
				adapter.selectedItems.remove(map);
				map = adapter.selectedHeadPhotos.get(popid);
				adapter.activity.resultList.remove(map);
				adapter.checkedStates.delete(position);
			}
		} catch (Exception exception) {
			// If getPopId() returns null, the toString call above throws here; the trace is
			// printed and the gallery refresh below still runs.
			exception.printStackTrace();
		}
		adapter.activity.galleryAdapter.notifyDataSetChanged();
	}

	private final ConsumerUseraccount user;
	private final int position;
}
