/*
 * Adapter for DoHelpActivity's photo strip, drawing each Bitmap from its list and showing every
 * delete icon while isPanelOpen is true. The photos list and activity.pictureFiles are parallel
 * lists. removeItem deletes the same index from both, and it clears isPanelOpen once pictureFiles
 * is empty, so delete mode ends with the last photo.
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

final class DoHelpPhotoAdapter extends BaseAdapter {

    final DoHelpActivity activity;

    public final void removeItem(int position) {
	// Both removals use one index, so the two lists must hold matching entries in the same order;
	// otherwise the wrong file is dropped.
	photos.remove(position);
	activity.pictureFiles.remove(position);
	if(activity.pictureFiles.size() == 0)
	    activity.isPanelOpen = false;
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
	// A new holder is built on every call and not stored in the tag, so child views are looked up
	// again each time.
	DoHelpPhotoHolder holder = new DoHelpPhotoHolder(this);
	if(itemView == null)
	    itemView = inflater.inflate(R.layout.gallery_itme, null);
	holder.photoView = (ImageView) itemView.findViewById(R.id.head_photo_iv);
	holder.deleteView = (ImageView) itemView.findViewById(R.id.iv_delete_image_icon);
	if(photos.get(position) != null)
	    holder.photoView.setImageBitmap(photos.get(position));
	else {
	    holder.photoView.setImageDrawable(null);
	    holder.photoView.setBackgroundResource(R.drawable.avatar_default);
	}
	if(activity.isPanelOpen)
	    holder.deleteView.setVisibility(View.VISIBLE);
	else
	    holder.deleteView.setVisibility(View.GONE);
	return itemView;
    }

    private LayoutInflater inflater;

    private List<Bitmap> photos;

    public DoHelpPhotoAdapter(DoHelpActivity activity, Context context, List photos) {
	super();
	this.activity = activity;
	this.photos = photos;
	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
