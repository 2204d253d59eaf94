/*
 * Fills one cell of a date's nested photo list from the PhotoUserphoto at that position. An item
 * with id 0 shows a fixed album icon, and its click opens the photo source popup. Any other item
 * loads its image from the server through the activity's imageLoader, shows its description if it
 * has one, and opens LookSinglePhotoActivity on click.
 */
package com.selvoto.android.activity.photo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.adapter.ItemViewProvider;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;

import java.util.List;

final class PersonalPhotoItemViewProvider implements ItemViewProvider {

	private final List<PhotoUserphoto> userphotos;
	final PersonalPhotoDateViewProvider provider;
	private final PersonalPhotoActivity activity;

	PersonalPhotoItemViewProvider(PersonalPhotoDateViewProvider dateProvider,
			List<PhotoUserphoto> userphotos, PersonalPhotoActivity activity) {
		this.provider = dateProvider;
		this.userphotos = userphotos;
		this.activity = activity;
	}

	@Override
	public final View createItemView(int position, View view) {
		ImageView imageView = (ImageView) view
				.findViewById(R.id.personalphoto_photoitem_photo_iv);
		TextView descriptionText = (TextView) view
				.findViewById(R.id.personalphoto_photoitem_description_tv);
		PhotoUserphoto item = userphotos.get(position);
		if (item == null) {
			return null;
		}
		String photoUrl = item.getPhotoUrl();
		final int photoId = item.getId();

		// Id 0 takes the icon branch: a fixed 100 by 100 size, a hidden description and
		// PersonalPhotoItemClickListener as the click handler.
		if (photoId == 0) {
			imageView.setImageResource(R.drawable.photo_album);
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.height = 100;
			params.width = 100;
			// 8 is the value of View.GONE, so the description takes no space.
			descriptionText.setVisibility(8);
			view.setOnClickListener(new PersonalPhotoItemClickListener(
					PersonalPhotoItemViewProvider.this, activity));
		} else {
			String imageUrl = ServerConfig.baseUrl + photoUrl;
			// The loading drawable shows until displayImage replaces it, and avatar_pic_default is
			// passed as its fallback drawable.
			imageView.setImageResource(R.drawable.avatar_pic_default_loading);
			activity.imageLoader.displayImage(imageUrl, imageView,
					R.drawable.avatar_pic_default, 5);

			String description = item.getPicDescription();
			// A null or empty description hides the text view, so a recycled cell shows no text
			// from another photo.
			if (description != null && !description.equals("")) {
				descriptionText.setText(description);
				descriptionText.setVisibility(View.VISIBLE);
			} else {
				descriptionText.setVisibility(8);
			}

			view.setOnClickListener(new SinglePhotoOpenListener(
					PersonalPhotoItemViewProvider.this, activity, photoId));
		}
		return view;
	}

}
