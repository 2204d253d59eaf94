/*
 * Holds the server address, chat host and port, place-search address and on-device file paths that
 * the client builds requests and files from. baseUrl, host, port and placeUrl come from system
 * properties when those are set, otherwise from the defaults shown. loginUrl and easyRegisterUrl,
 * like the URL constants in the other classes, copy baseUrl once when their class initializes, so
 * reassigning baseUrl afterwards does not change them.
 */
package com.selvoto.android.api;

import android.os.Environment;

import java.io.File;

public final class ServerConfig {
    /** The system properties selvoto.baseUrl, selvoto.host and selvoto.port point these elsewhere. */
    public static String baseUrl = System.getProperty("selvoto.baseUrl", "http://www.sampleapp.example/");
    public static String host = System.getProperty("selvoto.host", "www.sampleapp.example");
    /**
     * Integer.getInteger falls back to 5222 when the property is missing or not a valid integer.
     */
    public static int port = Integer.getInteger("selvoto.port", 5222);
    /** Baidu's place search service (BaseUi.buildPlaceSearchUrl); the system property selvoto.placeUrl points it elsewhere. */
    public static String placeUrl = System.getProperty("selvoto.placeUrl", "http://api.map.baidu.com/");
    public static final String cameraDir = new StringBuilder(
            StoragePaths.rootDir).append("/camera").toString();
    public static final String logFile = new StringBuilder(
            StoragePaths.rootDir).append(File.separator).append("popApp.log")
            .toString();
    public static final String dbFile = new StringBuilder(
            StoragePaths.rootDir).append("/sampleapp.db").toString();
    /**
     * Unlike the StoragePaths-based paths, this ends with a trailing slash.
     */
    public static final String appDir = new StringBuilder(Environment
            .getExternalStorageDirectory().getAbsolutePath()).append(
            "/sampleapp/").toString();
    /** 登录 */
    public static final String loginUrl = new StringBuilder(baseUrl).append(
            "login!xConsumerPopLoginAction.do").toString();
    /** 快速注册 */
    public static final String easyRegisterUrl = new StringBuilder(baseUrl)
            .append("login!xEasyRegisterConsumerAction.do").toString();

}
