/*
 * Keeps one row's selection state in ChoiceStrangerListAdapter in step with its checkbox, using
 * the same popId-keyed maps and resultList bookkeeping as the relation list. Unlike that listener,
 * it has no try block, so exceptions propagate to the caller.
 */
package com.selvoto.android.activity.strangerhelp;

import android.widget.CompoundButton;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

final class ChoiceStrangerCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	final ChoiceStrangerListAdapter adapter;

	ChoiceStrangerCheckListener(ChoiceStrangerListAdapter choicestrangerlistadapter,
			ConsumerUseraccount consumerUseraccount, int position) {
		adapter = choicestrangerlistadapter;
		user = consumerUseraccount;
		this.position = position;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		String popid = user.getPopId().toString();
		String userNickName = user.getNickName();
		if (flag) {
			Map selected = new HashMap();
			selected.put("popId", popid);
			selected.put("nickName", userNickName);
			adapter.selectedItems.add(selected);
			adapter.selectedPopIds.put(popid, selected);
			Map selectedHeadPhotos = new HashMap();
			// The map is added to resultList even when empty, so each checked user gives exactly
			// one resultList entry.
			if (!StringUtil.isEmpty(user.getFheadPicUrl())) {
				selectedHeadPhotos.put("headPhotoUrl",
						user.getFheadPicUrl());
			}
			adapter.activity.resultList.add(selectedHeadPhotos);
			adapter.selectedHeadPhotos.put(popid, selectedHeadPhotos);
			adapter.checkedStates.put(position, true);
		} else {
			// A lookup by popId yields the exact instances added on check; List.remove uses equals
			// to drop them.
			Map map = adapter.selectedPopIds.get(popid);
			adapter.selectedItems.remove(map);
			map = adapter.selectedHeadPhotos.get(popid);
			adapter.activity.resultList.remove(map);
			adapter.checkedStates.delete(position);
		}
		// Runs after both branches so the gallery reflects every add and remove.
		adapter.activity.galleryAdapter.notifyDataSetChanged();
	}

	private final int position;
	private final ConsumerUseraccount user;
}
