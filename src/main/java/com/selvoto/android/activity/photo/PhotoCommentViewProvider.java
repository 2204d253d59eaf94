/*
 * Binds one row of the comment list in PhotoCommentActivity to the comment at that position in
 * comments. Child views are looked up once per row and cached in a PhotoCommentViewHolder on the
 * view's tag. Author details come from currentUser when the comment's fcommentPopId matches the
 * signed-in user, and otherwise from the consumer attached to the comment. A missing field falls
 * back to empty text or the default avatar.
 */
package com.selvoto.android.activity.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.adapter.ItemViewProvider;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.photo.PhotoPhotocomment;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.DisplayHelper;

final class PhotoCommentViewProvider implements ItemViewProvider {

	final PhotoCommentActivity activity;

	PhotoCommentActivity commentActivity;

	DisplayHelper sexHelper;

	PhotoCommentViewProvider(PhotoCommentActivity activity) {
		this.activity = activity;
		commentActivity = activity;
		sexHelper = new DisplayHelper();
	}

	@Override
	public final View createItemView(int position, View view) {
		PhotoCommentViewHolder holder;
		// A view with no tag is new, so its children are found and cached; a recycled view reuses
		// the holder it already carries.
		if (view.getTag() == null) {
			holder = new PhotoCommentViewHolder(
					PhotoCommentViewProvider.this);
			ImageView headpicView = (ImageView) view
					.findViewById(R.id.photocomment_item_iv_headpic);
			TextView nicknameView = (TextView) view
					.findViewById(R.id.photocomment_item_tv_nickname);
			TextView timeView = (TextView) view
					.findViewById(R.id.photocomment_item_tv_time);
			TextView descriptionView = (TextView) view
					.findViewById(R.id.photocomment_item_tv_descrition);
			ImageView sexView = (ImageView) view
					.findViewById(R.id.photocomment_item_iv_sex);
			holder.headPicView = headpicView;
			holder.nicknameView = nicknameView;
			holder.timeView = timeView;
			holder.descriptionView = descriptionView;
			holder.sexView = sexView;
			view.setTag(holder);
		} else {
			holder = (PhotoCommentViewHolder) view.getTag();
		}
		PhotoPhotocomment comment = commentActivity.comments
				.get(position);
		ImageView headPic = holder.headPicView;
		TextView nickname = holder.nicknameView;
		TextView description = holder.descriptionView;
		TextView timeView = holder.timeView;
		ImageView sexView = holder.sexView;

		// A new listener is set on each bind, so a recycled row opens the profile for the comment
		// it shows now, not an earlier one.
		headPic.setOnClickListener(null);
		headPic.setOnClickListener(new PhotoCommentProfileClickListener(
				PhotoCommentViewProvider.this, comment));

		String imgPath = null;
		String nicknameText = null;
		String descriptionText = null;
		int sex = 0;
		String time = null;

		ConsumerUseraccount item = comment.getConsumer();
		// The signed-in user's own comments take name, picture and sex from currentUser, and other
		// comments use getConsumer. A null consumer leaves all three unset, so the row shows the
		// default avatar, an empty nickname and the icon for sex 0.
		if (comment.getFcommentPopId() == commentActivity.currentUser
				.getPopId().longValue()) {
			if (commentActivity.currentUser.getFheadPicUrl() != null) {
				imgPath = ServerConfig.baseUrl
						+ commentActivity.currentUser.getFheadPicUrl();
			}
			if (commentActivity.currentUser.getNickName() != null) {
				nicknameText = commentActivity.currentUser.getNickName();
			}
			sex = commentActivity.currentUser.getSex();
		} else if (item != null) {
			if (item.getFheadPicUrl() != null) {
				imgPath = ServerConfig.baseUrl + item.getFheadPicUrl();
			}
			if (item.getNickName() != null) {
				nicknameText = item.getNickName();
			}
			sex = item.getSex();
		}
		if (comment.getCommentContent() != null) {
			descriptionText = comment.getCommentContent();
		}
		if (comment.getCommentTime() != null) {
			time = DateUtils.formatTimestamp(comment.getCommentTime());
		}
		// imgPath is non-null only when a head picture URL was found; otherwise avatar_default is
		// shown.
		if (imgPath != null) {
			this.activity.imageLoader.displayImage(imgPath, headPic, 5);
		} else {
			headPic.setImageResource(R.drawable.avatar_default);
		}

		// Each text field is set on every bind, to an empty string when missing, so a recycled row
		// never keeps another comment's text.
		if (nicknameText != null) {
			nickname.setText(nicknameText);
		} else {
			nickname.setText("");
		}

		if (descriptionText != null) {
			description.setText(descriptionText);
		} else {
			description.setText("");
		}

		if (time != null) {
			timeView.setText(time);
		} else {
			timeView.setText("");
		}

		sexView.setImageResource(DisplayHelper.sexIcon(sex));
		return view;
	}

}
