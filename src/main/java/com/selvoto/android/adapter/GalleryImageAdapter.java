/*
 * Shows one image per map, built from each map's "headPhotoUrl" entry prefixed with the server
 * base URL. Cells are reused through convertView, and the shared ImageLoader loads each image
 * after a loading placeholder is set.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.util.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 公共图库适配器
 * 
 */
public final class GalleryImageAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Map<String, String>> dataList;
	private ImageLoader imageLoader;
	@SuppressWarnings("unused")
	private Context context;

	public GalleryImageAdapter(Context context, List<Map<String, String>> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call and the ImageView is looked up each time, because
		// no holder is stored on the view's tag.
		ImageHolder holder = new ImageHolder(this);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_img_item, null);
		}
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.commongallery_img);
		// A missing or empty path shows the default avatar. Otherwise the relative path is joined
		// to ServerConfig.baseUrl, so a path "a.jpg" is requested as baseUrl + "a.jpg".
		if(dataList.get(position).get("headPhotoUrl") != null
				&& dataList.get(position).get("headPhotoUrl").length() > 0){
			holder.imageView.setImageResource(R.drawable.avatar_default_loading);
			imageLoader.displayImage(ServerConfig.baseUrl + dataList.get(position).get("headPhotoUrl"),
				 holder.imageView, 5);
		}else{
			holder.imageView.setImageResource(R.drawable.avatar_default);
		}
		return convertView;
	}
}
