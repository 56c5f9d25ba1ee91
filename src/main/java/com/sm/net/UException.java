/*
 * Exception whose message comes from an HTTP status code or from given text; HttpActions passes it
 * to onError for failed responses.
 */
package com.sm.net;

import org.apache.http.HttpStatus;

public class UException extends Exception {

	public UException(int httpResultCode) {
		super(getMessageByHttpResultCode(httpResultCode));
	}
	
	public UException(String httpResult) {
		super(getMessageByHttpResultCode(httpResult));
	}
	
	public UException(Exception e) {
		super(e);
	}

	/**
	 * Gives specific text for 400, 401 and 403, and for any other status a generic message ending
	 * in the code. HttpActions treats 401 and 403 as success, so from there only 400 and other
	 * codes arrive.
	 */
	static String getMessageByHttpResultCode(int httpResultCode){
		String errMsg = null;
		switch (httpResultCode) {
		case HttpStatus.SC_BAD_REQUEST:
			errMsg = "由于语法格式有误，服务器无法理解此请求";
			break;
		case HttpStatus.SC_FORBIDDEN:
			errMsg = "禁止访问：访问被拒绝";
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			errMsg = "未经授权：访问由于凭据无效被拒绝";
			break;

		default:
			errMsg = "未被识别的一般性错误，代码：" + httpResultCode;
			break;
		}
		return errMsg;
	}
	
	
	/**
	 * Returns the text unchanged.
	 */
	static String getMessageByHttpResultCode(String httpResult){
		return  httpResult;
	}

}
