package com.selvoto.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.database.ForHelpWallStore;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求帮助适配器
 * 
 */
public final class ForHelpAdapter extends BaseAdapter {
	
	ForHelpWallStore dataManager;
	public ImageLoader imageLoader;
	private LayoutInflater inflater;
	private  DisplayHelper displayHelper;
	private ArrayList<ReqhelpReqhelpinfo> helpInfos; 	//包含消息对象和内容对象
	private EmoticonParser spanHelper;
	private List<Long> unreadIds;	//新信息ID
	
	/**
	 * The context must be a ForHelpWallActivity, or the cast below throws ClassCastException. The
	 * adapter keeps the passed list itself and replaces unreadIds with the store's list as
	 * returned.
	 */
	public ForHelpAdapter(Activity context, ArrayList<ReqhelpReqhelpinfo> helpInfos) {
		super();
		this.helpInfos = new ArrayList<ReqhelpReqhelpinfo>();
		this.unreadIds = new ArrayList<Long>();
		this.dataManager = ((ForHelpWallActivity)context).getHelpStore();
		this.helpInfos = helpInfos;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.displayHelper = new DisplayHelper();
		imageLoader = new ImageLoader(context);
		spanHelper = new EmoticonParser(context);
		unreadIds = dataManager.getNewSendModeIds();
	}

	public void setHelpInfos(ArrayList<ReqhelpReqhelpinfo> helpInfos) {
		this.helpInfos = helpInfos;
		this.notifyDataSetChanged();
	}
	public List<Long> getUnreadIds() {
		return unreadIds;
	}
	/**
	 * Keeps the given list itself. addUnreadId and removeUnreadId then change that same list.
	 */
	public void setUnreadIds(List<Long> unreadIds) {
		this.unreadIds = unreadIds;
	}
	public void addUnreadId(Long id) {
		this.unreadIds.add(id);
	}
	/**
	 * The argument is a Long, so this calls List.remove(Object). It removes the first equal id,
	 * not the element at an index.
	 */
	public void removeUnreadId(Long id) {
		this.unreadIds.remove(id);
	}

	@Override
	public int getCount() {
		return helpInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return helpInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every item must be non-null: the item is read and getForward() is called outside the try, so
	 * a null item throws out of getView. A non-null forward marks the row as a forwarded post.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ForHelpViewHolder2 holder;
		ReqhelpReqhelpinfo	helpInfo = helpInfos.get(position);
		boolean isForwarded = (helpInfo.getForward() != null);
		try {
			if (null == view) {
				view = inflater.inflate(R.layout.main_for_help_listview_item,
						null);
				holder = new ForHelpViewHolder2(this);
				holder.headPhoto = (ImageView) view.findViewById(R.id.for_help_head_photo);
				holder.nameText = (TextView) view
						.findViewById(R.id.name_tv);
				holder.sexIcon = (ImageView) view.findViewById(R.id.sex_image);
				holder.contentText = (TextView) view.findViewById(R.id.for_help_content_tv);
				holder.distanceText = (TextView) view.findViewById(R.id.for_helper_distance_tv);
				holder.resendAndHelpCountLayout = (LinearLayout) view.findViewById(R.id.resend_and_help_count_layout);
				holder.forhelpDateTime = (TextView) view.findViewById(R.id.forhelp_date_time_tv);
				holder.dateTimeText = (TextView) view.findViewById(R.id.for_help_date_time_tv);
				holder.unreadTag = (ImageView) view.findViewById(R.id.for_help_unreadTag);
				holder.photo1 = (ImageView) view.findViewById(R.id.for_help_content_img1);
				holder.photoMore1 = (TextView) view.findViewById(R.id.photo_more);
				holder.photo2 = (ImageView) view.findViewById(R.id.for_help_content_img2);
				holder.photoMore2 = (TextView) view.findViewById(R.id.photo_more1);
				holder.statusIcon = (ImageView) view.findViewById(R.id.state_img);
				holder.helpCountText = (TextView) view.findViewById(R.id.do_send_count_tv);
				holder.forwardCountText = (TextView) view.findViewById(R.id.help_count_tv);
				holder.voiceIcon2 = (ImageView) view.findViewById(R.id.for_help_or_help_voice_iv1);
				holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
				holder.voiceTime = (TextView) view.findViewById(R.id.forhelp_voice_time);
				holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
				holder.forhelpStateIcon = (ImageView) view.findViewById(R.id.forhelp_state_img);
				holder.forwarderHeadPhoto = (ImageView) view.findViewById(R.id.forhelper_head_photo);
				holder.forwarderSexIcon = (ImageView) view.findViewById(R.id.forhelper_sex_img);
				holder.forwarderNameText = (TextView) view.findViewById(R.id.forhelper_name_tv);
				holder.forwardContentText = (TextView) view.findViewById(R.id.forhelp_content_tv);
				holder.resendCountText = (TextView) view.findViewById(R.id.resend_count_tv);
				holder.rehelpCountText = (TextView) view.findViewById(R.id.rehelp_count_tv);
				holder.forwarderDistanceText = (TextView) view.findViewById(R.id.forhelper_distance_tv);
				holder.resendVoiceLayout = (RelativeLayout) view.findViewById(R.id.resend_voice_layout);
				holder.voiceIcon = (ImageView) view.findViewById(R.id.for_help_or_help_voice_iv);
				holder.voiceDurationText = (TextView) view.findViewById(R.id.for_help_or_help_voice_time_tv);
				view.setTag(holder);
			} else {
				// Each row is drawn for either a plain post or a forwarded post. Since the view
				// may be recycled from either kind, each branch below sets visibility on all the
				// views it relies on.
				holder = (ForHelpViewHolder2) view.getTag();
			}
			/**
			 * 新消息标记
			 */
			if(unreadIds.contains(helpInfo.getSendModeId())){
				holder.unreadTag.setVisibility(View.VISIBLE);
			}else{
				holder.unreadTag.setVisibility(View.GONE);
			}
			/*****************************************************************************/
			holder.dateTimeText.setVisibility(View.VISIBLE);
			/**
			 * 非转发贴统一样式
			 */
			if(!isForwarded){
				/*******************************根据布局内容初始化*********************************/
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.helpCountText.setVisibility(View.VISIBLE);
				holder.forwardCountText.setVisibility(View.VISIBLE);
				
				// These views belong only to the forwarded layout, so they are hidden for a plain
				// post.
				holder.replyLayout.setVisibility(View.GONE);
				holder.forhelpStateIcon.setVisibility(View.GONE);
				holder.forwarderHeadPhoto.setVisibility(View.GONE);
				holder.forwarderSexIcon.setVisibility(View.GONE);
				holder.forwarderNameText.setVisibility(View.GONE);
				holder.forwardContentText.setVisibility(View.GONE);
				holder.photo1.setVisibility(View.GONE);
				holder.photoMore1.setVisibility(View.GONE);
				holder.resendCountText.setVisibility(View.GONE);
				holder.rehelpCountText.setVisibility(View.GONE);
				holder.forwarderDistanceText.setVisibility(View.GONE);
				holder.resendVoiceLayout.setVisibility(View.GONE);
				holder.voiceIcon.setVisibility(View.GONE);
				holder.voiceDurationText.setVisibility(View.GONE);
							
				/*******************************根据布局内容初始化*********************************/
				holder.resendAndHelpCountLayout.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				ConsumerUseraccount helpSender = helpInfo.getConsumer();
				if(helpSender != null){
					holder.headPhoto.setImageResource(R.drawable.avatar_default_loading);
					// A null or empty URL shows the default avatar. Otherwise the URL is passed as
					// is, with no ServerConfig.baseUrl prefix.
					if(helpSender.getFheadPicUrl() != null && helpSender.getFheadPicUrl().length() > 0){
						imageLoader.displayImage(helpSender.getFheadPicUrl(),  holder.headPhoto, R.drawable.avatar_default, 5);
					}else {
						holder.headPhoto.setImageResource(R.drawable.avatar_default);
					}
					// For example, answerCount 3 and forwardCount 7 give "帮助(3)" and "转发(7)".
					holder.helpCountText.setText("帮助("+helpInfo.getAnswerCount()+")");
					holder.forwardCountText.setText("转发("+helpInfo.getForwardCount()+")");
					String nickname = helpSender.getNickName();
					// Only a null nickname falls back to the pop account; an empty nickname shows
					// as blank.
					if(nickname != null){
						holder.nameText.setText(nickname);
					}else{
						holder.nameText.setText(helpSender.getPopAccount());
					}
					holder.sexIcon.setBackgroundResource(displayHelper.sexIcon(helpSender.getSex()));
				}
				/*******************************第一种情况**********************************/
				if(helpInfo.getReqhelpCreateTime() != null) {
					holder.dateTimeText.setText(helpInfo.getReqhelpCreateTime());
				}
				if(helpInfo.getReqHelpContent() != null) {
					String content = helpInfo.getReqHelpContent();
					Spanned spanned = null;
					// If the post has a catalog, the level tag includes it as a title; otherwise
					// only the level tag wraps the content.
					if(helpInfo.getCatalog() != null){
						spanned = displayHelper.levelTagWithTitle(helpInfo.getReqHelpLevel(), helpInfo.getCatalog(), content);
					}else{
						spanned = displayHelper.levelTag(helpInfo.getReqHelpLevel(), content);
					}
					CharSequence sp = spanHelper.toSpannable(spanned);
					holder.contentText.setText(sp);
				}
				String distance = helpInfo.getDistance();
				if(distance != null){
					holder.distanceText.setVisibility(View.VISIBLE);
					holder.distanceText.setText(distance);
				}else{
					holder.distanceText.setVisibility(View.GONE);
				}
				holder.statusIcon.setBackgroundResource(displayHelper.helpStateIcon((helpInfo.getReqHelpStatus())));
				// 显示照片
				List<String> photo_urls = helpInfo.getPhoto_urls();
				// Here the photos go into photo2 and photoMore2; forwarded posts use photo1 and
				// photoMore1.
				if (photo_urls != null && photo_urls.size() > 0) {
					holder.photo2.setImageResource(R.drawable.avatar_pic_default_loading);
					loadPhotos(photo_urls,holder.photo2,holder.photoMore2);
				} else {
					holder.photo2.setVisibility(View.GONE);
					holder.photoMore2.setVisibility(View.GONE);
				}
				// 显示声音
				if (helpInfo.getSound() != null
						&& helpInfo.getSound().getAudioDuration() > 0) {
					holder.voiceLayout.setVisibility(View.VISIBLE);
					holder.voiceIcon2.setVisibility(View.VISIBLE);
					holder.voiceTime.setVisibility(View.VISIBLE);
					// This runs only when the duration is above 0. For example, a duration of 12
					// shows "12″".
					holder.voiceTime.setText(helpInfo.getSound()
							.getAudioDuration().toString()
							+ "″");
				} else {
					holder.voiceLayout.setVisibility(View.GONE);
					holder.voiceIcon2.setVisibility(View.GONE);
					holder.voiceTime.setVisibility(View.GONE);
				}
				/********************************转发贴********************************/
			}else{
				/*******************************根据布局内容初始化**********************************/
				holder.statusIcon.setVisibility(View.GONE);
				// These views belong only to the plain-post layout, so they are hidden for a
				// forwarded post.
				holder.helpCountText.setVisibility(View.GONE);
				holder.forwardCountText.setVisibility(View.GONE);
				holder.voiceLayout.setVisibility(View.GONE);
				holder.voiceTime.setVisibility(View.GONE);
				holder.voiceIcon2.setVisibility(View.GONE);
				holder.photo2.setVisibility(View.GONE);
				holder.photoMore2.setVisibility(View.GONE);
				
				holder.replyLayout.setVisibility(View.VISIBLE);
				holder.forhelpStateIcon.setVisibility(View.VISIBLE);
				holder.forwarderHeadPhoto.setVisibility(View.VISIBLE);
				holder.forwarderSexIcon.setVisibility(View.VISIBLE);
				holder.forwarderNameText.setVisibility(View.VISIBLE);
				holder.forwardContentText.setVisibility(View.VISIBLE);
				holder.resendCountText.setVisibility(View.VISIBLE);
				holder.rehelpCountText.setVisibility(View.VISIBLE);
				holder.forwarderDistanceText.setVisibility(View.VISIBLE);
				/*******************************根据布局内容初始化**********************************/
				/*******************************第二种情况*********************************/
				ReqhelpForwardreqhelp forwardReference = helpInfo.getForward();
				// The count row is hidden because forwarded posts show their counts in
				// resendCountText and rehelpCountText.
				holder.resendAndHelpCountLayout.setVisibility(View.GONE);	//隐藏
				holder.replyLayout.setVisibility(View.VISIBLE);
				holder.forhelpStateIcon.setVisibility(View.VISIBLE);
				
				holder.forhelpDateTime.setVisibility(View.VISIBLE);
				// Everything below runs only when the forward has a consumer; otherwise only the
				// visibility settings above apply. The top views (headPhoto, nameText, sexIcon,
				// contentText, dateTimeText, distanceText) show the forwarding user and the
				// forward text. The forwarder* views and forwardContentText show the original
				// post's sender and content.
				if(forwardReference.getForward_consumer() != null){
					ReqhelpForwardreqhelp forward = helpInfo.getForward();
					ConsumerUseraccount forwardSender = forward.getForward_consumer();
					//设置转发者信息
					String forwardUrl = forwardSender.getFheadPicUrl();
					// Unlike the plain-post branch, the URL here is prefixed with
					// ServerConfig.baseUrl.
					holder.headPhoto.setImageResource(R.drawable.avatar_default_loading);
					if (forwardUrl != null && forwardUrl.length()>0) {
						imageLoader.displayImage(ServerConfig.baseUrl + forwardUrl,  holder.headPhoto, 5);
					}else {
						holder.headPhoto.setImageResource(R.drawable.avatar_default);
					}
					holder.sexIcon.setBackgroundResource(displayHelper.sexIcon(forwardSender.getSex()));
					
					String nickname = forwardSender.getNickName();
					// Both null and empty nicknames fall back to the pop account.
					if(nickname != null && !"".equals(nickname)){
						holder.nameText.setText(nickname);
					}else{
						holder.nameText.setText(forwardSender.getPopAccount());
					}
					//设置转发内容信息
					holder.dateTimeText.setText(forward.getFwShowTime());
					if(forward.getFwContent() != null) {
						Spanned tag = displayHelper.levelTag(forward.getFwLevel(), forward.getFwContent());
						CharSequence content = spanHelper.toSpannable(tag);
						holder.contentText.setText(content);
					}
					//设置被转帖
					if(helpInfo.getReqHelpContent() != null) {
						Spanned tag;
						if(helpInfo.getCatalog() != null){
							tag = displayHelper.levelTagWithTitle(helpInfo.getReqHelpLevel(), helpInfo.getCatalog(), helpInfo.getReqHelpContent());
						}else{
							tag = displayHelper.levelTag(helpInfo.getReqHelpLevel(), helpInfo.getReqHelpContent());
						}
						CharSequence content = spanHelper.toSpannable(tag);
						holder.forwardContentText.setText(content);
					}
					// If the original sender is missing, the forwarder* views keep whatever they
					// held before.
					if(helpInfo.getConsumer() != null){
						ConsumerUseraccount helpSender = helpInfo.getConsumer();
						//设置求助信息
						String headPicUrl = helpSender.getFheadPicUrl();
						if(headPicUrl != null && headPicUrl.length() > 0){
							holder.forwarderHeadPhoto.setImageResource(R.drawable.avatar_default_loading);
							imageLoader.displayImage(ServerConfig.baseUrl + headPicUrl,  holder.forwarderHeadPhoto,5);
						}else{
							holder.forwarderHeadPhoto.setImageResource(R.drawable.avatar_default);
						}
						if(helpSender.getNickName() != null){
							holder.forwarderNameText.setText(helpSender.getNickName());
						}else{
							holder.forwarderNameText.setText(helpSender.getPopAccount());
						}
						holder.forwarderSexIcon.setBackgroundResource(displayHelper.sexIcon(helpSender.getSex()));
					}
					// The order is swapped from the plain layout: resendCountText holds the
					// forward count and rehelpCountText holds the answer count.
					holder.resendCountText.setText("转发("+helpInfo.getForwardCount()+")");
					holder.rehelpCountText.setText("帮助("+helpInfo.getAnswerCount()+")");
					String distance = helpInfo.getDistance();
					if(distance != null){
						holder.forwarderDistanceText.setText(distance);
					}
					// 显示转发者距离
					if (forward.getDistance() != null) {
						// The top distance shows the forwarder's distance, while
						// forwarderDistanceText above shows the original post's distance.
						holder.distanceText.setVisibility(View.VISIBLE);
						holder.distanceText.setText(forward.getDistance());
					} else {
						holder.distanceText.setVisibility(View.GONE);
					}
					//设置被转帖时间
					if(helpInfo.getReqhelpCreateTime() != null) {
						holder.forhelpDateTime.setText(helpInfo.getReqhelpCreateTime());
					}
					holder.forhelpStateIcon.setBackgroundResource(displayHelper.helpStateIcon((helpInfo.getReqHelpStatus())));
					// Photos of the original post go into photo1 and photoMore1.
					List<String> photo_urls = helpInfo.getPhoto_urls();
					if (photo_urls != null && photo_urls.size() > 0) {
						loadPhotos(photo_urls,holder.photo1,holder.photoMore1);
					} else {
						holder.photo1.setVisibility(View.GONE);
						holder.photoMore1.setVisibility(View.GONE);
					}
					// 显示声音
					if (helpInfo.getSound() != null
							&& helpInfo.getSound().getAudioDuration() > 0) {
						holder.resendVoiceLayout.setVisibility(View.VISIBLE);
						holder.voiceIcon.setVisibility(View.VISIBLE);
						holder.voiceDurationText.setVisibility(View.VISIBLE);
						// For example, a duration of 5 shows "5″".
						holder.voiceDurationText.setText(helpInfo.getSound()
								.getAudioDuration().toString()
								+ "″");
					} else {
						holder.resendVoiceLayout.setVisibility(View.GONE);
						holder.voiceIcon.setVisibility(View.GONE);
						holder.voiceDurationText.setVisibility(View.GONE);
					}
				}
			}
			/*****************************************************************************/
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * The list must not be empty, because get(0) is read in both branches. Only the first URL is
	 * loaded, with the ServerConfig.baseUrl prefix. The "more" label appears only with two or more
	 * URLs: 3 URLs show the first photo and the label, while 1 URL hides the label.
	 */
	private void loadPhotos(List<String> imageUrls, ImageView img,TextView more) {
		int size = imageUrls.size();
		img.setVisibility(View.VISIBLE);
		img.setImageResource(R.drawable.avatar_pic_default_loading); 
		if (size >=2) {
			String url = imageUrls.get(0);
			imageLoader.displayImage(ServerConfig.baseUrl + url, img,
					R.drawable.avatar_pic_default,0);
			more.setVisibility(View.VISIBLE);
		} else {
			String url = imageUrls.get(0);
			imageLoader.displayImage(ServerConfig.baseUrl + url, img,
					R.drawable.avatar_pic_default,0);
			more.setVisibility(View.GONE);
		}
	}
	
}
