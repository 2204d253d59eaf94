/*
 * QQ login result pairing openid with access token; QQTemplate's LoginListener builds one after
 * storing both in the Tencent session.
 */
package com.selvoto.android.template.qq;

/**
 * QQ登录授权得到的帐号：openid 和 access token
 */
public class QQAccount
{
	private String openid;
	private String access_token;

	public QQAccount(String openid, String access_token)
	{
		this.openid = openid;
		this.access_token = access_token;
	}

	public String getOpenid()
	{
		return openid;
	}

	public String getAccess_token()
	{
		return access_token;
	}
}
