/*
 * Binds ConsumerUseraccount rows, each with a checkbox, for ChoiceDirectionStrangerPeopleActivity.
 * It looks the row views up on every bind. Check state lives in checkedStates by position and is
 * restored on each bind. ChoiceStrangerCheckListener keeps the selection maps and the activity's
 * resultList in step.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChoiceStrangerListAdapter extends BaseListAdapter {

	final ChoiceDirectionStrangerPeopleActivity activity;

	public ChoiceStrangerListAdapter(ChoiceDirectionStrangerPeopleActivity choicedirectionstrangerpeopleactivity,
			Context context, List list) {
		activity = choicedirectionstrangerpeopleactivity;
		users = list;
		inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		imageLoader =  new ImageLoader(context);
		sexHelper = new DisplayHelper();
		selectedItems = new ArrayList();
		selectedPopIds = new HashMap();
		selectedHeadPhotos = new HashMap();
		checkedStates = new SparseBooleanArray();
	}

	public final ArrayList<Map<String, Object>> getSelectedItems() {
		return selectedItems;
	}

	public final int getCount() {
		return users.size();
	}

	public final Object getItem(int i) {
		// Returns the position boxed as an Integer, not the user at that position.
		return i;
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final View getView(final int position, View view, ViewGroup viewgroup) {
		// A recycled row is reused as it is; a new one is inflated with no parent.
		View contentView = view;
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.choice_stranger_listview_item, null);
		}
		ImageView headPic = (ImageView) contentView
				.findViewById(R.id.head_photo);
		TextView userName = (TextView) contentView.findViewById(R.id.name_tv);
		ImageView userSex = (ImageView) contentView
				.findViewById(R.id.iv_sex);
		TextView cardDistance = (TextView) contentView
				.findViewById(R.id.tv_distance);
		TextView personality = (TextView) contentView
				.findViewById(R.id.say_tv);
		CheckBox checkBox = (CheckBox) contentView
				.findViewById(R.id.cb_people_choice);
		final ConsumerUseraccount user = users.get(position);
		userName.setText(user.getNickName());
		// The sex icon comes from DisplayHelper here, unlike the relation list, which compares
		// strings inline.
		userSex.setBackgroundResource(sexHelper.sexIcon(user.getSex()));
		// A null distance is shown as "" so a recycled row does not keep the previous user's
		// distance.
		if (user.getDistance() != null) {
			cardDistance.setText(user.getDistance());
		} else {
			cardDistance.setText("");
		}
		personality.setText(user.getPersonality());
		// The loading avatar shows until the loader fills the view. The URL is built as
		// ServerConfig.baseUrl followed by the stored path.
		if (!StringUtil.isEmpty(user.getFheadPicUrl())) {
			headPic.setImageResource(R.drawable.avatar_default_loading);
			imageLoader.displayImage((new StringBuilder(String.valueOf(ServerConfig.baseUrl))).append(user.getFheadPicUrl()).toString(), headPic, 5);
		} else {
			headPic.setImageResource(R.drawable.avatar_default);
		}

		// Detaching first keeps setChecked from firing a listener bound to the row's previous user
		// and position.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checkedStates.get(position, false));
		checkBox.setOnCheckedChangeListener(new ChoiceStrangerCheckListener(
				ChoiceStrangerListAdapter.this, user, position));
		return contentView;
	}

	public ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List<ConsumerUseraccount> users;
	private DisplayHelper sexHelper;
	/**
	 * One popId/nickName map per checked row, in check order.
	 */
	ArrayList<Map<String, Object>> selectedItems;
	Map<String, Map<String, Object>> selectedPopIds;
	Map<String, Map<String, String>> selectedHeadPhotos;
	/**
	 * Check flags keyed by list position; a missing key reads as unchecked.
	 */
	SparseBooleanArray checkedStates;
}
