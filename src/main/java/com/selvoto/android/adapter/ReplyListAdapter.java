/*
 * Builds reply rows directly into a given container rather than acting as a list adapter.
 * addReplies inflates one row per reply and fills in the nickname, time and emoji-parsed content.
 * It toggles the photo and voice icons, attaches a click handler when a listener is set, and
 * follows each row with a one-pixel divider. setClickListener must be called before addReplies for
 * rows to get click handlers.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.List;

public final class ReplyListAdapter {
    private LayoutInflater inflater = null;
    /**
     * Holds a color resource id, applied later as the divider background.
     */
    private Integer dividerColor = Integer
	    .valueOf(R.color.divider1);
    ReplyClickListener clickListener = null;
    private Context context = null;
    /**
     * Entries are cast to ReshelpReshelpinfo when rows are built, so an entry of any other type
     * ends the build at that entry.
     */
    private List<?> replies = null;

    private int itemLayoutId = -1;

    private ImageLoader imageLoader;
    private DisplayHelper sexIconHelper;
    private EmoticonParser emojiHelper;

    public ReplyListAdapter(Context context, List<?> replies) {
	this.context = context;
	inflater = LayoutInflater.from(context);
	this.replies = replies;
	this.itemLayoutId = R.layout.reply_listview_item;
	this.imageLoader = new ImageLoader(context);
	this.sexIconHelper = new DisplayHelper();
	this.emojiHelper = new EmoticonParser(context);
    }

    @SuppressWarnings("deprecation")
    public void addReplies(ViewGroup contaner) {
	// An exception stops the loop; rows already added stay in the container.
	try {
	    int count = replies.size();
	    int addedCount = 0;
	    for (int index = 0; index < replies.size(); index++) {
		View itemView = inflater.inflate(itemLayoutId, null);
		TextView nickNameView = (TextView) itemView
			.findViewById(R.id.nick_name);
		TextView timeView = (TextView) itemView
			.findViewById(R.id.reply_time);
		TextView contentView = (TextView) itemView
			.findViewById(R.id.reply_content);
		ImageView photoView = (ImageView) itemView
			.findViewById(R.id.reply_img);
		ImageView voiceView = (ImageView) itemView
			.findViewById(R.id.reply_voice);
		ReshelpReshelpinfo reshelpinfo = (ReshelpReshelpinfo) replies
			.get(index);
		ConsumerUseraccount reshelp_consumer = reshelpinfo
			.getReshelp_consumer();
		if (reshelp_consumer != null) {
		    String nickName = reshelp_consumer.getNickName();
		    // A null nickname falls back to the account name; a missing consumer leaves the name
		    // view as inflated.
		    if (nickName != null) {
			nickNameView.setText(nickName);
		    } else {
			String popAccount = reshelp_consumer.getPopAccount();
			nickNameView.setText(popAccount);
		    }

		}
		String content = reshelpinfo.getAnswerContent();
		if (content != null) {
		    // Text containing http or www gets spaces around URLs before emoticon parsing turns it
		    // into spannable text.
		    if (content.contains("http")
			    || content.contains("www")) {
			content = StringUtil
				.addSpacesAroundUrls(content);
		    }
		    CharSequence emojiText = this.emojiHelper
			    .toSpannable(content);
		    contentView.setText(emojiText);
		}
		String answerShowTime = reshelpinfo.getAnswerShowTime();
		if (answerShowTime != null) {
		    timeView.setText(answerShowTime);
		}
		List<String> photo_urls = reshelpinfo.getPhoto_urls();
		if (photo_urls != null && photo_urls.size() > 0) {
		    photoView.setVisibility(View.VISIBLE);
		} else {
		    if (photoView.getVisibility() == View.VISIBLE)
			photoView.setVisibility(View.GONE);
		}
		List<SoundUsersound> sound_urls = reshelpinfo.getSound_list();
		// The voice icon needs at least one sound, and the first entry must have a positive
		// duration.
		if (sound_urls != null && sound_urls.size() > 0
			&& sound_urls.get(0).getAudioDuration().intValue() > 0) {
		    voiceView.setVisibility(View.VISIBLE);
		} else {
		    if (voiceView.getVisibility() == View.VISIBLE)
			voiceView.setVisibility(View.GONE);
		}
		if (clickListener != null) {
		    // addedCount equals the loop index here, so the handler reports the reply's position
		    // in the list.
		    itemView.setOnClickListener(new ReplyClickHandler(this,
			    addedCount));
		}
		contaner.addView(itemView);
		// 添加分割线
		addedCount++;
		// addedCount never exceeds count, so this holds on every pass and a divider follows each
		// row, the last included; three replies add six children.
		if (addedCount < count + 1) {
		    TextView line = new TextView(context, null);
		    line.setBackgroundResource(dividerColor);
		    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			    ViewGroup.LayoutParams.FILL_PARENT, 1);
		    line.setLayoutParams(params);
		    contaner.addView(line);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 设置条目点击事件监听器
     */
    public void setClickListener(ReplyClickListener listener) {
	this.clickListener = listener;
    }
}
