/*
 * Network result callback with separate exception, event and progress notifications.
 */
package com.sm.net;

/**
 * 网络连接结果回调接口
 * 
 **/
public interface IBasicExtInterface {
	void onReceiveResponse(SVRInformation svrMsg);
	void onException(Exception e);
	void onEvent(int event);
	void onProgress(long progress, long total);
}
