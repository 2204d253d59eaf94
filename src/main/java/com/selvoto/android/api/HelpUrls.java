package com.selvoto.android.api;

/**
 * 
 *  求助、回复相关Url列表
 */
public final class HelpUrls {
    /** 明星日榜 */
    public static final String topStarDailyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("top!scoreTopStarDailyAction.do")
            .toString();
    /** 根据条件检索求助 */
    public static final String reqHelpWithConditionUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "forhelp!xFindReqHelpWithConditionAction.do").toString();
    /** 围墙上的求助列表 */
    public static final String reqHelpAroundWallUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "forhelp!xFindReqHelpAroundWallListAction.do").toString();
    /** 我自己发的求助列表 */
    public static final String reqHelpSelfWallUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "forhelp!xFindReqHelpSelfWallListAction.do").toString();
    /** 围墙上的我的社区求助 */
    public static final String reqHelpCommunityWallUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "forhelp!xFindReqHelpCommunityWallListAction.do").toString();
    /** 求助信息 */
    public static final String reqHelpInfoUrl = new StringBuilder(
            ServerConfig.baseUrl).append("forhelp!xFindReqHelpInfoAction.do")
            .toString();
    /** 回复选择列表 */
    public static final String resHelpListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("reshelp!xFindResHelpListAction.do")
            .toString();
    /** 转发回复选择列表 */
    public static final String fwHelpListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("forwardreqhelp!xFindFwHelpListByReqhelpIdAction.do")
            .toString();
    /** 求助回复列表 */
    public static final String reshelpReplyListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("reshelp!findReshelpReplyListAction.do")
            .toString();
    /** 求助回复 */
    public static final String resHelpAnswerUrl = new StringBuilder(
            ServerConfig.baseUrl).append("reshelp!xResHelpAnswerAction.do")
            .toString();
    /** 广播转发 */
    public static final String forwardBroadUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "forwardreqhelp!forwardBroadReqHelpAction.do").toString();
    /** 定点转发 */
    public static final String forwardAppointUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "forwardreqhelp!forwardAppointReqhelpAction.do").toString();
    /** 社区名称列表 */
    public static final String cmyListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!xFindCmyListAction.do")
            .toString();
    /** 附近社区列表 */
    public static final String nearCmyListUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "community!xFindNearCmyListAction.do").toString();
    /** 发布广播求助 */
    public static final String reqHelpBroadUrl = new StringBuilder(
            ServerConfig.baseUrl).append("forhelp!reqhelpBroadAction.do")
            .toString();
    /** 定点求助 */
    public static final String reqHelpAppointUrl = new StringBuilder(
            ServerConfig.baseUrl).append("forhelp!reqhelpAppointAction.do")
            .toString();
}
