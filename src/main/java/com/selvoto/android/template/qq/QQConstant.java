/*
 * Shared values for QQ Open Platform requests: string return codes, integer message codes for
 * posting outcomes, the app id, and graph.qq.com endpoints for user info, blog, share and
 * microblog posts with or without a picture.
 */
package com.selvoto.android.template.qq;

public class QQConstant
{
	public static final String RET_SUCCESS = "0";  
	public static final String RET_TOKENTIMEOUT = "-24";  

	public static final int WHAT_WB_SUCCESS = 2001;  
	public static final int WHAT_WB_FAIL = 2002;  
	public static final int WHAT_BLOG_SUCCESS = 2003;  
	public static final int WHAT_BLOG_FAIL = 2004;  


	public static final String QQAUTH = "https://graph.qq.com/";  
	public static final String APP_ID = "YOUR_QQ_APP_ID";  


	public static final String URL_USERINFO = "https://graph.qq.com/user/get_user_info"; 





	//CHECKSTYLE:OFF
	protected static final String URL_QQ = "https://graph.qq.com/blog/add_one_blog";
	/**
	 * URL_BLOG holds the share endpoint and URL_QQ the blog one; both are limited to this package
	 * and subclasses.
	 */
	protected static final String URL_BLOG = "https://graph.qq.com/share/add_share";
	public static final String URL_WEIBO_PIC= "https://graph.qq.com/t/add_pic_t";
	public static final String URL_WEIBO = "https://graph.qq.com/t/add_t";
	//CHECKSTYLE:ON
}
