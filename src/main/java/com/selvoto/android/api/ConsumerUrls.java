package com.selvoto.android.api;

/**
 * 
 *  用户相关接口
 */
public final class ConsumerUrls {
    /** 检索自己用户信息 */
    public static final String myConsumerInfoUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "consumer!findMyConsumerInfoAction.do").toString();
    /** 修改用户基本信息 */
    public static final String updateConsumerInfoUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "consumer!updateConsumerInfoAction.do").toString();

    /** 我加入的社区列表 */
    public static final String myAttCmyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!xFindMyAttCmyAction.do")
            .toString();
    /** 加入社区 */
    public static final String addAttendCmyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!addAttendCmyAction.do")
            .toString();
    /** 创建社区 */
    public static final String createCmyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!createCmyAction.do")
            .toString();
    /** 更新社区信息 */
    public static final String updateCmyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!updateCmyAction.do")
            .toString();
    /** 获取社区信息 */
    public static final String findCmyInfoUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!findCmyInfoAction.do")
            .toString();
    /** 获取用户加入社区最多的信息 */
    public static final String consumerAttCmyMaxUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "consumer!findConsumerAttCmyMaxAction.do").toString();
    /** 添加队长 */
    public static final String addSingleAttUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!addSingleAttAction.do")
            .toString();
    /** 取消队长 */
    public static final String cancelSingleAttUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!cancelSingleAttAction.do")
            .toString();
    /** 删除社区 */
    public static final String deleteCmyUrl = new StringBuilder(
            ServerConfig.baseUrl).append("community!deleteCmyAction.do")
            .toString();
    /** 修改密码 */
    public static final String updatePwdUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!updatePwdAction.do").toString();
    /** 绑定邮箱 */
    public static final String bindEmailUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!bindEmailAction.do")
            .toString();
    /** 忘记密码 */
    public static final String forgetPwdEmailUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!forgetPwdEmailAction.do")
            .toString();
    /** 新版本检测 */
    public static final String lastVersionUrl = new StringBuilder(
            ServerConfig.baseUrl).append("version!getLastVersionAction.do")
            .toString();
    /** 下载 */
    public static final String downloadUrl = new StringBuilder(
            ServerConfig.baseUrl).append("download/").toString();

}
