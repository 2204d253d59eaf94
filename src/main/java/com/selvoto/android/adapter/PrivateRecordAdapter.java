/*
 * Renders private conversation records, one row per ConversationRecord, with avatar, display name,
 * last text, time and a new-message marker. Rows are inflated once, and their views are cached in
 * a PrivateRecordViewHolder on the view tag. setRecords swaps the backing list and triggers a
 * redraw. Avatars are loaded through an ImageLoader, and times are formatted through DateUtils.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 私信会话记录列表Adapter
 * 
 */
public final class PrivateRecordAdapter extends BaseListAdapter{
	/**
	 * Matches an emoticon token: "[/", then one to four CJK ideographs, then "]". A personality
	 * text that contains such a token anywhere is shown as "[表情]" instead of its raw text.
	 */
	Pattern emotionPattern = Pattern.compile("\\[\\/[\u4e00-\u9fa5]{1,4}\\]", Pattern.CASE_INSENSITIVE);
	private LayoutInflater inflater;
	private List<ConversationRecord> records;
	private ImageLoader imageLoader;	 
	EmoticonParser recordHelper ;
	
	public PrivateRecordAdapter(Context context,
			List<ConversationRecord> records) {
		super();
		this.recordHelper = new EmoticonParser(context);
		this.records = records;
		this.imageLoader = new ImageLoader(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference rather than copying the list, then notifies observers so the
	 * list view calls getView again for the new data.
	 */
	public void setRecords(List<ConversationRecord> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateRecordViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.record_private_listview_item, null);
			holder = new PrivateRecordViewHolder();
			holder.headPhotoIcon = (ImageView) convertView
					.findViewById(R.id.head_photo);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.dateTimeText = (TextView) convertView
					.findViewById(R.id.date_time_tv);
			holder.messageCountIcon = (ImageView) convertView
					.findViewById(R.id.message_count_tv);
			holder.sayText = (TextView) convertView.findViewById(R.id.say_tv);
			convertView.setTag(holder);
		} else {
			holder = (PrivateRecordViewHolder) convertView.getTag();
		}
		// Any exception while binding a row is printed and swallowed, so the row is still returned
		// with the values set up to that point.
		try {
			ConversationRecord record = records.get(position);
			if (null != record) {

				if (record.getHasNewMsg() == 1) {// 有新消息
					holder.messageCountIcon.setVisibility(View.VISIBLE);
				} else {
					holder.messageCountIcon.setVisibility(View.GONE);
				}
				String headPhotoUrl = record.getHeadPhotoUrl();
				holder.headPhotoIcon.setTag(headPhotoUrl);
				// A partner id equal to "2" gets the fixed yuanmi drawable and no network load.
				// Other records load their photo URL, or fall back to the default avatar when the
				// URL is empty.
				if ("2".equals(record.getYourPopId())) {
					holder.headPhotoIcon.setImageResource(R.drawable.yuanmi);
				} else {
					if (StringUtil.isEmpty(headPhotoUrl)) {
						holder.headPhotoIcon
								.setImageResource(R.drawable.avatar_default);
					} else {
						holder.headPhotoIcon.setImageResource(R.drawable.avatar_default_loading);
						imageLoader
								.displayImage(headPhotoUrl,
										holder.headPhotoIcon,5);
					}
				}

				// When no nickname is set, the raw partner id is shown as the name.
				if (!StringUtil.isEmpty(record.getNickName())) {
					holder.nameText.setText(record.getNickName());
				} else {
					holder.nameText.setText(record.getYourPopId());
				}
				if (!StringUtil.isEmpty(record.getPersonality())) {
					if (emotionPattern.matcher(record.getPersonality()).find()){
						holder.sayText.setText("[表情]");
					}else{
						holder.sayText.setText(record.getPersonality());
					}
				} else {
					holder.sayText.setText("");
				}
				if (!StringUtil.isEmpty(record.getReciverMessageTime())) {
					holder.dateTimeText.setText(DateUtils
							.formatTimestamp(record.getReciverMessageTime()));
				} else {
					holder.dateTimeText.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
