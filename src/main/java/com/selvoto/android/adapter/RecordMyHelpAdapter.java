/*
 * List adapter for the user's own help replies. Each row shows the author of the original request
 * (avatar, name, sex icon), its content with a level tag, a thanks icon chosen by status, a
 * new-message marker read from the hosting activity's cache, and the reply's own time and text.
 * Rows are recycled with a RecordMyHelpViewHolder kept in the view tag. Any exception while
 * binding is caught and its message shown as a toast, and the row is still returned.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.helpeachotherinfo.RecordMyHelpActivity;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.database.HelpPageHolder;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.ImageLoader;

import java.util.List;

public final class RecordMyHelpAdapter extends BaseListAdapter {
	private Context context;
	private List<ReshelpReshelpinfo> items;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayHelper resourceHelper;
	/**
	 * Cache from the hosting activity, asked per row whether new wall messages exist for the
	 * reply's id.
	 */
	private HelpPageHolder wallHelper;
	
	public RecordMyHelpAdapter(Context context, List<ReshelpReshelpinfo> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		resourceHelper = new DisplayHelper();
		// The cast requires the context to be a RecordMyHelpActivity; any other context throws
		// ClassCastException here.
		wallHelper = ((RecordMyHelpActivity)context).getCacheDb();
	}
	
	/**
	 * Replaces the list and notifies observers right away so the ListView redraws with the new
	 * items.
	 */
	public void setItems(List<ReshelpReshelpinfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// If the list is null, size() throws and the empty catch leaves the count at 0.
		int count = 0;
		try {
			count = items.size();
		}
		catch(Exception e) {}
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordMyHelpViewHolder holder;
		try {
			// A recycled row carries its holder as its tag, so the findViewById lookups below run
			// only once for each inflated row.
			if (convertView != null) holder = (RecordMyHelpViewHolder) convertView.getTag();
			else {
				convertView = inflater.inflate(R.layout.record_my_help_listview_item, null);
				holder = new RecordMyHelpViewHolder(this);
				
				holder.headPhoto = (ImageView) convertView.findViewById(R.id.head_photo);
				holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
				holder.sexImage = (ImageView) convertView.findViewById(R.id.sex_image);
				holder.dateTimeText = (TextView) convertView.findViewById(R.id.date_time_tv);
				holder.contentText = (TextView) convertView.findViewById(R.id.for_help_content_tv);
				holder.wallMessageIcon = (ImageView) convertView.findViewById(R.id.for_help_wall_message);
				holder.thanksIcon = (ImageView) convertView.findViewById(R.id.thanks_message);
				holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.my_reply_layout);
				holder.replyDateTimeText = (TextView) convertView.findViewById(R.id.reply_date_time_tv);
				holder.replyContentText = (TextView) convertView.findViewById(R.id.reply_content_tv);
				
				convertView.setTag(holder);
			}
			
			String url = null;
			ReshelpReshelpinfo myReply = items.get(position);
			if (myReply.getReqhelp() != null) {
				ReqhelpReqhelpinfo reqHelp = myReply.getReqhelp();
				if (reqHelp.getConsumer() != null) {
					ConsumerUseraccount account = reqHelp.getConsumer();
					// Both views are made visible again because a recycled row may have hidden
					// them for a request without an author.
					holder.headPhoto.setVisibility(View.VISIBLE);
					holder.sexImage.setVisibility(View.VISIBLE);
					url = ServerConfig.baseUrl + account.getFheadPicUrl();
					holder.headPhoto.setTag(url);
					// The placeholder replaces whatever avatar a recycled row still shows before
					// the new URL is handed to the loader.
					holder.headPhoto.setImageResource(R.drawable.avatar_default_loading);
					imageLoader.displayImage(url, holder.headPhoto, 5);
					// If no nickname is set, the account name is shown instead.
					if (account.getNickName() != null) holder.nameText.setText(account.getNickName());
					else holder.nameText.setText(account.getPopAccount());
					holder.sexImage.setImageResource(resourceHelper.sexIcon(account.getSex()));
				}
				else {
					holder.headPhoto.setVisibility(View.GONE);
					holder.sexImage.setVisibility(View.GONE);
				}
				Spanned content;
				// With a catalog, the level tag also carries the catalog as a title; without one,
				// only the level and the content are used.
				if (reqHelp.getCatalog() != null) {
					content = resourceHelper.levelTagWithTitle(reqHelp.getReqHelpLevel(),
							reqHelp.getCatalog(), reqHelp.getReqHelpContent());
				}
				else {
					content = resourceHelper.levelTag(reqHelp.getReqHelpLevel(),
							reqHelp.getReqHelpContent());
				}
				holder.contentText.setText(content);
				
				int thankStatus = myReply.getThankStatus();
				// Made visible first because a recycled row may have hidden it.
				holder.thanksIcon.setVisibility(View.VISIBLE);
				// Status 1 or 3 shows the plain thanks icon and 2 the confirmed one; any other
				// value, for example 0, hides the icon.
				if (1 == thankStatus || 3 == thankStatus) {
					holder.thanksIcon.setImageResource(R.drawable.list_icon_thanks);
				}
				else if (2 == thankStatus) {
					holder.thanksIcon.setImageResource(R.drawable.list_icon_thanks_ok);
				}
				else {
					holder.thanksIcon.setVisibility(View.GONE);
				}
				
				// The reply's own id is the cache key; a null id makes toString throw, and the
				// catch below handles it.
				String reqhelpId = myReply.getId().toString();
				// When there is no new message the marker is hidden, so a recycled row does not
				// keep an old marker.
				if (wallHelper.hasNewMessage(reqhelpId)) holder.wallMessageIcon.setVisibility(View.VISIBLE);
				else if (holder.wallMessageIcon != null) holder.wallMessageIcon.setVisibility(View.GONE);
				holder.dateTimeText.setText(reqHelp.getReqhelpCreateTime());
			}
			
			// The reply block appears only when the reply has a consumer; a missing time or text
			// is shown as empty.
			if (myReply.getReshelp_consumer() != null) {
				holder.replyLayout.setVisibility(View.VISIBLE);
				if (myReply.getAnswerShowTime() != null) holder.replyDateTimeText.setText(myReply.getAnswerShowTime());
				else holder.replyDateTimeText.setText("");
				String replyText = myReply.getAnswerContent();
				if (replyText == null) replyText = "";
				SpannableString sp = new SpannableString(replyText);
				holder.replyContentText.setText(sp);
			}
			else {
				holder.replyLayout.setVisibility(View.GONE);
				// The text is cleared as well so a hidden, recycled block does not keep an older
				// reply.
				holder.replyContentText.setText("");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null && e.getMessage().length() > 0) Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		return convertView;
	}
}
