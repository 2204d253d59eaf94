/*
 * Backs a gallery-style widget with one image per community. getView inflates a view or reuses the
 * recycled one. When the picture path is non-empty, it shows a loading placeholder and asks
 * ImageLoader to fetch the path under ServerConfig.baseUrl. A null or empty path gets the default
 * avatar instead. A null list reports zero items.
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
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.ImageLoader;

import java.util.List;

public final class GalleryAdapter2 extends BaseAdapter {

    private Context context;// 运行上下文
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private List<CommunityCommunityinfo> communities;

    public GalleryAdapter2(Context context, List<CommunityCommunityinfo> communities) {
        this.context = context;
        this.communities = communities;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
    }

    // 获取图片的个数
    @Override
    public int getCount() {
        // A null list is treated as zero items, so the widget requests no views.
        if (communities != null) {
            return communities.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call and never stored as a tag. The image view is looked
        // up again even when convertView is recycled.
        GalleryHolder holder = new GalleryHolder(GalleryAdapter2.this);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_img_item, null);
        }
        holder.imageView = (ImageView) convertView.findViewById(R.id.commongallery_img);

        if (communities.get(position).getCmyPicUrl() != null && communities.get(position).getCmyPicUrl().length() > 0) {
            holder.imageView.setImageResource(R.drawable.avatar_default_loading);
            // The stored picture path is prefixed with ServerConfig.baseUrl. The loading
            // placeholder set just before stays visible until ImageLoader replaces it.
            imageLoader.displayImage(ServerConfig.baseUrl + communities.get(position).getCmyPicUrl(), holder.imageView, 5);
        } else {
            holder.imageView.setImageResource(R.drawable.avatar_default);
        }
        return convertView;

    }
}
