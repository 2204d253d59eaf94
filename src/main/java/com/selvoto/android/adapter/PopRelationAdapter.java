/*
 * Shows a contact list ordered by sort letters, with an avatar, name, sex icon, personality line,
 * score grade and relation icon on each row. getView reuses row views through a
 * PopRelationViewHolder kept in the view tag. For each row it calls getPositionForSection, so a
 * letter header appears only above the first contact of each letter. updateData replaces the list
 * and refreshes the view.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.GradeIcons;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.List;

public final class PopRelationAdapter extends BaseListAdapter {

	private List<ConsumerUseraccount> users;
	private ImageLoader imageLoader;
	private Context context;
	private DisplayHelper profileHelper;
	private LayoutInflater inflater;

	public PopRelationAdapter(Context context, List<ConsumerUseraccount> users) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.users = users;
		imageLoader = new ImageLoader(context);
		profileHelper = new DisplayHelper();
	}

	/**
	 * 返回首字母（大写）等于section的第一项的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so the first match wins and a call can cost up to getCount
		// steps; an empty sort string throws.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = users.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			// The uppercased char is compared with the int section code, so section 'B' matches a
			// sort string starting with b or B.
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public void updateData(List<ConsumerUseraccount> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A fresh holder is built on every call but kept only for a newly inflated view; for a
		// recycled view, the holder from its tag replaces it.
		PopRelationViewHolder holder = new PopRelationViewHolder(this);
		if (view == null) {
			view = inflater.inflate(R.layout.poprelation_listview_item, null);

			holder.headPhoto = (ImageView) view.findViewById(R.id.head_photo);
			holder.catalogText = (TextView) view.findViewById(R.id.catalog);
			holder.nameText = (TextView) view.findViewById(R.id.name_tv);
			holder.sexImage = (ImageView) view.findViewById(R.id.sex_image);
			holder.sayText = (TextView) view.findViewById(R.id.say_tv);
			holder.relationImage = (ImageView) view.findViewById(R.id.iv_friend_poprelation);
			holder.popScoreLayout = (LinearLayout) view.findViewById(R.id.pop_score);

			view.setTag(holder);

		} else {
			holder = (PopRelationViewHolder) view.getTag();
		}

		ConsumerUseraccount user = users.get(position);
		// set value
		try {

			// photo
			String photoUrl = user.getFheadPicUrl();
			// A non-empty URL shows a loading placeholder until ImageLoader fills the avatar; an
			// empty one shows the default avatar.
			if (!StringUtil.isEmpty(photoUrl)) {
				holder.headPhoto.setImageResource(R.drawable.avatar_default_loading);
				imageLoader.displayImage(photoUrl, holder.headPhoto, 5);
			} else {
				holder.headPhoto.setImageResource(R.drawable.avatar_default);
			}

			// name
			if (user.getNickName() != null) {
				holder.nameText.setText(user.getNickName());
			} else {
				// Falls back to the account name when there is no nickname.
				holder.nameText.setText(user.getPopAccount());
			}

			// sex
			holder.sexImage.setBackgroundResource(profileHelper.sexIcon(user.getSex()));

			// say
			if (user.getPersonality() != null) {
				holder.sayText.setText(user.getPersonality());
			} else {
				holder.sayText.setText("");
			}

			// grade
			int grade = user.getPopScore();
			GradeIcons.applyGrade(grade, holder.popScoreLayout);

			// Relation codes 3, 2 and 1 map to icons relation1, relation2 and relation3; any other
			// value hides the icon.
			int rel_type = user.getRel_type();
			holder.relationImage.setVisibility(View.VISIBLE);
			switch (rel_type) {
			case 3:
				holder.relationImage.setBackgroundResource(R.drawable.list_icon_relation1);
				break;
			case 2:
				holder.relationImage.setBackgroundResource(R.drawable.list_icon_relation2);
				break;
			case 1:
				holder.relationImage.setBackgroundResource(R.drawable.list_icon_relation3);
				break;
			default:
				holder.relationImage.setVisibility(View.GONE);
				break;
			}

			// With sort letters B, B, C, rows 0 and 2 get headers, because only they are the first
			// position of their letter.
			int section = getPositionForSection(users.get(position).getSortLetters().charAt(0));
			if (position == section) {
				holder.catalogText.setVisibility(View.VISIBLE);
				holder.catalogText.setText(user.getSortLetters());
			} else {
				holder.catalogText.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
