/*
 * Lists communities for picking during a help request, each shown as a name, a picture and a
 * clickable icon. The selected row is the index stored under the "cmy" key of SharedPreferences
 * named after the customer's popId. That index is re-read on every getView, and the selected row
 * gets white text and the checked background. Icon clicks reach a CmySelectListener through
 * HelpCmyClickListener, and pictures are loaded by ImageLoader.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.ImageLoader;

import java.util.List;

public final class HelpCmyAdapter extends BaseListAdapter {
	private List<CommunityCommunityinfo> communities;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	CmySelectListener listener = null;
	private  SharedPreferences prefs=null;
	 
	public HelpCmyAdapter(Context context,List<CommunityCommunityinfo> communities) {
		this.communities = communities;
		this.context = context;
		imageLoader = new ImageLoader(context);
		String phone=null;
		// A ForceExitException leaves prefs null, so row 0 is shown as selected.
		try {
			phone = BaseApp.requireCustomer().getPopId().toString();
		} catch (ForceExitException e) {
			e.printStackTrace();
		}
		if (phone!=null) {
			prefs=context.getSharedPreferences(phone,Context.MODE_PRIVATE);
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setListener(CmySelectListener listener) {
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return communities.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holder views are looked up once per inflated row and reused through the view tag.
		final HelpCmyHolder holder;
		if (convertView == null) {
			holder = new HelpCmyHolder(HelpCmyAdapter.this);
			convertView = inflater.inflate(R.layout.forhelp_cmy_gallery_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.cmy_name_tv);
			holder.icon = (ImageView) convertView.findViewById(R.id.forhelp_cmy_gallery_item_iv);
			holder.photo=(ImageView) convertView.findViewById(R.id.cmy_photo_iv);
			convertView.setTag(holder);
		} else {
			holder = (HelpCmyHolder) convertView.getTag();
		}
		try {
			final CommunityCommunityinfo community = communities.get(position);
			if (community!=null && community.getCmyName()!=null) {
				holder.name.setText(community.getCmyName());
			}

			int index=0;
			if (prefs!=null) {
				index=prefs.getInt("cmy", 0);
			}
			if (index==position) {
				holder.name.setTextColor(Color.WHITE);
				holder.icon.setBackgroundResource(R.drawable.help_entrance_item_checked);
			}else{
				holder.name.setTextColor(Color.parseColor("#1f3742"));
				holder.icon.setBackgroundResource(R.drawable.help_entrance_item_unchecked);
			}
			String cmyPicUrl = community.getCmyPicUrl();
            // Only a community with no picture URL and the name "周边广播" gets the bundled broadcast
            // avatar. Every other row goes through ImageLoader with the default community avatar
            // resource, including rows with a null URL. Unlike GalleryAdapter2, the URL is passed
            // without a baseUrl prefix.
            if (cmyPicUrl==null && "周边广播".equals(community.getCmyName())) {
    			holder.photo.setImageResource(R.drawable.broadcast_cmy_avatar);
            }else{
            	holder.photo.setImageResource(R.drawable.avatar_community_default_loading);
    			imageLoader.displayImage(cmyPicUrl, holder.photo, R.drawable.avatar_community_default,10);
			}
			// Only the icon carries the click handler, not the name or the picture.
			if (listener!=null) {
				holder.icon.setOnClickListener(new HelpCmyClickListener(HelpCmyAdapter.this,position));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
