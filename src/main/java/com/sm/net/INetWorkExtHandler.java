/*
 * Callback used by HttpActions.postForm: lifecycle event codes, the raw response on success, and
 * byte-count upload progress.
 */
package com.sm.net;

import org.apache.http.HttpResponse;

public interface INetWorkExtHandler {
	final static int onStart  			= 0x1001;
	final static int onPause 			= 0x1002;
	final static int onResume			= 0x1003;
	final static int onCancel  			= 0x1004;
	final static int onFinish 			= 0x1005;;
	void onSuccess(HttpResponse httpResponse);
	void onEvent(int event, Exception error);
	void onProgress(long progress, long total); 
	
}
