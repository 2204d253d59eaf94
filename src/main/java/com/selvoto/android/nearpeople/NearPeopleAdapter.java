/*
 * Binds a list of ConsumerUseraccount objects to nearby-people rows. Each row shows a display
 * name, a sex icon, a distance, a personality line, an avatar and, for a positive score, grade
 * icons. Rows reuse recycled views, with a NearPeopleHolder kept as the view tag. Every field is
 * set on every bind, including empty text or hidden layouts, so a recycled row keeps nothing from
 * the user it showed before. Any exception while binding is swallowed and the view is returned as
 * it stands.
 */
package com.selvoto.android.nearpeople;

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

/**
 * 在列表显示查找到的周边的人。
 */
public final class NearPeopleAdapter extends BaseListAdapter
{
	private Context context;
	// 把查找到的周边数据保存在列表里。
	private List<ConsumerUseraccount> users;
	// 用于在列表单元中加载布局文件，产生界面对象。
	private LayoutInflater inflater;
	// 用于加载用户头像。
	public ImageLoader imageLoader;
	
	private DisplayHelper sexHelper;

	public NearPeopleAdapter(Context context,
			List<ConsumerUseraccount> users)
	{
		this.context = context;
		this.users = users;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new ImageLoader(context);
		this.sexHelper = new DisplayHelper();
	}

	/**
	 * A null user list counts as empty, so the list shows no rows rather than failing.
	 */
	public final int getCount()
	{

		return users != null ? users.size() : 0;
	}

	public final Object getItem(int position)
	{

		return users.get(position);
	}

	/**
	 * The row id is the user's popId rather than the position.
	 */
	public final long getItemId(int position)
	{

		return users.get(position).getPopId();
	}
	
	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent)
	{
		View view = convertView;
		
		// 使用convertView！
		try 
		{
			if (view == null)
			{
				view = inflater.inflate(R.layout.near_people_listview_item,
						null);
			}
			
			// The holder is created only for a freshly inflated row; a recycled row already
			// carries one in its tag.
			NearPeopleHolder holder = (NearPeopleHolder) view.getTag();
			if (holder == null)
			{
				holder = new NearPeopleHolder(this);
				holder.avatarView = (ImageView) view
						.findViewById(R.id.stranger_image_view);
				holder.nameView = (TextView) view.findViewById(R.id.name_tv);
				holder.sexImage = (ImageView) view.findViewById(R.id.sex_image);
				holder.distanceView = (TextView) view
						.findViewById(R.id.distance_tv);
				holder.sayView = (TextView) view.findViewById(R.id.say_tv);
				holder.itemLayout = (LinearLayout) view
						.findViewById(R.id.strangerlist_item_layout_lv);
				holder.defaultImageView = (ImageView) view
						.findViewById(R.id.strangerlist_image_def_iv);
				view.setTag(holder);
			}
			
			ConsumerUseraccount user = users.get(position);
			// 用户名称：先使用备注名；如果没有备注名，再使用用户昵称；如果没有昵称，再使用微跑账号。
			String popAccount = user.getPopAccount();
			String friendAliasName = user.getFriendAliasName();
			if (StringUtil.isEmpty(friendAliasName))
			{
				friendAliasName = user.getNickName();
				if (StringUtil.isEmpty(friendAliasName))
				{
					friendAliasName = popAccount;
				}
			}
			holder.nameView.setText(friendAliasName);
			// 性别
			Integer sex = user.getSex();
			// A missing sex is treated as 0 before the icon is chosen.
			if (sex == null)
			{
				sex = 0;
			}
			holder.sexImage.setBackgroundResource(sexHelper.sexIcon(sex));
			// 距离
			String distance = user.getDistance();
			if (!StringUtil.isEmpty(distance))
			{
				holder.distanceView.setText(distance);
			}
			else
			{
				// Cleared explicitly because a recycled row would otherwise keep the previous
				// user's distance.
				holder.distanceView.setText("");
			}
			
			// 用户说的话：就是性格描述。
			String say = user.getPersonality();
			if (say != null)
			{
				holder.sayView.setText(say);
			}
			else
			{
				holder.sayView.setText("");
			}
			
			// 用户头像：有地址则加载，否则显示默认头像。
			String avatarUrl = user.getFheadPicUrl();
			// The tag is set to this row's URL before loading, even when it is empty, so it always
			// names the user now bound.
			holder.avatarView.setTag(avatarUrl);
			if (!StringUtil.isEmpty(avatarUrl))
			{
				imageLoader.displayImage(avatarUrl, holder.avatarView, 0);
			}
			else
			{
				holder.avatarView.setImageResource(R.drawable.avatar_default);
			}
			// Grade icons appear only for a positive score; otherwise the layout is hidden so a
			// recycled row shows none.
			if (user.getPopScore() > 0)
			{
				holder.itemLayout.setVisibility(View.VISIBLE);
				GradeIcons.applyGrade(user.getPopScore(), holder.itemLayout);
			}
			else
			{
				holder.itemLayout.setVisibility(View.GONE);
			}
		} catch (Exception e)
		{
		}
		
		return view;
	}
	
}
