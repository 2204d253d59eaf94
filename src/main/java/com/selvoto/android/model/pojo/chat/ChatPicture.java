/*
 * Picture message content carrying one file URL, which is exposed through a getter only.
 */
package com.selvoto.android.model.pojo.chat;

/**
 * @ClassName:     ChatPicture
 * @Description:   图片消息内容
 */
public class ChatPicture extends ChatContent {
	private String fileUrl;

	public String getFileUrl() {
		return fileUrl;
	}
}
