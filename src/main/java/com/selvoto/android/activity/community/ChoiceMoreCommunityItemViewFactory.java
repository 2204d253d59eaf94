/*
 * Supplies gallery views for the community-choice screen. Each position looks up its community in
 * the activity's gallery adapter, then styles the passed view in place and returns it. The passed
 * view must be an ImageView, since both branches cast it.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.widget.ImageView;

import com.selvoto.android.R;
import com.selvoto.android.adapter.GalleryItemFactory;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

final class ChoiceMoreCommunityItemViewFactory implements GalleryItemFactory {

	final ChoiceMoreCommunityActivity activity;
	
	ChoiceMoreCommunityItemViewFactory(ChoiceMoreCommunityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final View createGalleryItem(int position, View view) {
		
		// 从Model获取一个对象
		CommunityCommunityinfo community = activity.galleryAdapter.getItem(position);

		// 最后一项显示圆点，其余加载社区图片
		if (position == activity.galleryAdapter.getCount() - 1) {
			((ImageView)view).setBackgroundResource(R.drawable.avatar_dot);
		} else {
			String cmyUrl = community.getCmyPicUrl();
			// The picture path is appended to the server base URL with no separator added, and the
			// activity's helper loads the result into the view.
			String url = ServerConfig.baseUrl + cmyUrl;
			activity.helper.displayImage(url, (ImageView)view, 5);
		}
		
		return view;
	}

}
