package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 *	缓存列表项视图
 */
public final class ForHelpViewHolder2 {
	/**
	 * Holds the views of both the plain-post layout and the forwarded layout for one row. Each
	 * bind sets which group is visible.
	 */
	public ForHelpViewHolder2(ForHelpAdapter adapter){
		this.adapter = adapter;
	}
	/**
	 * This is set once and is not read in this class.
	 */
	final ForHelpAdapter adapter;
	public ImageView headPhoto;			// 头像
	public TextView nameText;				// 名字
	public ImageView sexIcon;			// 性别图标
	public TextView contentText;		// 内容
	public TextView distanceText;		// 距离
	public TextView dateTimeText;		// 时间
	public ImageView voiceIcon2;			// 消息声音控件2
	public RelativeLayout voiceLayout;	// 语音控件
	public ImageView unreadTag;			// 未读标签
	public ImageView photo1;				// 消息图片控件1
	public TextView photoMore1; 		// 更多消息图片控件1
	public ImageView photo2;			// 消息图片控件2
	public TextView photoMore2; 		// 更多消息图片控件2
	public ImageView statusIcon;		// 状态图标
	public TextView forwardCountText;	// 转发数
	public TextView helpCountText;		// 帮助数
	public TextView voiceTime;			// 语音时长
	public TextView forhelpDateTime;	// 被转帖的时间
	public LinearLayout resendAndHelpCountLayout;	// 转发和帮助数组多组
	
	public LinearLayout replyLayout;	// 转发布局
	public ImageView forhelpStateIcon;	// 被转帖状态
	public ImageView forwarderHeadPhoto;// 被转帖者头像
	public ImageView forwarderSexIcon;	// 被转帖者性别
	public TextView forwarderNameText;	// 被转帖者姓名
	public TextView forwardContentText;	// 被转帖内容
	public TextView resendCountText;	// 转发数
	public TextView rehelpCountText;	// 帮助数
	public TextView forwarderDistanceText;// 被转帖者距离
	public ImageView voiceIcon;			// 被转帖者声音
	public TextView voiceDurationText;	// 被转帖者语音时长
	public RelativeLayout resendVoiceLayout;// 被转帖者语音布局
}
