/*
 * Holds server addresses for share logging, each made by appending an action path to
 * ServerConfig.baseUrl.
 */
package com.selvoto.android.api;

/**
 * 分享
 */
public final class ShareUrls {
  public static final String shareReqhelpLogUrl = ServerConfig.baseUrl + "share!shareReqhelpLogAction.do";
  public static final String shareRankingLogUrl = ServerConfig.baseUrl + "share!shareRankingLogAction.do";
}
