/*
 * Maps server error codes to the user-facing Chinese messages that APIAnalysis stores with each
 * reply.
 */
package com.sm.api;

public class EStamp {

	public final static String MSG_NEED_LOGIN = "6001";
	public final static String MSG_NEED_UPDATE_APK = "#1";
	public final static String MSG_NO_DATA = "7001";


	/**
	 * Any code without a mapping, including an empty string, is returned unchanged as its own
	 * message.
	 */
	public static String getErrorMessage(String key) {
		String returnStr = key;
		if (key.equals(MSG_NEED_LOGIN)) {
			returnStr = "请先登录";
		} else if (key.equals(MSG_NO_DATA)) {
			returnStr = "暂无数据";
		} 
		return returnStr;
	}
}
