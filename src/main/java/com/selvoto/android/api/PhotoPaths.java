package com.selvoto.android.api;

import java.io.File;

/**
 * 
 *  拍拍树照片相关
 */
public final class PhotoPaths {
    /** 拍拍树默认背景图 */
    public static final String backgroundImagePath = new StringBuilder(
            StoragePaths.rootDir).append(File.separator).append(
            "photo/background/background.png").toString();
    /** 拍拍树相关照片储存目录 */
    public static final String photoDir = new StringBuilder(
            StoragePaths.rootDir).append(File.separator).append("photo/")
            .toString();

}
