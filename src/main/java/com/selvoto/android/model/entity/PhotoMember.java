/*
 * Pairs a photo path with a boxed Boolean load flag that may be null; Serializable, so the pair
 * can be passed whole.
 */
package com.selvoto.android.model.entity;

import java.io.Serializable;

/**
 * 照片实体类
 *
 */
public class PhotoMember implements Serializable {
	
	private String photoPath;
	private Boolean isLoad;

	public Boolean getIsLoad() {
		return isLoad;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public PhotoMember(String photoPath, Boolean isLoad) {
		this.photoPath = photoPath;
		this.isLoad = isLoad;
	}

	public void setIsLoad(Boolean isLoad) {
		this.isLoad = isLoad;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

}
