/*
 * Serializable bean for a forward: who forwarded, the account it came from, ids, distance,
 * message, level and time strings. Two helpers fill the nested accounts in place and create each
 * one on first use, so callers can set a few account fields without building a ConsumerUseraccount
 * themselves. The helpers differ in how they treat null arguments.
 */
package com.selvoto.android.model.pojo.forhelp;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.io.Serializable;

public class ReqhelpForwardreqhelp implements Serializable {
	private Long id;
	private ConsumerUseraccount forward_consumer;
	private Long ffwPopId;
	private Long freqHelpId;
	
	private String distance;
	
	private Long fpreFwId;
	/**这条转发来自哪个用户*/
	private ConsumerUseraccount pre_forward_consumer;
	/**转发留言*/
	private String fwContent;
	private Integer fwLevel;
	
	private String fwTime;
	/**
	 * Nothing here derives it from fwTime; it holds only what setFwShowTime or deserialization
	 * puts in.
	 */
	private String fwShowTime;
	
	public String getDistance() {
		return distance;
	}

	public Long getFfwPopId() {
		return ffwPopId;
	}

	public ConsumerUseraccount getForward_consumer() {
		return forward_consumer;
	}

	public Long getFpreFwId() {
		return fpreFwId;
	}

	public Long getFreqHelpId() {
		return freqHelpId;
	}

	public String getFwContent() {
		return fwContent;
	}
	
	public Integer getFwLevel() {
		return fwLevel;
	}

	public String getFwShowTime() {
		return fwShowTime;
	}

	public String getFwTime() {
		return fwTime;
	}

	public Long getId() {
		return id;
	}

	public ConsumerUseraccount getPre_forward_consumer() {
		return pre_forward_consumer;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setFfwPopId(Long ffwPopId) {
		this.ffwPopId = ffwPopId;
	}

	public void setForward_consumer(ConsumerUseraccount forward_consumer) {
		this.forward_consumer = forward_consumer;
	}

	public void setFpreFwId(Long fpreFwId) {
		this.fpreFwId = fpreFwId;
	}

	public void setFreqHelpId(Long freqHelpId) {
		this.freqHelpId = freqHelpId;
	}
	
	public void setFwContent(String fwContent) {
		this.fwContent = fwContent;
	}

	public void setFwLevel(Integer fwLevel) {
		this.fwLevel = fwLevel;
	}

	public void setFwShowTime(String fwShowTime) {
		this.fwShowTime = fwShowTime;
	}

	public void setFwTime(String fwTime) {
		this.fwTime = fwTime;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public void setPre_forward_consumer(ConsumerUseraccount pre_forward_consumer) {
		this.pre_forward_consumer = pre_forward_consumer;
	}

	
	/**
	 * Writes all four values unconditionally, so a null argument clears that field on an existing
	 * forward_consumer; for example, passing null for sex overwrites an earlier sex.
	 */
	public void settingForwardConumserData(Long popId, String headPicUrl, String nickName, Integer sex) {
		if (this.forward_consumer == null) {
			forward_consumer = new ConsumerUseraccount();
		}

		this.forward_consumer.setFheadPicUrl(headPicUrl);
		this.forward_consumer.setNickName(nickName);
		this.forward_consumer.setSex(sex);
		this.forward_consumer.setPopId(popId);
	}
	
	/**
	 * Unlike settingForwardConumserData, this skips null arguments so existing values survive;
	 * calling it with (null, null) only ensures pre_forward_consumer exists.
	 */
	public void settingPreForwardConumserAliasName(Long popId, String aliasName) {
		if (this.pre_forward_consumer == null) {
			this.pre_forward_consumer = new ConsumerUseraccount();
		}
		
		if (null != aliasName) {
			this.pre_forward_consumer.setFriendAliasName(aliasName);
		}
		
		if (null != popId) {
			this.pre_forward_consumer.setPopId(popId);
		}

	}
	
}
