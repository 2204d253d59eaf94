/*
 * Builds the rows of a one-to-one chat list from PrivateTalkMsgEntity items, picking a right, left
 * or middle layout by message type (1 sent, 0 received, 2 system). Each getView call inflates a
 * new row, fills a ChatViewHolder, and renders text with emoticons, an image or a voice length. It
 * then attaches avatar, long-press and attachment listeners that reach back into this adapter's
 * context, user and shared PlayerManager. addMessage and setMessages change the list together with
 * the ListView's transcript mode and selection, so changes made through them also move the visible
 * position.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.PlayerManager;
import com.selvoto.android.activity.common.PlayerView;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.List;

public class ChatMessageAdapter extends BaseListAdapter {

	private static final String TAG = ChatMessageAdapter.class.getSimpleName();
	/**
	 * The conversation partner; supplies the avatar URL for received messages and the oppPopId
	 * read by ChatAvatarClickListener.
	 */
	ConsumerUseraccount user;
	private List<PrivateTalkMsgEntity> messages;

	Context context;
	private LayoutInflater inflater;
	private ListView listView;
	/** 图像加载 */
	private ImageLoader imageLoader;
	/** 表情转换 */
	private EmoticonParser faceHelper;
	/**
	 * Always points to the holder built by the latest getView call.
	 */
	private ChatViewHolder holder;
	/**
	 * The bitmap most recently decoded by getView, overwritten by each image row.
	 */
	Bitmap bitmap;
	/** 语音播放器 */
	PlayerManager voicePlayer;
	/**
	 * The row being built by the current getView call and returned at its end; it is replaced near
	 * the start of every call.
	 */
	private LinearLayout currentItemLayout;

	public ChatMessageAdapter(Context ctx, List<PrivateTalkMsgEntity> messages, ListView listView, ConsumerUseraccount user) {
		context = ctx;
		this.messages = messages;
		this.listView = listView;
		this.user = user;
		inflater = LayoutInflater.from(ctx);
		imageLoader = new ImageLoader(ctx);
		faceHelper = new EmoticonParser(ctx);
		// One PlayerManager serves every row, so all rows' voice players are registered with and
		// toggled through the same manager.
		voicePlayer = new PlayerManager();
	}

	/**
	 * 停止当前语音播放
	 */
	public void stopVoice() {
		// A voice row plays only through voicePlayer, which registers it first, so this reaches
		// every playing row, on screen or not.
		voicePlayer.togglePlayer(null);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values getItemViewType can return, 0 to 2.
		return 3;
	}

	/**
	 * Pop id of the assistant conversation; received messages from it show a bundled avatar
	 * instead of a downloaded one.
	 */
	private final String assistantPopId = "2";

	@Override
	public int getItemViewType(int position) {
		// Message types outside 0 to 2 fall back to view type 0, which keeps the result inside
		// getViewTypeCount.
		int mode = 0;
		PrivateTalkMsgEntity entity = messages.get(position);

		int myMsgType = entity.getMessageType();
		if (myMsgType == 0) {
			mode = 0;
		} else if (myMsgType == 1) {
			mode = 1;
		} else if (myMsgType == 2) {
			mode = 2;
		}
		return mode;
	}

	private final int mode = 0;
	private int counter = 0;

	/** 删除一条消息 */
	public void removeMessage(int index) {
		// List.remove(int) throws IndexOutOfBoundsException for an index outside 0 to size-1, and
		// the list is then not refreshed.
		messages.remove(index);
		this.notifyDataSetChanged();
	}

	public void addMessage(PrivateTalkMsgEntity e) {
		// Always-scroll transcript mode plus the final setSelection keep a new message in view;
		// for example, with 10 messages the list moves to index 10 after the add.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		messages.add(e);
		notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);

	}

	public void setMessages(List<PrivateTalkMsgEntity> list) {
		// Replacing the whole list switches back to normal transcript mode and selects row 0, so a
		// freshly set history starts at the top.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		this.messages = list;
		notifyDataSetChanged();
		listView.setSelection(0);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever removeMessage or setMessages changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while building the row is printed, and currentItemLayout is returned as it
		// stands.
		try {
			PrivateTalkMsgEntity entity = messages.get(position);
			int msgType = entity.getMessageType(); // 得到当前消息的状态
			
			// Long.parseLong throws on a null or non-numeric id, which ends this row through the
			// outer catch.
			long myPopId = Long.parseLong(entity.getMyPopId()); // 我的PopID
			
			String yourPopId = entity.getYourPopId();          // 对方的PopId

			String fileType = entity.getFileType();
			final String fileUrl = entity.getFileUrl();

			// convertView is ignored: every call inflates into a new LinearLayout, so no position
			// reuses another row's views or listeners.
			currentItemLayout = new LinearLayout(context);

			if (msgType == 1) // 右边的消息
			{
				inflater.inflate(R.layout.chatting_item_msg_text_right, this.currentItemLayout, true);
			} else if (msgType == 0) { // 左边的消息
				inflater.inflate(R.layout.chatting_item_msg_text_left, this.currentItemLayout, true);
			} else if (msgType == 2) { // 系统消息
				inflater.inflate(R.layout.chatting_item_msg_text_middle, this.currentItemLayout, true);
			}

			// The holder field is overwritten on every call; the final local copy below is what
			// this row's listeners keep.
			holder = new ChatViewHolder(this);
			holder.timeText = (TextView) this.currentItemLayout.findViewById(R.id.tv_sendtime);
			holder.headPhoto = (ImageView) this.currentItemLayout.findViewById(R.id.head_photo);
			holder.contentImage = (ImageView) this.currentItemLayout.findViewById(R.id.iv_send_image);
			holder.contentLayout = (FrameLayout) this.currentItemLayout.findViewById(R.id.frame_content_layout);
			holder.voiceLayout = (LinearLayout) this.currentItemLayout.findViewById(R.id.voice_layout);
			holder.voicePlayer = (PlayerView) this.currentItemLayout.findViewById(R.id.iv_send_touch_voice);
			holder.voiceTimeText = (TextView) this.currentItemLayout.findViewById(R.id.voice_time);
			holder.contentText = (TextView) this.currentItemLayout.findViewById(R.id.tv_chatcontent);
			holder.messageType = msgType;
			holder.stateLayout = (LinearLayout) this.currentItemLayout.findViewById(R.id.talk_message_state_fail);
			// This final local shadows the field, so the listeners created below capture this
			// row's holder and not one stored by a later getView call.
			final ChatViewHolder holder = ChatMessageAdapter.this.holder;
			{
				holder.contentText.setOnLongClickListener(new ChatLongClickListener(ChatMessageAdapter.this));
			}

			if (msgType == 2) // 系统消息
			{
				holder.timeText.setText(DateUtils.formatTimestamp(entity.getDate()));

				String content = entity.getTalkMessage();
				// System text gets URL spacing from StringUtil only when it mentions http or www,
				// and it gets no emoticon parsing.
				if (content.contains("http") || content.contains("www")) {
					content = StringUtil.addSpacesAroundUrls(content);
				}
				holder.contentText.setText(content);

			} else {
				holder.timeText.setText(DateUtils.formatTimestamp(entity.getDate()));
				int flag = entity.getMessageStatus();
				// A nonzero status shows the failed-send indicator through
				// ChatViewHolder.setMessageStatus.
				holder.setMessageStatus(flag);

				String talkMsg = entity.getTalkMessage();
				if (talkMsg != null && !"".equals(talkMsg)) {
					// The suffix tests are case-sensitive, so a message ending in JPG or AMR falls
					// through to plain text.
					if (talkMsg.endsWith("jpg") || talkMsg.endsWith("png") || talkMsg.endsWith("jpeg")) {
						holder.contentImage.setVisibility(View.VISIBLE);
						holder.voiceLayout.setVisibility(View.GONE);
						holder.contentText.setText("");
						// The message text itself is used as the image location; a null result
						// falls back to the default avatar drawable.
						bitmap = BitmapUtils.loadBitmap(talkMsg);

						if (bitmap == null) { // 默认图标
							bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default);
						}
						holder.contentImage.setImageBitmap(bitmap);

					} else if (talkMsg.endsWith("amr")) {
						holder.voiceLayout.setVisibility(View.VISIBLE);
						holder.contentText.setVisibility(View.GONE);
						holder.contentImage.setVisibility(View.GONE);
						holder.voicePlayer.setBackgroundResource(R.drawable.help_default_voice);// 需要修改
						// The duration is shown with a seconds mark; for example, 12 becomes 12″.
						holder.voiceTimeText.setText(entity.getMediaTotalTime() + "″");
					} else {
						holder.contentImage.setVisibility(View.GONE);
						holder.voiceLayout.setVisibility(View.GONE);
						holder.contentText.setVisibility(View.VISIBLE);

						String content = talkMsg;
						if (content.contains("http") || content.contains("www")) {
							content = StringUtil.addSpacesAroundUrls(content);
						}

						// Emoticon codes become image spans after URL spacing has run, so both
						// apply to the displayed text.
						CharSequence span = faceHelper.toSpannable(content);
						holder.contentText.setText(span); // set text
					}
				}

				// Attachments are handled after the talk message, so a photo or voice file
				// overrides the visibility chosen above.
				if (entity.getFileType() != null && !"".equals(entity.getFileType())) {
					if (entity.getFileUrl() != null && entity.getFileUrl().length() > 0) {
						String filetype = entity.getFileType();

						if ("photo".equals(filetype)) { // 图片消息

							holder.contentText.setVisibility(View.GONE);
							holder.contentImage.setVisibility(View.VISIBLE);
							holder.voiceLayout.setVisibility(View.GONE);

							if (fileUrl.startsWith("http://") || fileUrl.startsWith("upload/")) {

								// upload/ paths get ServerConfig.baseUrl in front (upload/a.jpg
								// becomes baseUrl followed by upload/a.jpg), while full http URLs
								// pass through unchanged.
								String picUrl = fileUrl.startsWith("http") ? fileUrl : ServerConfig.baseUrl + fileUrl;
								try {
									bitmap = BitmapUtils.loadBitmap(picUrl);
								} catch (Exception e) {
									bitmap = null;
									e.printStackTrace();
								}

								if (bitmap == null) { // this is default pic
									bitmap = BitmapFactory.decodeResource(context.getResources(),
											R.drawable.avatar_default);

								}

								holder.contentImage.setImageBitmap(bitmap);
							} else {

								try {
									// An exception here leaves bitmap null, and that value is what
									// the image view receives.
									bitmap = BitmapUtils.loadBitmapFromPath(fileUrl);
								} catch (Exception e) {
									bitmap = null;
									e.printStackTrace();
								}

								holder.contentImage.setImageBitmap(bitmap);
							}

						} else if ("voice".equals(filetype)) { // 语音消息
							holder.contentText.setVisibility(View.GONE);
							holder.contentImage.setVisibility(View.GONE);
							holder.voiceLayout.setVisibility(View.VISIBLE);
							// Sent and received voice rows get separate default backgrounds.
							if (msgType == 1) { // my message
								holder.voicePlayer.setBackgroundResource(R.drawable.talk_my_voice_default);
							} else if (msgType == 0) { // your
								holder.voicePlayer.setBackgroundResource(R.drawable.talk_your_voice_default);
							}
							holder.voiceTimeText.setText(entity.getMediaTotalTime() + "″");
						} else if ("video".equals(entity.getFileType())) {
							// 视频消息暂不处理

						}
					}
				}

				int messageType = entity.getMessageType();

				// click the head photo , enter others info page
				holder.headPhoto.setOnClickListener(new ChatAvatarClickListener(this, messageType, yourPopId, myPopId));

				// this will handle file open events
				holder.contentLayout.setOnClickListener(new ChatFileClickListener(this, fileUrl, fileType, msgType, holder));

				// load senders head photo
				if (messageType == 1) // send
				{// my pic
					// For sent messages the avatar comes from the customer returned by
					// BaseApp.requireCustomer.
					String picUrl = BaseApp.requireCustomer().getFheadPicUrl();
					imageLoader.displayImage(picUrl, holder.headPhoto, 5);

				} else if (messageType == 0) { // receive
					// Received messages from the assistant show the bundled drawable; every other
					// received message loads the partner's avatar from user.
					if (assistantPopId.equals(yourPopId)) { // pop assistant
						holder.headPhoto.setImageResource(R.drawable.yuanmi);

					} else {// your pic
						imageLoader.displayImage(user.getFheadPicUrl(), holder.headPhoto, 5);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this.currentItemLayout;
	}

}
