/*
 * Serializable record of one conversation entry with another user, holding both users' ids, a
 * display name, an avatar URL, the last receive time and invite details as plain properties.
 */
package com.selvoto.android.model;

import java.io.Serializable;

public class ConversationRecord implements Serializable {

	/**
	 * Only the id starts as null; every String field starts as an empty string, so getters return
	 * empty text rather than null unless a setter stores null.
	 */
	private Integer id;

	private String myPopId = "";
	
	private String yourPopId = "";
	
	private String nickName = "";
	
	private String headPhotoUrl = "";
	
	private String personality = "";

	private String reciverMessageTime = "";
	
	/**
	 * hasNewMsg and isInviteMsg are int flags starting at 0; nothing in this class limits them to
	 * 0 and 1.
	 */
	private int  hasNewMsg = 0;

	private int isInviteMsg = 0;

	private String inviteId = "";
	
	private String inviteType = "";

	public int getHasNewMsg() {
		return hasNewMsg;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public Integer getId() {
		return id;
	}

	public String getInviteId() {
		return inviteId;
	}

	public String getInviteType() {
		return inviteType;
	}

	public int getIsInviteMsg() {
		return isInviteMsg;
	}

	public String getMyPopId() {
		return myPopId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPersonality() {
		return personality;
	}

	public String getReciverMessageTime() {
		return reciverMessageTime;
	}

	public String getYourPopId() {
		return yourPopId;
	}

	/**
	 * Setters store the value as given with no check, including null for the String fields.
	 */
	public void setHasNewMsg(int hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}

	public void setIsInviteMsg(int isInviteMsg) {
		this.isInviteMsg = isInviteMsg;
	}

	public void setMyPopId(String myPopId) {
		this.myPopId = myPopId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}

	public void setReciverMessageTime(String reciverMessageTime) {
		this.reciverMessageTime = reciverMessageTime;
	}

	public void setYourPopId(String yourPopId) {
		this.yourPopId = yourPopId;
	}

}
