/*
 * Filled by Gson from the get_user_info response in QQTemplate.getUserInfo, which hands it on only
 * when ret equals RET_SUCCESS.
 */
package com.selvoto.android.template.qq;

/**
 * QQ用户资料，取自 get_user_info 接口的返回（ret 为 "0" 表示成功）
 */
public class QQUser
{
	private String ret;
	private String nickname;
	private String figureurl_qq_1;

	public String getRet()
	{
		return ret;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getFigureurl_qq_1()
	{
		return figureurl_qq_1;
	}
}
