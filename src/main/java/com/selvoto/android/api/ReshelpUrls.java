/*
 * Holds server addresses for praising, cancelling praise and fetching by id, each made by
 * appending an action path to ServerConfig.baseUrl.
 */
package com.selvoto.android.api;

public final class ReshelpUrls {
  public static final String updatePraiseCountUrl = ServerConfig.baseUrl + "reshelp!updatePraiseCountAction.do";
  public static final String cancelPraiseUrl = ServerConfig.baseUrl + "reshelp!cancelPraiseReshelpAction.do";
  public static final String findReshelpByIdUrl = ServerConfig.baseUrl + "reshelp!findReshelpByIdAction.do";
}
