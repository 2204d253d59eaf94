/*
 * Binds ranking entries to rows with a name, score, grade icons, sex icon, a rank badge and a head
 * photo loaded through ImageLoader. Rows are recycled through a RankingTopViewHolder kept in each
 * row's tag. Rank badges are offset by two from the position, so the first row carries the
 * second-place badge.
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

public final class RankingTopAdapter extends BaseListAdapter {

	private LayoutInflater inflater;
	private List<ConsumerUseraccount> users;
	private DisplayHelper sexHelper;
	private ImageLoader imageLoader;
	
	public RankingTopAdapter(Context context, List<ConsumerUseraccount> persons) {
		this.users = persons;
		imageLoader = new ImageLoader(context);
		this.sexHelper = new DisplayHelper();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingTopViewHolder holder;
		if (convertView == null) {
			holder = new RankingTopViewHolder(this);
			convertView = inflater.inflate(R.layout.near_rankinglist_itme2,null);
			holder.nameView=(TextView)convertView.findViewById(R.id.name_tv);
			holder.sexView= (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.scoreView=(TextView)convertView.findViewById(R.id.daily_score);
			holder.rankView=(ImageView)convertView.findViewById(R.id.ranking_number_iv);
			holder.gradeLayout=(LinearLayout)convertView.findViewById(R.id.grade_layout);
			holder.headView=(ImageView)convertView.findViewById(R.id.people_head_photo_iv);
			convertView.setTag(holder);
		} else {
			holder = (RankingTopViewHolder) convertView.getTag();
		}
		try {
			ConsumerUseraccount user = users.get(position);
			String headPhotoUrl = null;
			String nickName = null;
			String popAccount = null;
			int sex = 0;
			int popScore = 0;
			// A null entry keeps the defaults: no name, score 0, sex 0 and no photo.
			if (user != null) {
				headPhotoUrl = user.getFheadPicUrl();
				nickName = user.getNickName();
				popAccount = user.getPopAccount();
				sex = user.getSex();
				popScore = user.getPopScore();
			}
			if(nickName != null && !"".equals(nickName))
				holder.nameView.setText(nickName);
			else if(popAccount != null && !"".equals(popAccount))
				holder.nameView.setText(popAccount);
			// The score is printed for every value, including "0".
			holder.scoreView.setText(String.valueOf(popScore));
			GradeIcons.applyGrade(popScore,holder.gradeLayout);
			holder.sexView.setImageResource(sexHelper.sexIcon(sex));
			// Position 0 gives realPosition 2 and the second-place image; position 1 gives 3 and
			// the third-place image. From position 2 on, the drawable is cleared so recycled rows
			// lose their badge.
			int realPosition = position+2;
			if(realPosition==2){
				holder.rankView.setImageResource(R.drawable.ranking_second);
			}else if (realPosition==3){
				holder.rankView.setImageResource(R.drawable.ranking_thirdly);
			}else{
				holder.rankView.setImageDrawable(null);
			}
			// A non-empty path other than "$" is loaded with photo_cover as the placeholder. "$"
			// shows the loading avatar; null or empty shows the cover.
			if (headPhotoUrl != null && !"".equals(headPhotoUrl) && !"$".equals(headPhotoUrl)) {
				String url = ServerConfig.baseUrl+headPhotoUrl;
				imageLoader.displayImage(url, holder.headView,R.drawable.photo_cover , 0);
			}else
				if(headPhotoUrl!=null&&headPhotoUrl.equals("$"))
					holder.headView.setImageResource(R.drawable.avatar_default_loading);
				else
					holder.headView.setImageResource(R.drawable.photo_cover);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


}
