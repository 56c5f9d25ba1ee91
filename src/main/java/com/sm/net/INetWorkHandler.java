/*
 * Callback used by HttpActions get and post: the raw response on success, otherwise start, error
 * and finish events with an optional exception.
 */
package com.sm.net;

import org.apache.http.HttpResponse;

public interface INetWorkHandler {
	final static int onStart  			= 0x1001;
	final static int onPause 			= 0x1002;
	final static int onResume			= 0x1003;
	final static int onCancel  			= 0x1004;
	final static int onFinish 			= 0x1005;
	final static int onError				= 0x1006;  
	void onSuccess(HttpResponse httpResponse);
	void onEvent(int event, Exception error);  
}
