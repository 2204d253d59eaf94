/*
 * Binds a ranking of user accounts to rows showing rank number, name, sex icon, daily score, grade
 * icons and head photo. Rows are recycled through a RankingViewHolder2 kept in the view's tag.
 * Per-row binding runs inside a try block, so a failing row is logged and returned as far as it
 * was bound.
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
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.GradeIcons;
import com.selvoto.android.util.ImageLoader;

import java.util.List;

public final class RankingListAdapter extends BaseListAdapter {
	private ImageLoader imageLoader;
	private DisplayHelper sexIconHelper;
	private LayoutInflater inflater;
	/**
	 * Must be non-null; getCount reads its size directly.
	 */
	private List<ConsumerUseraccount> users;

	public RankingListAdapter(Context context, List<ConsumerUseraccount> users) {
		this.users = users;
		this.imageLoader = new ImageLoader(context);
		this.sexIconHelper = new DisplayHelper();
		this.inflater = (LayoutInflater) context
				.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return this.users.size();
	}

	public final Object getItem(int position) {
		// Returns the position itself, not the account.
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		RankingViewHolder2 viewHolder = null;
		if (convertView == null) {
			viewHolder = new RankingViewHolder2(this);
			convertView = inflater.inflate(R.layout.near_rankinglist_itme3,
					null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name_tv);
			viewHolder.sexIconView = (ImageView) convertView
					.findViewById(R.id.sex_iv);
			viewHolder.dailyScoreView = (TextView) convertView
					.findViewById(R.id.daily_score);
			viewHolder.rankingNumberView = (TextView) convertView
					.findViewById(R.id.ranking_number_tv);
			viewHolder.gradeLayout = (LinearLayout) convertView
					.findViewById(R.id.grade_layout);
			viewHolder.headPhotoView = (ImageView) convertView
					.findViewById(R.id.people_head_photo_iv);
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows carry the holder that was set as their tag when they were first
			// inflated.
			viewHolder = (RankingViewHolder2) convertView.getTag();
		}
		try {
			// The defaults cover a null entry: no name, score 0, sex 0 and no photo.
			ConsumerUseraccount useraccount = users.get(position);
			int sex = 0;
			int dailyScore = 0;
			String name = null;
			String fheadPicUrl = null;
			String popAccount = null;
			if (useraccount != null) {
				fheadPicUrl = useraccount.getFheadPicUrl();
				name = useraccount.getNickName();
				popAccount = useraccount.getPopAccount();
				sex = useraccount.getSex();
				dailyScore = useraccount.getPopScore();
			}

			// The nickname wins; an empty nickname falls back to the account name, and if both are
			// empty no name is shown.
			if (name == null || "".equals(name)) {
				if (popAccount != null && !"".equals(popAccount)) {
					viewHolder.nameView.setText(popAccount);
				} else {
					viewHolder.nameView.setText("");
				}
			} else {
				viewHolder.nameView.setText(name);
			}
			viewHolder.dailyScoreView
					.setText(String.valueOf(dailyScore));
			// The daily score drives both the score text and the grade icons.
			GradeIcons.applyGrade(
					dailyScore,
					viewHolder.gradeLayout);
			viewHolder.sexIconView.setImageResource(sexIconHelper
					.sexIcon(sex));
			// The shown rank is position plus 4, so the first row reads 4.
			viewHolder.rankingNumberView.setText(String
					.valueOf(position + 1 + 3));

			// Photo choice: a real path loads from ServerConfig.baseUrl with photo_cover as the
			// placeholder; the literal $ shows the loading avatar; null or empty shows
			// photo_cover.
			if (fheadPicUrl != null && !"".equals(fheadPicUrl)
					&& !"$".equals(fheadPicUrl)) {
				String imageUrl = ServerConfig.baseUrl + fheadPicUrl;
				imageLoader.displayImage(imageUrl,
						viewHolder.headPhotoView,
						R.drawable.photo_cover, 0);
			} else if (fheadPicUrl != null && fheadPicUrl.equals("$")) {
				viewHolder.headPhotoView.setImageResource(
						R.drawable.avatar_default_loading);
			} else {
				viewHolder.headPhotoView.setImageResource(
						R.drawable.photo_cover);
			}

		} catch (Exception e) {
			// Any failure, such as a position past the end of the list, prints the stack trace,
			// and the row is returned with whatever was already set.
			e.printStackTrace();
		}

		return convertView;
	}
}
