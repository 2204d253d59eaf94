/*
 * Holds the Sina Weibo uid and access token from authorisation; both are set only in the
 * constructor and read through getters.
 */
package com.selvoto.android.sina.pojo;

/**
 * 新浪微博授权得到的 uid 和 access token
 */
public class AccessToken {
	private String uid;
	private String access_token;

	public AccessToken(String uid, String access_token) {
		this.uid = uid;
		this.access_token = access_token;
	}

	public String getUid() {
		return uid;
	}

	public String getAccess_token() {
		return access_token;
	}
}
