package com.selvoto.android.api;

/**
 * 
 *  登录接口
 */
public final class LoginUrls {
    /** 通过QQ号登录 */
    public static final String loginByOtherUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!loginByOtherAction.do")
            .toString();
    /** 快速注册（手机号注册） */
    public static final String easyRegisterUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "login!xEasyRegisterConsumerAction.do").toString();
    /** 判断帐号是否存在 */
    public static final String checkAccountExistsUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!checkAccountExists.do")
            .toString();
    /** 判断邮箱是否存在 */
    public static final String checkEmailExistsUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!checkEmailExistsAction.do")
            .toString();
    /** 绑定QQ */
    public static final String bindQqUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!bindQQ.do").toString();
    /** 更新QQ access token */
    public static final String updateQqTokenUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!updateQQToken.do").toString();
    /** 解绑QQ号码 */
    public static final String unbindQqUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!unbindQQ.do").toString();
    /** 绑定sina微博 */
    public static final String bindSinaUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!bindSina.do").toString();
    /** 解绑sina微博 */
    public static final String unbindSinaUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!unbindSina.do").toString();
    /** 更新新浪微博access token */
    public static final String updateSinaTokenUrl = new StringBuilder(
            ServerConfig.baseUrl).append("login!updateSinaToken.do").toString();
    /** 忘记密码 */
    public static final String forgetPwdUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "pop/forgetpwd/login!forgetPwdEmailAction.do").toString();

}
