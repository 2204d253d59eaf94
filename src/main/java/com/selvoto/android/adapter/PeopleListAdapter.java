/*
 * Binds user accounts to rows of a people list. Recycled rows are reused through a
 * PeopleViewHolder stored as the view's tag, so child lookups happen once per inflated row. For
 * each row it picks a display name and sets the sex icon, distance, personality text and avatar
 * placeholder. It also shows grade icons from the user's score. The display name is looked up
 * first in the given SharedPreferences, keyed by the account name.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public final class PeopleListAdapter extends BaseListAdapter {

	/**
	 * getCount treats null as empty; getItem and getItemId index it without a check.
	 */
	private List<ConsumerUseraccount> users;
	public ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayHelper sexIconHelper;
	private Context context;
	private SharedPreferences preferences;

	public PeopleListAdapter(Context context,
	        List<ConsumerUseraccount> users, SharedPreferences preferences) {
		this.context = context;
		this.preferences = preferences;
		this.users = users;
		this.inflater = (LayoutInflater) context
		        .getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		this.sexIconHelper = new DisplayHelper();
	}

	public final List<ConsumerUseraccount> getUsers() {
		return this.users;
	}

	@Override
	public final int getCount() {
		return this.users != null ? this.users.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.users.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Uses the account's popId as the row id, so ids follow the user rather than the position.
		return this.users.get(position).getPopId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (null == view) {
				view = this.inflater.inflate(
				        R.layout.near_people_listview_item, null);
			}
			// A freshly inflated view has no tag, so the holder is built once and attached;
			// recycled views hand it back here.
			PeopleViewHolder holder = (PeopleViewHolder) view.getTag();
			if (null == holder) {
				holder = new PeopleViewHolder(this);
				holder.strangerImage = (ImageView) view
				        .findViewById(R.id.stranger_image_view);
				holder.nameView = (TextView) view.findViewById(R.id.name_tv);
				holder.sexIconView = (ImageView) view
				        .findViewById(R.id.sex_image);
				holder.distanceView = (TextView) view
				        .findViewById(R.id.distance_tv);
				holder.sayView = (TextView) view.findViewById(R.id.say_tv);
				holder.itemLayout = (LinearLayout) view
				        .findViewById(R.id.strangerlist_item_layout_lv);
				holder.defaultImage = (ImageView) view
				        .findViewById(R.id.strangerlist_image_def_iv);
				view.setTag(holder);
			}
			ConsumerUseraccount useraccount = this.users.get(position);
			String popAccount = useraccount.getPopAccount();
			// Name fallback order is the stored entry for this account, then the friend alias, the
			// nickname, and finally the account name itself; e.g. with no stored entry, a null
			// alias and the nickname Ann, the row shows Ann.
			String showName = preferences.getString(popAccount, "");
			if (StringUtil.isEmpty(showName)) {
				showName = useraccount.getFriendAliasName();
				if (StringUtil.isEmpty(showName)) {
					showName = useraccount.getNickName();
					if (StringUtil.isEmpty(showName)) {
						showName = useraccount.getPopAccount();
					}
				}
			}
			holder.nameView.setText(showName);

			Integer sex = useraccount.getSex();
			// A missing sex value is treated as 0 before choosing the icon.
			if (sex == null) {
				sex = 0;
			}
			holder.sexIconView.setBackgroundResource(sexIconHelper
			        .sexIcon(sex));
			String distance = useraccount.getDistance();
			if (!StringUtil.isEmpty(distance)) {
				holder.distanceView.setText(distance);
			} else {
				holder.distanceView.setText("");
			}
			String personality = useraccount.getPersonality();
			if (personality != null) {
				holder.sayView.setText(personality);
			} else {
				holder.sayView.setText("");
			}
			String fheadPicUrl = useraccount.getFheadPicUrl();
			// The URL is kept on the image view as its tag, and only a placeholder is set here:
			// the loading avatar when a URL exists, the default avatar otherwise.
			holder.strangerImage.setTag(fheadPicUrl);
			if (!StringUtil.isEmpty(fheadPicUrl)) {
				holder.strangerImage
				        .setImageResource(R.drawable.avatar_default_loading);
			} else {
				holder.strangerImage.setImageResource(R.drawable.avatar_default);
			}
			// Scores of zero or less skip applyGrade and hide the layout.
			if (useraccount.getPopScore() > 0) {// 显示等级
				holder.itemLayout.setVisibility(View.VISIBLE);
				GradeIcons.applyGrade(useraccount.getPopScore(), holder.itemLayout);
			} else {
				holder.itemLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}
		return view;
	}
}
