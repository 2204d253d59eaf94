/*
 * Links one help request to one photo by holding both foreign ids, plus its own id.
 */
package com.selvoto.android.model.pojo.forhelp;

import java.io.Serializable;

public class ReqhelpReqhelpphoto implements Serializable {

	// Fields

	private Long id;
	/**
	 * Id of the linked help request; the two-argument constructor and setFreqhelpId are its only
	 * writers.
	 */
	private Long freqhelpId;
	private Long fphotoId;

	// Constructors

	/** default constructor */
	public ReqhelpReqhelpphoto() {
	}

	/** minimal constructor */
	public ReqhelpReqhelpphoto(Long freqhelpId, Long fphotoId) {
		// Sets only the two foreign ids; id stays null until setId is called.
		this.freqhelpId = freqhelpId;
		this.fphotoId = fphotoId;
	}

	// Property accessors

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

	public Long getFphotoId() {
		return this.fphotoId;
	}

	public void setFphotoId(Long fphotoId) {
		this.fphotoId = fphotoId;
	}

}
