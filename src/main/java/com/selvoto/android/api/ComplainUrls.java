package com.selvoto.android.api;

/**
 * 
 *  投诉
 */
public final class ComplainUrls {
    /** 投诉回复 */
    public static final String complainReshelpUrl = new StringBuilder(
            ServerConfig.baseUrl).append("complain!complainReshelpAction.do")
            .toString();
    /** 投诉求助 */
    public static final String complainReqhelpUrl = new StringBuilder(
            ServerConfig.baseUrl).append("complain!complainReqhelpAction.do")
            .toString();
    /** 投诉用户 */
    public static final String complainUserUrl = new StringBuilder(
            ServerConfig.baseUrl).append("complain!complainUserAction.do")
            .toString();
}
