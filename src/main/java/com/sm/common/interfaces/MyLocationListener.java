/*
 * Receives location fixes and reports each one to the server through the application's API. A
 * report is skipped while an earlier one is still in flight. Each callback posts a message to one
 * Handler, so the busy flag is changed, and the decision to send is made, on the thread that
 * created the listener. The upload itself runs on a new thread, and its start and finish events
 * come back as messages that set and clear the busy flag.
 */
package com.sm.common.interfaces;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sm.cheplus.ChePlusApplication;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;

public class MyLocationListener implements LocationListener{
	ChePlusApplication app;
	boolean busying;
	Location location;
	final int MSG_THREAD_BUSYING = 0x900;
	final int MSG_THREAD_IDEL = 0x901;
	final int MSG_UPDATE_LOCATION = 0x700;
	
	public MyLocationListener(ChePlusApplication app) {
		super();
		setApp(app);
	}
	
	/**
	 * Starts a new thread for every call, so it never blocks the caller. Only the start and finish
	 * events are turned into busy and idle messages for the handler.
	 */
	public void updateLocation(final String latitude, final String longitude){
		new Thread(){
			public void run() {
				getApp().getApi().updateLocation(latitude,longitude, new IBasicInterface() {
					public void onReceiveResponse(SVRInformation svrMsg) {
						svrMsg.isSuccess();
					}
					
					public void onEvent(int event, Exception e) {
						if (event == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (event == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}
				});
			};
		}.start();
	}
	
	public ChePlusApplication getApp() {
		return app;
	}

	public void setApp(ChePlusApplication app) {
		this.app = app;
	}

	
	
	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
	
	public void onLocationChanged(Location location) {//当前位置发生变化时调用
		// Null fixes are ignored; otherwise the newest fix replaces the stored one and the handler
		// is asked to report it.
		if(null == location) return;
		setLocation(location);
		handler.sendEmptyMessage(MSG_UPDATE_LOCATION);
	}

	public void onProviderDisabled(String provider) {//打开程序后状态可由 开启或者禁用 变换为禁用

	}

	public void onProviderEnabled(String provider) {//打开程序后 状态可由 禁用或者开启 变换为开启

	}
	
	

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the listener; that thread must have one.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			case MSG_UPDATE_LOCATION:
				// While busy, the fix is not sent, and clearing the flag does not resend it; only
				// a later location change triggers the next report.
				if(!isBusying() && null != getLocation())updateLocation(String.valueOf(getLocation().getLatitude()),String.valueOf(getLocation().getLongitude()));
				break;
			default:
				break;
			}
		};	
	};	

}
