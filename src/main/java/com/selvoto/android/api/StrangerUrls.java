package com.selvoto.android.api;

/**
 * 
 *  附近陌生人相关Url列表
 */
public final class StrangerUrls {
    /** 附近Pop陌生人id列表 */
    public static final String aroundStrangerIdListUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "stranger!xFindAroundStrangerPopIdListAction.do").toString();
    /** 显示陌生人详细信息 */
    public static final String consumerAllInfoUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "consumer!xFindConsumerAllInfoByPopIdAction.do").toString();
    /** 社区成员 */
    public static final String cmyMemberUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!xFindCmyMemberAction.do")
            .toString();
    /** 根据popid获取用户基本信息 */
    public static final String consumerBaseInfoUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "consumer!findConsumerBaseInfoAction.do").toString();
    /** 分数日榜排名下的用户 */
    public static final String topNDailyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("top!scoreTopNDailyAction.do")
            .toString();
    /** 分数周榜排名下的用户 */
    public static final String topNWeeklyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("top!scoreTopNWeeklyAction.do")
            .toString();
    /** 分数月榜排名下的用户 */
    public static final String topNMonthlyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("top!scoreTopNMonthlyAction.do")
            .toString();

}
