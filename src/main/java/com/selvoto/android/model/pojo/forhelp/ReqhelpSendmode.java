/*
 * Describes one sending step of a help request: who passes it on, who receives it, when, in which
 * mode and with what result. It also holds a position given as longitude, latitude and geohash,
 * plus two scores. Several fields have two accessor spellings that read and write the same field.
 */
package com.selvoto.android.model.pojo.forhelp;

import java.io.Serializable;

public class ReqhelpSendmode implements Serializable{

	/** 唯一标识 */
	private Long id;
	/** 求助外键 */
	private Long fReqHelpId;

	/**
	 * Plain Long with its own accessor pair; nothing in this class ties it to fReqHelpId.
	 */
	private Long fforwardId;
	/** 中转消费者外键 */
	private Long fSendId;
	/** 接收消费者外键 */
	private Long fReceiceId;
	/** 转发模式 */
	private Integer sendMode;
	/** 执行时间 */
	private String sendTime;
	/** 是否转发 */
	private Integer isForward;
	/** 转发结果 */
	private String sendResult;
	/** 经度 */
	private Double longitude;
	/** 纬度 */
	private Double latitude;
	/** 地理编码 */
	private String geohash;
	/** 亲密度 */
	private Double popScore;
	/** 距离 */
	private Double od;
	
	/** 获取唯一标识 */
	public Long getId() {
		return id;
	}
	/** 设置唯一标识 */
	public void setId(Long id) {
		this.id = id;
	}
	  
	/** 获取求助外键 */
	public Long getFReqHelpId() {
		return fReqHelpId;
	}

	/** 获取求助外键 */
	public Long getfReqHelpId() {
		return fReqHelpId;
	}
	
	public Long getFforwardId() {
		return fforwardId;
	}

	public void setFforwardId(Long fforwardId) {
		this.fforwardId = fforwardId;
	}

	/** 设置求助外键 */
	public void setFReqHelpId(Long fReqHelpId) {
		this.fReqHelpId = fReqHelpId;
	}
	  
	/** 获取中转消费者外键 */
	public Long getfSendId() {
		return fSendId;
	}
	/** 设置中转消费者外键 */
	public void setfSendId(Long fSendId) {
		this.fSendId = fSendId;
	}
	/** 获取接收消费者外键 */
	public Long getfReceiceId() {
		return fReceiceId;
	}
	/** 设置接收消费者外键 */
	public void setfReceiceId(Long fReceiceId) {
		this.fReceiceId = fReceiceId;
	}
	/** 获取接收消费者外键 */
	public Long getFReceiceId() {
		return fReceiceId;
	}
	/** 设置接收消费者外键 */
	public void setFReceiceId(Long fReceiceId) {
		this.fReceiceId = fReceiceId;
	}
	/** 获取转发模式 */
	public Integer getSendMode() {
		return sendMode;
	}
	/** 设置转发模式 */
	public void setSendMode(Integer sendMode) {
		this.sendMode = sendMode;
	}
	/** 获取执行时间 */
	public String getSendTime() {
		return sendTime;
	}
	/** 设置执行时间 */
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	
	/** 获取是否转发 */
	public Integer getIsForward() {
		return isForward;
	}
	/** 设置是否转发 */
	public void setIsForward(Integer isForward) {
		this.isForward = isForward;
	}
	/** 获取转发结果 */
	public String getSendResult() {
		return sendResult;
	}
	/** 设置转发结果 */
	public void setSendResult(String sendResult) {
		this.sendResult = sendResult;
	}
	/** 获取经度 */
	public Double getLongitude() {
		return longitude;
	}
	/** 设置经度 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	/** 获取纬度 */
	public Double getLatitude() {
		return latitude;
	}
	/** 设置纬度 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	/** 获取地理编码 */
	public String getGeohash() {
		return geohash;
	}
	/** 设置地理编码 */
	public void setGeohash(String geohash) {
		this.geohash = geohash;
	}
	/** 获取亲密度 */
	public Double getPopScore() {
		return popScore;
	}
	/** 设置亲密度 */
	public void setPopScore(Double popScore) {
		this.popScore = popScore;
	}  
	 
	/** 获取距离 */
	public Double getOd() {
		return od;
	}
	/** 设置距离 */
	public void setOd(Double od) {
		this.od = od;
	}  
}
