package com.selvoto.android.api;

import android.os.Environment;

/**
 * 
 *  Android客户端资源路径
 */
public final class StoragePaths {
    /** 资源根目录 */
    public static final String rootDir = new StringBuilder(Environment
            .getExternalStorageDirectory().getPath()).append("/sampleapp")
            .toString();
    /** 头像照片保存位置 */
    public static final String headPhotoDir = new StringBuilder(rootDir)
            .append("/headphoto").toString();
    /** 求助图片 */
    public static final String reqHelpImagesDir = new StringBuilder(rootDir)
            .append("/helpandforhelp/images").toString();
    /** 求助声音 */
    public static final String reqHelpSoundsDir = new StringBuilder(rootDir)
            .append("/helpandforhelp/sounds").toString();
    /**聊天图片*/
    public static final String conversationImagesDir = new StringBuilder(
            rootDir).append("/conversation/images").toString();
    /**聊天声音*/
    public static final String conversationSoundsDir = new StringBuilder(
            rootDir).append("/conversation/sounds").toString();
    /** 社区图片 */
    public static final String cmyImagesDir = new StringBuilder(rootDir)
            .append("/cmy/images").toString();
    /** 照片临时目录 */
    public static final String tempPhotoDir = new StringBuilder(rootDir)
            .append("/temp/photo").toString();

}
