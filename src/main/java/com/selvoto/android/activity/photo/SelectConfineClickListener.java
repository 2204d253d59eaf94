/*
 * Opens CommonRadioActivity with one radio entry per privacy level, and marks the entry whose code
 * equals the activity's confineLevel. The choice comes back to SendPhotoActivity.onActivityResult
 * under request code 2, where checkedIndex indexes into confineLevels again.
 */
package com.selvoto.android.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvoto.android.activity.common.CommonRadioActivity;
import com.selvoto.android.api.PrivacyLevel;
import com.selvoto.android.model.RadioData;

import java.util.ArrayList;

final class SelectConfineClickListener implements View.OnClickListener {

	final SendPhotoActivity activity;

	SelectConfineClickListener(SendPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			Intent intent = new Intent(activity, CommonRadioActivity.class);
			ArrayList<RadioData> list = new ArrayList<RadioData>();
			// Entries keep the order of confineLevels, so the returned index maps back to the same
			// PrivacyLevel.
			for (int i = 0; i < activity.confineLevels.length; i++) {
				PrivacyLevel item = activity.confineLevels[i];
				boolean isCurrent = activity.confineLevel == item.code;
				RadioData data = new RadioData(item.label, null, isCurrent);
				list.add(data);
			}
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("list", list);
			bundle.putString("title", "选择公开范围");
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 2);
		} catch (Exception ex) {

		}
	}

}
