/*
 * Join row tying one help request to one sound by their foreign ids.
 */
package com.selvoto.android.model.pojo.forhelp;

import java.io.Serializable;

/**
 * 求助-声音消息 数据持久类。
 */
public class ReqhelpReqhelpsound implements Serializable {
	// 唯一标识
	private Long id;
	// 求助外键id
	private Long freqhelpId;
	// 声音外键Id
	private Long fsoundId;

	// 无参构造
	public ReqhelpReqhelpsound() {
	}

	// 有参构造
	public ReqhelpReqhelpsound(Long freqhelpId, Long fsoundId) {
		// Sets only the two foreign ids; id stays null until setId is called.
		this.freqhelpId = freqhelpId;
		this.fsoundId = fsoundId;
	}

	// Getter&Setter
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getFreqhelpId() {
		return this.freqhelpId;
	}

	public void setFreqhelpId(Long freqhelpId) {
		this.freqhelpId = freqhelpId;
	}

	public Long getFsoundId() {
		return this.fsoundId;
	}

	public void setFsoundId(Long fsoundId) {
		this.fsoundId = fsoundId;
	}

}
