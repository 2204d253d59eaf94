/*
 * Serializable holder that ties a photo URL and raw image bytes to three Long ids, with only
 * getters and setters.
 */
package com.selvoto.android.model.pojo.dohelp;

import java.io.Serializable;

public class ReshelpReshelpphoto implements Serializable {
	
	private Long id;
	private String photoUrl;
	private Long freshelpId;
	private Long fphotoId;
	
	/**
	 * The getter and setter pass the same array object, so a change to the bytes on either side
	 * shows up here.
	 */
	private byte[] photoByte;
	
	public Long getFphotoId() {
		return fphotoId;
	}
	public Long getFreshelpId() {
		return freshelpId;
	}
	public Long getId() {
		return id;
	}
	public byte[] getPhotoByte() {
		return photoByte;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setFphotoId(Long fphotoId) {
		this.fphotoId = fphotoId;
	}
	public void setFreshelpId(Long freshelpId) {
		this.freshelpId = freshelpId;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPhotoByte(byte[] photoByte) {
		this.photoByte = photoByte;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
