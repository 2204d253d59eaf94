/*
 * Binds ConsumerUseraccount rows, each with a checkbox, for
 * ChoiceDirectionPoprelationPeopleActivity. Rows reuse tagged view holders. Every bind restores
 * the row's check state from checkedStates and attaches a fresh ChoicePoprelationCheckListener.
 * That listener writes into the package-visible selection collections here and into the activity's
 * resultList. The three popId-keyed or position-keyed collections and the two lists must change
 * together, which only the listener does.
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
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChoicePoprelationListAdapter extends BaseListAdapter {

	/**
	 * Read by the check listener to reach the activity's resultList and galleryAdapter.
	 */
	final ChoiceDirectionPoprelationPeopleActivity activity;

	public ChoicePoprelationListAdapter(ChoiceDirectionPoprelationPeopleActivity choicedirectionpoprelationpeopleactivity,
			Context context, List list) {
		activity = choicedirectionpoprelationpeopleactivity;
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		users = list;
		imageLoader = new ImageLoader(context);
		sexHelper = new DisplayHelper();
		selectedItems = new ArrayList();
		selectedPopIds = new HashMap();
		selectedHeadPhotos = new HashMap();
		checkedStates = new SparseBooleanArray();
	}

	/**
	 * Returns the field itself, so callers see later check changes.
	 */
	public final ArrayList<Map<String, Object>> getSelectedItems() {
		return selectedItems;
	}

	public final int getCount() {
		return users.size();
	}

	public final Object getItem(int i) {
		return users.get(i);
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final View getView(final int position, View view, ViewGroup viewgroup) {
				// A holder is built on every call but used only when a row is inflated; a recycled
				// view replaces it with the holder tagged earlier.
				ChoicePoprelationViewHolder viewholder = new ChoicePoprelationViewHolder(ChoicePoprelationListAdapter.this);
				ConsumerUseraccount mUserAccount = users.get(position);
				if (view == null) {
					view = inflater.inflate(R.layout.choice_poprelation_people_listview_item, null);
					viewholder.headPhoto = (ImageView) view.findViewById(R.id.head_photo);
					viewholder.nameText = (TextView) view.findViewById(R.id.name_tv);
					viewholder.sexImage = (ImageView) view.findViewById(R.id.sex_image);
					viewholder.sayText = (TextView) view.findViewById(R.id.say_tv);
					viewholder.checkBox = (CheckBox) view.findViewById(R.id.cb_popid);
					view.setTag(viewholder);
				} else {
					viewholder = (ChoicePoprelationViewHolder) view.getTag();
				}
				// The head-photo URL goes to the loader as it is, with no base URL prefix. Without
				// a URL, the image is cleared and the default avatar is set, so a recycled row
				// drops the previous photo.
				if (!StringUtil.isEmpty(mUserAccount.getFheadPicUrl()))
					imageLoader.displayImage(mUserAccount.getFheadPicUrl(), viewholder.headPhoto, 5);
				else {
					viewholder.headPhoto.setImageDrawable(null);
					viewholder.headPhoto.setBackgroundResource(R.drawable.avatar_default);
				}
				// An empty name is written as "" instead of being skipped, so recycled rows never
				// keep old text.
				if (!StringUtil.isEmpty(mUserAccount.getNickName()))
					viewholder.nameText.setText(mUserAccount.getNickName());
				else
					viewholder.nameText.setText("");
				String sex = String.valueOf(mUserAccount.getSex());
				// Only the string "1" picks the female icon; "0" and every other value pick the
				// male icon.
				viewholder.sexImage.setBackgroundResource(!sex.equals("0") && sex.equals("1")
						? R.drawable.appitem_sex_female : R.drawable.appitem_sex_male);
				if (!StringUtil.isEmpty(mUserAccount.getPersonality()))
					viewholder.sayText.setText(mUserAccount.getPersonality());
				else
					viewholder.sayText.setText("");
				// Recycled rows must show the check state of their new position.
				viewholder.checkBox.setOnCheckedChangeListener(null);
				// setChecked fires any attached listener; with it detached above, restoring state
				// cannot add or remove a selection for the row's previous user.
				viewholder.checkBox.setChecked(checkedStates.get(position, false));
				// The new listener carries this row's user and position, which it uses when the
				// box is toggled.
				viewholder.checkBox.setOnCheckedChangeListener(new ChoicePoprelationCheckListener(
						ChoicePoprelationListAdapter.this, mUserAccount,
						position));
				return view;
	}

	private LayoutInflater inflater;
	private List<ConsumerUseraccount> users;
	private ImageLoader imageLoader;
	private DisplayHelper sexHelper;
	/**
	 * One map per checked row with popId and nickName, in the order the rows were checked.
	 */
	ArrayList<Map<String, Object>> selectedItems;
	/**
	 * Head-photo maps keyed by popId; the same instances sit in the activity's resultList, so
	 * unchecking can remove them by equality.
	 */
	Map<String, Map<String, String>> selectedHeadPhotos;
	/**
	 * The entries of selectedItems keyed by popId, used to find the one to remove when a row is
	 * unchecked.
	 */
	Map<String, Map<String, Object>> selectedPopIds;
	/**
	 * Check flags keyed by list position; a missing key reads as unchecked.
	 */
	SparseBooleanArray checkedStates;
}
