package com.selvoto.android.util;

import com.selvoto.android.sina.pojo.AccessToken;

/**
 * 新浪微博授权的结果；未授权（取消）时 token 为 null
 */
public interface AccessTokenCallback {
	void onAccessTokenReceived(AccessToken token);
}
