/*
 * Serializable holder for a sound URL, raw sound bytes and three Long ids, with a second
 * constructor that fills only freshelpId and fsoundId.
 */
package com.selvoto.android.model.pojo.dohelp;

import java.io.Serializable;

public class ReshelpReshelpsound implements Serializable {

	private Long id;
	private String soundUrl;
	private Long freshelpId;
	private Long fsoundId;
	
	/**
	 * Stored and returned as the same array reference, never copied.
	 */
	private byte[] soundByte;

	public ReshelpReshelpsound() {
		super();
	}

	/**
	 * Leaves id, soundUrl and soundByte null; set them afterwards if needed.
	 */
	public ReshelpReshelpsound(Long freshelpId, Long fsoundId) {
		this.freshelpId = freshelpId;
		this.fsoundId = fsoundId;
	}

	public Long getFreshelpId() {
		return freshelpId;
	}

	public Long getFsoundId() {
		return fsoundId;
	}

	public Long getId() {
		return id;
	}

	public byte[] getSoundByte() {
		return soundByte;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setFreshelpId(Long freshelpId) {
		this.freshelpId = freshelpId;
	}

	public void setFsoundId(Long fsoundId) {
		this.fsoundId = fsoundId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setSoundByte(byte[] soundByte) {
		this.soundByte = soundByte;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}
}
