package com.selvoto.android.util;

import com.selvoto.android.sina.pojo.SinaUser;

/**
 * 新浪微博用户资料的结果；没有授权或接口出错时 sinaUser 为 null
 */
public interface SinaUserCallback {
	void onUserInfo(SinaUser sinaUser);
}
