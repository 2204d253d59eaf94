/*
 * Serializable record of one user's relation to another: owner id, friend id, relation type,
 * blacklist flag, alias and relation date. The boxed Long and Integer fields let an absent value
 * stay null instead of defaulting to zero. getTypeToken gives Gson the reflective type for parsing
 * a single record. The fields are read and written only through plain getters and setters, with no
 * checks or derived values.
 */
package com.selvoto.android.model.pojo.consumer;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 
 * @ClassName: ConsumerPoprelative
 * @Description: 消费者关系
 */
public class ConsumerPoprelative implements Serializable {

	private Long id;

	private Long fpopId;

	private Long ffriendPopId; // 普通朋友ID

	 private Integer poprelType; // 关系类型,是否好友

	 private Integer isBlackList; // 是否定义为黑名单

	 private String friendAliasName; // 定义朋友别名

	/**
	 * Kept as the raw String; no date parsing or validation happens here.
	 */
	private String relDate;

	public static Type getTypeToken() {
		Type type = new TypeToken<ConsumerPoprelative>() {
		}.getType();
		return type;
	}

	public ConsumerPoprelative() {
		super();
	}

	public Long getFfriendPopId() {
		return ffriendPopId;
	}

	public Long getFpopId() {
		return fpopId;
	}

	public String getFriendAliasName() {
		return friendAliasName;
	}

	public Long getId() {
		return id;
	}

	public Integer getIsBlackList() {
		return isBlackList;
	}

	public Integer getPoprelType() {
		return poprelType;
	}

	public String getRelDate() {
		return relDate;
	}

	public void setFfriendPopId(Long ffriendPopId) {
		this.ffriendPopId = ffriendPopId;
	}

	public void setFpopId(Long fpopId) {
		this.fpopId = fpopId;
	}

	public void setFriendAliasName(String friendAliasName) {
		this.friendAliasName = friendAliasName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsBlackList(Integer isBlackList) {
		this.isBlackList = isBlackList;
	}

	public void setPoprelType(Integer poprelType) {
		this.poprelType = poprelType;
	}

	public void setRelDate(String relDate) {
		this.relDate = relDate;
	}

}
