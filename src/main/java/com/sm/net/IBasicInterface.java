/*
 * Network result callback: a server message, or an event code with an optional exception.
 */
package com.sm.net;

/**
 * 网络连接结果回调接口
 * 
 **/
public interface IBasicInterface {
	void onReceiveResponse(SVRInformation svrMsg);
	void onEvent(int event, Exception e);

}
