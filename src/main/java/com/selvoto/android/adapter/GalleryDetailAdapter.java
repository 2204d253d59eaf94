/*
 * Feeds a list widget one image cell per map in the supplied list, reading each map's "imageUrl"
 * entry. getView inflates a cell once and caches its ImageView in a GalleryDetailViewHolder stored
 * as the view tag, so recycled cells skip the lookup. The shared ImageLoader then fills the image
 * asynchronously, or the default drawable is shown when the URL is empty.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片详情适配器
 * 
 */
public final class GalleryDetailAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<Map<String, String>> dataList;
	private Context context;

	public GalleryDetailAdapter(Context context,
			List<Map<String, String>> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Collects the "imageUrl" value of every map in list order, so index i matches position i; a
	 * map without that key contributes a null entry.
	 */
	public ArrayList<String> getImageUrls() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < dataList.size(); i++) {
			list.add(dataList.get(i).get("imageUrl"));
		}
		return list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns the position index itself, not the map stored at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryDetailViewHolder holder = null;
		if (convertView == null) {
			holder = new GalleryDetailViewHolder(this);
			convertView = inflater
					.inflate(R.layout.gallery_detail_itme, null);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.head_photo_iv);
			convertView.setTag(holder);
		} else {
			holder = (GalleryDetailViewHolder) convertView.getTag();
		}
		if (dataList != null && dataList.size() > 0) {
			try {
				String url = dataList.get(position).get("imageUrl");
				// The loading placeholder is set first so a recycled cell does not keep showing
				// the previous row's photo while the new one loads.
				holder.photoView.setImageResource(R.drawable.avatar_pic_default_loading);
				if (url != null && url.length() > 0) {
					imageLoader.displayImage(url, holder.photoView,
							R.drawable.avatar_pic_default, 0);
				} else {
					holder.photoView
							.setImageResource(R.drawable.avatar_pic_default);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.photoView.setImageResource(R.drawable.avatar_pic_default);
		}
		return convertView;
	}
}
