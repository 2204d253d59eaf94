package com.selvoto.android.api;

/**
 * 
 * 客户关系相关
 */
public final class ConsumerRelationUrls {
    /** 查找用户积分 */
    public static final String consumerScoreUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!findConsumerScoreAction.do")
            .toString();
    /** 修改好友昵称 */
    public static final String updateFriendAliasUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!updateFriendAliasName.do")
            .toString();
    /** 更新相册背景图 */
    public static final String updatePhotoBgUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!updatePhotoBgAction.do")
            .toString();
    /** 解除和其他用户关系 */
    public static final String delRelUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!delRel.do").toString();
    /** 将其他用户加入或移出黑名单 */
    public static final String pullBlackListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!pullBlackList.do")
            .toString();
    /** 获取相册背景图列表 */
    public static final String findPhotoBgUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!findPhotoBgAction.do")
            .toString();
    /** 记录用户统计信息 */
    public static final String updateConsumerStatDataUrl = new StringBuilder(
            ServerConfig.baseUrl).append("consumer!updateConsumerStatData.do")
            .toString();
}
