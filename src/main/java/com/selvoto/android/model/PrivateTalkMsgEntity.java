/*
 * Carries one chat message, private or group, between Android components as a Parcelable: receiver
 * and sender ids, sender name, date, text, an optional media file and image, type, send status and
 * id. writeToParcel and the CREATOR must handle the fields in the same order. messageStatus starts
 * as SUCCESS and is expected to hold SUCCESS or ERROR. isNewMsg is not written to the Parcel, so a
 * copy made this way always has 0.
 */
package com.selvoto.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @ClassName: PrivateTalkMsgEntity
 * @Description: 消息体(私聊 群组)
 * 
 */
public class PrivateTalkMsgEntity implements Parcelable {
	
	public static final String IMMESSAGE_KEY = "immessage.key";
	
	public static final String KEY_TIME = "immessage.time";
	
	// 消息状态为发送成功
	public static final int SUCCESS = 0;

	// 消息状态为发送失败
	public static final int ERROR = 1;
	
	// 消息ID
	private int messageId;
	
	// 消息发送给谁
	private String yourPopId;

	// 当前登陆者的popId
	private String myPopId;

	// 发送人昵称
	private String name;

	// 发送时间
	private String date;

	// 具体消息内容
	private String talkMessage;
	
	// 消息类型
	private int messageType = 0;
	
	// 是否为新消息
	private int isNewMsg = 0;
	
	// 消息状态 成功 0 失败 1
	private int messageStatus = SUCCESS;
	
	// 媒体文件地址
	private String fileUrl;
	
	// 媒体文件格式
	private String fileType;
	
	// 记录当前媒体文件总时长 
	private int mediaTotalTime;
	
	// 消息带有的图片地址
	private String imgUrl;
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getDate() {
		return date;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getMediaTotalTime() {
		return mediaTotalTime;
	}

	public int getMessageId() {
		return messageId;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getMyPopId() {
		return myPopId;
	}

	public String getName() {
		return name;
	}

	public String getTalkMessage() {
		return talkMessage;
	}

	public String getYourPopId() {
		return yourPopId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setMediaTotalTime(int mediaTotalTime) {
		this.mediaTotalTime = mediaTotalTime;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setMyPopId(String myPopId) {
		this.myPopId = myPopId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTalkMessage(String talkMessage) {
		this.talkMessage = talkMessage;
	}

	public void setYourPopId(String yourPopId) {
		this.yourPopId = yourPopId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes defines the Parcel layout: five strings, fileUrl, fileType,
		// mediaTotalTime, imgUrl, then messageType, messageStatus and messageId; createFromParcel
		// mirrors it exactly.
		dest.writeString(yourPopId);
		dest.writeString(myPopId);
		dest.writeString(name);
		dest.writeString(date);
		dest.writeString(talkMessage);
		dest.writeString(fileUrl);
		dest.writeString(fileType);
		// mediaTotalTime sits between two strings, so int and string reads alternate here; reading
		// them out of order would misread the rest of the Parcel.
		dest.writeInt(mediaTotalTime);
		dest.writeString(imgUrl);
		dest.writeInt(messageType);
		dest.writeInt(messageStatus);
		dest.writeInt(messageId);
	}

	public static final Parcelable.Creator<PrivateTalkMsgEntity> CREATOR = new Parcelable.Creator<PrivateTalkMsgEntity>() {

		@Override
		public PrivateTalkMsgEntity createFromParcel(Parcel source) {
			// Builds the copy through the setters in the same order as writeToParcel; a string
			// written as null comes back as null.
			PrivateTalkMsgEntity talk = new PrivateTalkMsgEntity();
			talk.setYourPopId(source.readString());
			talk.setMyPopId(source.readString());
			talk.setName(source.readString());
			talk.setDate(source.readString());
			talk.setTalkMessage(source.readString());
			talk.setFileUrl(source.readString());
			talk.setFileType(source.readString());
			talk.setMediaTotalTime(source.readInt());
			talk.setImgUrl(source.readString());
			talk.setMessageType(source.readInt());
			talk.setMessageStatus(source.readInt());
			// messageId is read last because it is written last, even though it is the first
			// declared field.
			talk.setMessageId(source.readInt());
			return talk;
		}

		@Override
		public PrivateTalkMsgEntity[] newArray(int size) {
			return new PrivateTalkMsgEntity[size];
		}
	};

}
