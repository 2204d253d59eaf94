/*
 * List adapter for open help requests. Each ReqhelpReqhelpinfo is bound to a row with a formatted
 * time, two status images, level-tagged content run through the EmoticonParser, the first photo,
 * the voice length, and forward and reply counts. Rows are recycled with a holder kept in the view
 * tag. Each bind attaches a ForHelpClickListener that opens the request through the
 * package-visible activity field. Any exception during binding is dropped, leaving the row bound
 * only as far as it got.
 */
package com.selvoto.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.ImageLoader;

import java.util.List;

public final class UnresolvedForHelpAdapter extends BaseAdapter {
	private List<ReqhelpReqhelpinfo> items;
	private LayoutInflater inflater;
	
	/**
	 * Package-visible so ForHelpClickListener can start the detail screen from it.
	 */
	Activity activity;
	private ImageLoader imageLoader;
	private EmoticonParser textHelper;

	public UnresolvedForHelpAdapter(Activity activity, List<ReqhelpReqhelpinfo> items) {
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) this.activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		textHelper = new EmoticonParser(activity);
	}
	
	@Override
	public int getCount() {
		// The list must be non-null, since size() is called on it directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) convertView = inflater.inflate(R.layout.unresolved_for_help_listview_item, null);
			// A freshly inflated view has no tag, so a null holder means the child lookups still
			// have to be done.
			UnresolvedForHelpViewHolder holder = (UnresolvedForHelpViewHolder) convertView.getTag();
			
			if (holder == null) {
				holder = new UnresolvedForHelpViewHolder(this);
				holder.dateTimeText = (TextView) convertView.findViewById(R.id.date_time_tv);
				holder.stateImage = (ImageView) convertView.findViewById(R.id.state_img);
				holder.contentText = (TextView) convertView.findViewById(R.id.for_help_content_tv);
				holder.contentImage = (ImageView) convertView.findViewById(R.id.for_help_content_img1);
				holder.photoMoreText = (TextView) convertView.findViewById(R.id.photo_more);
				holder.voiceIcon = (ImageView) convertView.findViewById(R.id.for_help_or_help_voice_iv);
				holder.voiceTimeText = (TextView) convertView.findViewById(R.id.reqhelplist_voice_time);
				holder.replyCountText = (TextView) convertView.findViewById(R.id.reply_count_tv);
				holder.resendCountText = (TextView) convertView.findViewById(R.id.resend_count_tv);
				holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_for_help_state_icon);
				convertView.setTag(holder);
			}
			ReqhelpReqhelpinfo info = (ReqhelpReqhelpinfo) getItem(position);
			String time = info.getReqHelpTime();
			if (time != null) {
				// DateUtils formats the raw timestamp before display; a null time hides the field.
				time = DateUtils.formatTimestamp(time);
				holder.dateTimeText.setText(time);
				holder.dateTimeText.setVisibility(View.VISIBLE);
			}
			else holder.dateTimeText.setVisibility(View.GONE);
			
			Integer helpState = info.getReqHelpStatus();
			// A null status is treated as 0 when choosing the state image.
			if (helpState == null) helpState = 0;
			int resource = new DisplayHelper().helpStateIcon(helpState);
			holder.stateImage.setImageResource(resource);
			String content = info.getReqHelpContent();
			// levelTag is called even when the content is null, but the result is shown only for
			// non-null content.
			Spanned title = DisplayHelper.levelTag(info.getReqHelpLevel(), content);
			CharSequence spanText = textHelper.toSpannable(title);
			if (content != null) {
				holder.contentText.setText(spanText);
				holder.contentText.setVisibility(View.VISIBLE);
			}
			else
				holder.contentText.setVisibility(View.GONE);
			
			Integer stateResource = DisplayHelper.helpScheduleIcon(info.getReqHelpStatus());
			holder.stateIcon.setImageResource(stateResource);
			String url = null;
			List<PhotoUserphoto> gallery = info.getReqhelp_photo_list();
			// Only the first photo is shown, loaded from the server base URL plus its path; an
			// empty list, or a null or empty path, hides the image.
			if (gallery != null && gallery.size() > 0) {
				PhotoUserphoto photoInfo = gallery.get(0);
				String path = photoInfo.getPhotoUrl();
				if (path != null && !path.equals("")) {
					holder.contentImage.setVisibility(View.VISIBLE);
					url = ServerConfig.baseUrl + path;
					imageLoader.displayImage(url, holder.contentImage, 5);
				}
				else
					holder.contentImage.setVisibility(View.GONE);
			}
			else
				holder.contentImage.setVisibility(View.GONE);
			// The photoMore flag alone decides whether the more-photos label appears.
			if (info.getPhotoMore()) holder.photoMoreText.setVisibility(View.VISIBLE);
			else holder.photoMoreText.setVisibility(View.GONE);
			SoundUsersound voice = info.getSound();
			// The voice icon shows only when the request has a sound; without one, only the icon
			// is hidden.
			if (voice != null) {
				holder.voiceIcon.setVisibility(View.VISIBLE);
				Integer duration = voice.getAudioDuration();
				// The duration text is shown only for a positive duration.
				if (duration != null && duration > 0) {
					String voiceTime = duration.toString();
					holder.voiceTimeText.setText(voiceTime);
				}
				else holder.voiceTimeText.setText("");
			}
			else{
				holder.voiceIcon.setVisibility(View.GONE);
			}
			// A null count is shown as 0; for example, a null forward count and 3 answers put 0
			// and 3 inside the parentheses of the two labels.
			Long resendCount = info.getForwardCount();
			if (resendCount == null) resendCount = 0L;
			String reSendText = String.format("转发(%s)", resendCount);
			holder.resendCountText.setText(reSendText);
			Long replyCount = info.getAnswerCount();
			if (replyCount == null) replyCount = 0L;
			String replyText = String.format("帮助(%s)", replyCount);
			holder.replyCountText.setText(replyText);
			
			// A new listener is set on every bind so a recycled row opens the request it now
			// shows.
			convertView.setOnClickListener(new ForHelpClickListener(this, info));
		}
		catch(Exception e) {}
		
		return convertView;
	}
}
