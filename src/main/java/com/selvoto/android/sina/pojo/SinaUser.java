/*
 * Sina Weibo display name and avatar URL; with no setters, its fields get values only through
 * reflection-based mapping.
 */
package com.selvoto.android.sina.pojo;

/**
 * 新浪微博用户资料，取自 users/show 接口的返回
 */
public class SinaUser {
	private String name;
	private String profile_image_url;

	public String getName() {
		return name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}
}
