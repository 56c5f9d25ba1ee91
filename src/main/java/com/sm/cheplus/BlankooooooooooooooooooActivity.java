/*
 * Holds a busy flag and a comment request: getComments fetches one page of comments for an id on a
 * background thread. The network start and finish events reach the main-thread Handler as
 * messages, and the handler sets and clears the flag.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

public class BlankooooooooooooooooooActivity extends BaseActivity implements View.OnClickListener {
	final int MSG_THREAD_BUSYING = 0x900;
	final int MSG_THREAD_IDEL = 0x901;
	
	/**
	 * Set while a comment request runs, between its start and finish events.
	 */
	boolean isBusying;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No layout is set here, and iniViews does nothing.
		super.onCreate(savedInstanceState);
		iniViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}
	}
	
	
	public void iniViews() {
	}

	public void bindDataInfo(Object data) {
	}

	
	
	/**
	 * The busy flag is set on event INetWorkHandler.onStart and cleared on onFinish.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The call returns at once; the callbacks below pass only the start and finish events to the
	 * main thread, as messages.
	 */
	public void getComments(final String id,final int page){
		new Thread(){
			public void run() {
				getApp().getApi().getPComment(id,page, new IBasicInterface() {

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if(svrMsg.isSuccess()){
							svrMsg.getResult();
						}
					}
					@Override
					public void onEvent(int event, Exception exception) {
						if(event == INetWorkHandler.onStart){
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						}else if(event == INetWorkHandler.onFinish){
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}
				});
			};
		}.start();
	}
	
	
	public boolean isBusying() {
		return isBusying;
	}

	public void setBusying(boolean isBusying) {
		this.isBusying = isBusying;
	}
}
