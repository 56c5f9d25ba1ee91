/*
 * Shows the details page of one event: the event id comes from the launching Intent's "id" extra,
 * a background thread fetches the details, and the returned HTML is rendered in a WebView. Results
 * return to the main thread through the Handler; the fetched EventDetails is kept in a field
 * first, so the OK case can read it. A busy flag follows the network start and finish events.
 */
package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sm.bean.EventDetails;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

public class ActionDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Busy and idle codes share the handler with the 0x700 codes of the details request.
	 */
	final int MSG_THREAD_BUSYING = 0x900;
	final int MSG_THREAD_IDEL = 0x901;
	final int MSG_GET_HOTACTION_DETAILS = 0x700 + 1;
	final int MSG_GET_HOTACTION_DETAILS_OK = 0x700 + 2;
	final int MSG_GET_HOTACTION_DETAILS_FAIL = 0x700 + 3;
	
	WebView mWebView = null;
	
	EventDetails eventDetails;
	boolean busying;
	String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_details);
		// A missing extra leaves id null, which is passed as is to the details request.
		setId(getIntent().getStringExtra("id"));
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
		getCustomTitle().setTitle("活动详情");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.webView);
		
		// Posting the request instead of calling it means it starts only after onCreate has
		// returned.
		handler.sendEmptyMessage(MSG_GET_HOTACTION_DETAILS);
	}

	public void bindDataInfo(Object data) {
	}

	
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_HOTACTION_DETAILS:
				getActionDetails(getId());
				break;
			case MSG_GET_HOTACTION_DETAILS_OK:
				// A null base URL is passed, so the HTML is loaded without a page address of its
				// own.
				loadHtml(null, getEventDetails().getHtml());
				break;
			case MSG_GET_HOTACTION_DETAILS_FAIL:
				// The message's error text is not used here; the dialog always shows a fixed text.
				showDialog("无法获取活动详情",null);
				break;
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
	
	public void getActionDetails(final String id){
		new Thread(){
			public void run() {
				getApp().getApi().getEventDetails(id, new IBasicInterface() {
					
					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if(svrMsg.isSuccess()){
							// The details are stored before the OK message is posted, because the
							// handler reads them through getEventDetails; a success with no result
							// posts nothing.
							if(svrMsg.getResult() != null){
								setEventDetails((EventDetails)svrMsg.getResult());
								handler.sendEmptyMessage(MSG_GET_HOTACTION_DETAILS_OK);
							}
						}else{
							handler.sendMessage(Common.nMessage(MSG_GET_HOTACTION_DETAILS_FAIL, "error",svrMsg.getErrorMessage()));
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
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void loadHtml(String baseURL, String html) {
		// JavaScript, script-opened windows and DOM storage are turned on before the HTML is
		// loaded, so the page's scripts can use them.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.loadDataWithBaseURL(baseURL, html, "text/html", "utf-8", null);
		mWebView.setWebViewClient( new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
		
				        // The client set last is the one the WebView uses: after each page
				        // finishes it asks for a new layout, and it leaves link handling to the
				        // default behavior.
				        mWebView .setWebViewClient( new WebViewClient (){  
				            @Override  
				            public void onPageFinished(WebView view, String url) {  
				                super.onPageFinished(view, url);  
				                mWebView.requestLayout();  
				            }  
				 
				            @Override  
				            public boolean shouldOverrideUrlLoading (WebView view, String url) {  
				                return super.shouldOverrideUrlLoading(view, url);  
				            }  
				        });  
	}
	
	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public EventDetails getEventDetails() {
		return eventDetails;
	}

	public void setEventDetails(EventDetails eventDetails) {
		this.eventDetails = eventDetails;
	}
}
