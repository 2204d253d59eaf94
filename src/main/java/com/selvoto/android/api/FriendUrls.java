package com.selvoto.android.api;

/**
 * 
 *  好友相关Url列表
 */
public final class FriendUrls {
    /** 全部朋友列表 */
    public static final String allFriendListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!xFindAllFriendListAction.do")
            .toString();
    /** 我欠的朋友列表 */
    public static final String earnFriendListUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "consumer!xFindEarnFriendListAction.do").toString();
    /** 欠我的朋友列表 */
    public static final String oweFriendListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!xFindOweFriendListAction.do")
            .toString();
    /** 互相欠的朋友列表 */
    public static final String mutualFriendListUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "consumer!xFindMutualFriendListAction.do").toString();
    /** 朋友关系总数 */
    public static final String friendCountUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!findFriendCountAction.do")
            .toString();
    /** 模糊查找朋友 */
    public static final String fuzzyFindConsumersUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "stranger!fuzzyFindConsumersAction.do").toString();
    /** 邀请好友 */
    public static final String inviteFriendUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!inviteFriendAction.do")
            .toString();
    /** 处理邀请好友请求 */
    public static final String dealInviteUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!dealInviteAction.do")
            .toString();
}
