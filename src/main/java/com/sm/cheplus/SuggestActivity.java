/*
 * Lets the user send a complaint or suggestion with an optional contact, checking it on the main
 * thread and sending it on a worker thread. A submit tap posts MSG_SUGGEST to the Handler. The
 * Handler checks the busy flag and the text length, then calls newSuggest. newSuggest starts a
 * thread that calls the API. The API's callback posts start and finish events and the OK or FAIL
 * result back to the Handler, so the busy flag and all UI work stay on the main thread.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

/**
 * 投诉建议
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

	final int MSG_THREAD_BUSYING = 1024;
	final int MSG_THREAD_IDEL =1025;
	/**
	 * Derived codes: MSG_SUGGEST is 1025+768 = 1793, OK is 1794 and FAIL is 1795, so they cannot
	 * clash with the 1024 and 1025 thread codes.
	 */
	final int MSG_SUGGEST = MSG_THREAD_IDEL+768;
	final int MSG_SUGGEST_OK = MSG_THREAD_IDEL+769;
	final int MSG_SUGGEST_FAIL = MSG_THREAD_IDEL+770;
	/**
	 * Read and written only from the Handler, which runs on the main thread. The worker thread
	 * changes it only by posting messages.
	 */
	private boolean busying;
	EditText edContent,edContact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_suggest);
		iniViews();
	}
	
	/**
	 * The single point where results from the worker thread reach the UI. Each case stands for one
	 * step of the submit cycle.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				//异步处理完毕
				setBusying(false);
				break;
			case MSG_SUGGEST:
				// Drops a submit while a request is in flight, so one tap burst sends at most one
				// suggestion. The flag is set here already, before the request-start event.
				if(!isBusying()){
					String contents = edContent.getText().toString().trim();
					String contects = edContact.getText().toString().trim();
					// Trimmed content needs at least 10 characters. Contact may be empty.
					if(contents.length()>=10){
						setBusying(true);
						newSuggest(contents,contects);
					}else{
						// Too-short text leaves the busy flag untouched, so the user can edit and
						// retry at once.
						showDialog("请至少输入10个字", null);
					}
				}
				
				break;
			case MSG_SUGGEST_OK:
				// On success the toast is shown and the screen closes. The toast uses the context,
				// so it still appears after finish.
				Toast.makeText(getContext(), "信息发送成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case MSG_SUGGEST_FAIL:
				showDialog("信息提交失败", null);
				break;
			default:break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.pnl_telme:
			String phoneNumber = "010000000000";
			Common.phoneCall(this, phoneNumber);
			break;
		case R.id.btn_submit:
			// The tap is routed through the Handler instead of validating here, so busy checks and
			// validation run in one place.
			handler.sendEmptyMessage(MSG_SUGGEST);
			break;
		default:break;
		}
		
	}


	/**
	  * 初始化数据
	  */
	public void iniViews(){
		getCustomTitle().setTitle("投诉建议");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		// The back button uses this activity as its listener, so the title_btn_left case in
		// onClick closes the screen.
		getCustomTitle().getLeftButton().setOnClickListener(this);
		edContent = (EditText)findViewById(R.id.ed_content);
		edContact = (EditText)findViewById(R.id.ed_contact);
	}

	public void bindDataInfo(final Object data) {
		
	}
	

	/**
	 * Returns at once; the network call runs on a new thread. Results come back only as Handler
	 * messages, never as direct UI calls.
	 */
	public void newSuggest(final String content,final String contact){
 		new Thread() {
 			@Override
  	            public void run() {
 			IBasicInterface call = new IBasicInterface() {
 			
 	            @Override
 	            public void onReceiveResponse(SVRInformation svrMsg) {
 	            	// Failure messages carry the server's error text as the message payload.
 	            	if(svrMsg.isSuccess()){
 	            		handler.sendEmptyMessage(MSG_SUGGEST_OK);
 	            	}else{
 	            		handler.sendMessage(Common.nMessage(MSG_SUGGEST_FAIL, svrMsg.getErrorMessage()));
 	            	}
 	            	
 	            }
 	
 	            @Override
 	            public void onEvent(int event, Exception e) {
 	            	// Other event codes are ignored. Only start and finish toggle the busy state.
 	            	if(event==INetWorkHandler.onStart){
 	            		handler.sendEmptyMessage(MSG_THREAD_BUSYING);
 	            	}else if(event == INetWorkHandler.onFinish){
 	            		handler.sendEmptyMessage(MSG_THREAD_IDEL);
 	            	}
 	            }
 	        };
 	        // Called on the worker thread, so the callback methods above may also run off the main
 	        // thread. That is why they only post messages.
 	        getApp().getApi().newSuggest(content,contact,call);
 	            }
 	        }.start();
 		
 	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}
}
