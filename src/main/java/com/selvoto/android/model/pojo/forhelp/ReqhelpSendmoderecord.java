/*
 * Send step record with no fields or behavior beyond ReqhelpSendmode.
 */
package com.selvoto.android.model.pojo.forhelp;

/**
 * 转发记录类
 */
public class ReqhelpSendmoderecord extends ReqhelpSendmode {


	public ReqhelpSendmoderecord(){
	}
}
