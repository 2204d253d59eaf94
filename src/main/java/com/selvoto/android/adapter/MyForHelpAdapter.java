/*
 * Lists the user's help requests, one row each, and recycles row views through a ForHelpViewHolder
 * stored in the view tag. For each row, getView fills the content with a level tag and optional
 * catalog title turned into emoticon spans. It also sets the creation time, the answer and forward
 * counts, an unread marker from ForHelpDao, status icons from DisplayHelper, the voice length and
 * the first photo. updateData swaps the whole list and refreshes the view.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.database.ForHelpDao;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.ImageLoader;

import java.util.List;

public final class MyForHelpAdapter extends BaseListAdapter {
	/**
	 * Queried once per row by request id to decide whether the new-message icon shows.
	 */
	private ForHelpDao unreadManager;
	private List<ReqhelpReqhelpinfo> items;
	private ImageLoader imageLoader;
	private DisplayHelper profileHelper;
	private LayoutInflater inflater;
	private EmoticonParser faceHelper;

	public MyForHelpAdapter(Context context, List<ReqhelpReqhelpinfo> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		profileHelper = new DisplayHelper();
		faceHelper = new EmoticonParser(context);
		unreadManager = new ForHelpDao(context);
	}

	/**
	 * Keeps the passed list reference without copying it, so later edits to that list appear at
	 * the next refresh.
	 */
	public void updateData(List<ReqhelpReqhelpinfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ForHelpViewHolder holder;
		// A new view gets a holder with every child looked up once; a recycled view brings its old
		// holder back through getTag. For that reason every branch below must set visibility both
		// ways.
		if (view == null) {
			holder = new ForHelpViewHolder(this);
			view = inflater.inflate(R.layout.record_my_for_help_listview_item, null);

			holder.contentText = (TextView) view.findViewById(R.id.for_help_content_tv);
			holder.timeText = (TextView) view.findViewById(R.id.date_time_tv);
			holder.replyCountText = (TextView) view.findViewById(R.id.reply_count_tv);
			holder.resendCountText = (TextView) view.findViewById(R.id.resend_count_tv);
			holder.stateIcon = (ImageView) view.findViewById(R.id.iv_for_help_state_icon);
			holder.helpStateIcon = (ImageView) view.findViewById(R.id.help_state_iv);
			holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
			holder.messageCountIcon = (ImageView) view.findViewById(R.id.message_count_iv);
			holder.voiceTimeText = (TextView) view.findViewById(R.id.reqhelplist_voice_time);
			holder.contentImage = (ImageView) view.findViewById(R.id.for_help_content_img1);
			holder.morePhotosText = (TextView) view.findViewById(R.id.photo_more);
			view.setTag(holder);

		} else {
			holder = (ForHelpViewHolder) view.getTag();
		}
		// set value
		try {
			// Any exception while filling the row is printed, and the view is returned with
			// whatever was set before it.
			ReqhelpReqhelpinfo forhelpinfo = items.get(position);
			Spanned s;
			// content
			if (forhelpinfo.getCatalog() != null) {
				// With a catalog, the level tag also carries it as a title; otherwise only the
				// level and content are combined.
				s = profileHelper.levelTagWithTitle(forhelpinfo.getReqHelpLevel(), forhelpinfo.getCatalog(),
						forhelpinfo.getReqHelpContent());
			} else {
				s = profileHelper.levelTag(forhelpinfo.getReqHelpLevel(), forhelpinfo.getReqHelpContent());
			}
			if (s != null) {
				CharSequence span = faceHelper.toSpannable(s);
				holder.contentText.setText(span);
			}
			// time
			holder.timeText.setText(forhelpinfo.getReqhelpCreateTime());

			// reply count
			holder.replyCountText.setText("帮助(" + forhelpinfo.getAnswerCount() + ")");

			// resend count
			holder.resendCountText.setText("转发(" + forhelpinfo.getForwardCount() + ")");

			// 加消息提示
			String helpID = forhelpinfo.getId().toString();
			// Unread state is looked up by the request id as a string; a null id throws and is
			// caught below.
			if (unreadManager.hasNewMessage(helpID)) { 

				holder.messageCountIcon.setVisibility(View.VISIBLE);
			} else {
				holder.messageCountIcon.setVisibility(View.GONE);

			}

			// set help state
			int reqHelpStatus = forhelpinfo.getReqHelpStatus();
			// The same status code selects both the schedule icon and the state icon.
			holder.stateIcon.setBackgroundResource(profileHelper.helpScheduleIcon(reqHelpStatus));
			holder.helpStateIcon.setBackgroundResource(profileHelper.helpStateIcon(reqHelpStatus));

			// The voice length shows only for a positive duration; for example, 8 becomes 8″,
			// while a missing sound or a 0 duration hides the layout.
			if (forhelpinfo.getSound() != null && forhelpinfo.getSound().getAudioDuration() > 0) {
				Integer seconds = forhelpinfo.getSound().getAudioDuration();
				holder.voiceLayout.setVisibility(View.VISIBLE);
				holder.voiceTimeText.setText(seconds.toString() + "″");
			} else {
				holder.voiceLayout.setVisibility(View.GONE);
			}

			List<String> photos = forhelpinfo.getPhoto_urls();
			if (photos != null && photos.size() > 0) {
				holder.contentImage.setVisibility(View.VISIBLE);
				int imageSize = photos.size();

				// The loading placeholder replaces a recycled row's old picture before the first
				// photo is requested.
				holder.contentImage.setImageResource(R.drawable.avatar_pic_default_loading);

				// Only the first photo is shown, and two or more photos also reveal the
				// more-photos label; for example, 3 URLs load index 0 and show the label.
				if (imageSize >= 2) {
					imageLoader.displayImage(photos.get(0), holder.contentImage, 0); 
					holder.morePhotosText.setVisibility(View.VISIBLE);
				} else if (imageSize == 1) {
					imageLoader.displayImage(photos.get(0), holder.contentImage, 0); 
					holder.morePhotosText.setVisibility(View.GONE);
				} else {
					holder.morePhotosText.setVisibility(View.GONE);
				}
			} else {
				holder.contentImage.setVisibility(View.GONE);
				holder.morePhotosText.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
