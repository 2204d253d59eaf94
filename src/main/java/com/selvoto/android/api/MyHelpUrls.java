package com.selvoto.android.api;

/**
 * 
 *  求助相关Url列表
 */
public final class MyHelpUrls {
    /** 我自己发起的求助列表 */
    public static final String myReqHelpListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("forhelp!xFindMyReqhelpListAction.do")
            .toString();
    /** 我回复的求助列表 */
    public static final String myResHelpListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("reshelp!xFindMyResHelpListAction.do")
            .toString();
    /** 发送感谢信息 */
    public static final String thxReshelpUrl = new StringBuilder(
            ServerConfig.baseUrl).append("reshelp!thxReshelpAction.do")
            .toString();
    /** 拒绝对方的感谢 */
    public static final String rejectThxUrl = new StringBuilder(
            ServerConfig.baseUrl).append("reshelp!rejectThxAction.do")
            .toString();
    /** 接受对方的感谢 */
    public static final String acceptThxUrl = new StringBuilder(
            ServerConfig.baseUrl).append("reshelp!acceptThxAction.do")
            .toString();
    /** 关闭自己的求助 */
    public static final String closeReqhelpUrl = new StringBuilder(
            ServerConfig.baseUrl).append("forhelp!closeReqhelpAction.do")
            .toString();
    /** 根据聊天账号查询关系 */
    public static final String queryConsumerRelationUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "consumer!queryConsumerRelationAction.do").toString();
    /** 上传聊天文件 */
    public static final String uploadChatFileUrl = new StringBuilder(
            ServerConfig.baseUrl).append("chat!uploadChatFileAction.do").toString();
}
