/*
 * Adapter for SendForHelpActivity's photo strip, drawing each Bitmap from its list and showing
 * every delete icon while keyboardShown is true. The photos list and activity.photoFiles are
 * parallel lists. removeItem deletes the same index from both, and it clears keyboardShown once
 * photoFiles is empty, so delete mode ends with the last photo.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvoto.android.R;

import java.util.List;

final class SendForHelpPhotoAdapter extends BaseAdapter {

    final SendForHelpActivity activity;

    public final void removeItem(int position) {
	// Both removals use one index, so the two lists must hold matching entries in the same order;
	// otherwise the wrong file is dropped.
	photos.remove(position);
	activity.photoFiles.remove(position);
	if(activity.photoFiles.size() == 0)
	    activity.keyboardShown = false;
    }

    public final int getCount() {
	return photos.size();
    }

    public final Object getItem(int position) {
	return photos.get(position);
    }

    public final long getItemId(int position) {
	return position;
    }

    public final View getView(int position, View itemView, ViewGroup parent) {
	// A new holder is built on every call and never stored in the tag, so child views are looked
	// up on each bind.
	SendForHelpPhotoHolder holder = new SendForHelpPhotoHolder(this);
	if(itemView == null)
	    itemView = inflater.inflate(R.layout.gallery_itme, null);
	holder.photoView = (ImageView) itemView.findViewById(R.id.head_photo_iv);
	holder.deleteView = (ImageView) itemView.findViewById(R.id.iv_delete_image_icon);
	if(photos.get(position) != null)
	    holder.photoView.setImageBitmap(photos.get(position));
	else {
	    holder.photoView.setImageBitmap(null);
	    holder.photoView.setBackgroundResource(R.drawable.avatar_default);
	}
	if(activity.keyboardShown)
	    holder.deleteView.setVisibility(View.VISIBLE);
	else
	    holder.deleteView.setVisibility(View.GONE);
	return itemView;
    }

    private LayoutInflater inflater;

    private List<Bitmap> photos;

    public SendForHelpPhotoAdapter(SendForHelpActivity activity, Context context, List photos) {
	super();
	this.activity = activity;
	this.photos = photos;
	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
