package com.selvoto.android.api;

/**
 * 
 *  照片
 */
public final class PhotoUrls {
    /** 拍拍树照片数量 */
    public static final String photoCountUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "photo!xFindConsumerPhotoCountAction.do").toString();
    /** 拍拍树照片列表 */
    public static final String photoListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("photo!findConsumerPhotoListAction.do")
            .toString();
    /** 设置照片可见权限 */
    public static final String photoConfineLevelUrl = new StringBuilder(
            ServerConfig.baseUrl).append(
            "photo!updatePhotoConfineLevelAction.do").toString();
    /** 删除照片信息 */
    public static final String deletePhotoUrl = new StringBuilder(
            ServerConfig.baseUrl).append("photo!deletePhotoByPhotoIdAction.do")
            .toString();
    /** 给照片点赞 */
    public static final String praisePhotoUrl = new StringBuilder(
            ServerConfig.baseUrl).append("photo!praisePhotoAction.do")
            .toString();
    /** 取消给照片点赞 */
    public static final String cancelPraisePhotoUrl = new StringBuilder(
            ServerConfig.baseUrl).append("photo!cancelPraisePhotoAction.do")
            .toString();
    /** 照片上传 */
    public static final String uploadPhotoUrl = new StringBuilder(
            ServerConfig.baseUrl).append("photo!uploadUserPhotoAction.do")
            .toString();
    /** 照片回复列表 */
    public static final String photoCommentListUrl = new StringBuilder(
            ServerConfig.baseUrl).append("photo!findPhotoCommentListAction.do")
            .toString();
    /** 发表照片回复 */
    public static final String sendPhotoCommentUrl = new StringBuilder(
            ServerConfig.baseUrl).append("photo!sendPhotoCommentAction.do")
            .toString();
}
