/*
 * Holds the views of one chat row plus its message type and send status.
 * ChatMessageAdapter.getView fills it, and ChatFileClickListener reads it when an attachment is
 * tapped.
 */
package com.selvoto.android.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.android.activity.common.PlayerView;

final class ChatViewHolder {
	TextView timeText;
	ImageView headPhoto;
	ImageView contentImage;
	TextView contentText;
	LinearLayout voiceLayout;
	PlayerView voicePlayer;
	TextView voiceTimeText;
	FrameLayout contentLayout;// 用于处理图片文件的点击事件，图片的显示，语音文字的显示和隐藏
	/** 消息类型(本人|第三人) */
	int messageType;

	LinearLayout stateLayout;
	private int status;
	final ChatMessageAdapter adapter;

	ChatViewHolder(ChatMessageAdapter adapter) {
		this.adapter = adapter;
		this.messageType = 0; // default
		this.status = 0; // default
	}

	/**
	 * Stores the flag, then hides the failure indicator for 0 and shows it for any other value; a
	 * layout without that indicator only stores the flag.
	 */
	public void setMessageStatus(int flag) {
		this.status = flag;
		
		if (stateLayout != null) { // 布局中可能没有发送失败标识
		if (flag == 0) {
			stateLayout.setVisibility(View.GONE);
		} else {
			stateLayout.setVisibility(View.VISIBLE);
		}
		}

	}
}
