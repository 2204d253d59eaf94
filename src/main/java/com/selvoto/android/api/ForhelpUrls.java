/*
 * Holds server addresses for help-request actions, each made by appending an action path to
 * ServerConfig.baseUrl.
 */
package com.selvoto.android.api;

public final class ForhelpUrls {
  public static final String unfinishedReqhelpListUrl = ServerConfig.baseUrl + "forhelp!findUnfinishReqhelpListAction.do";
  public static final String uploadPicUrl = ServerConfig.baseUrl + "forhelp!uploadPicAction.do";
  public static final String sendWebPrintUrl = ServerConfig.baseUrl + "forhelpweb!sendWebPrintAction.do";
}
