/*
 * Lets the user give up the phone number bound to the account: it shows the stored number masked,
 * asks the server for a verification code, and after the user types the code and confirms a
 * dialog, sends a release request. Clicks and network results both pass through the one Handler,
 * so view work runs on the main thread while each request runs on a thread of its own. The locked
 * flag and the seconds counter together drive the 60-second resend countdown. A successful release
 * opens the bind screen with type 1 and closes this one.
 */
package com.sm.cheplus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

public class AccountRelaseBindActivity extends BaseActivity implements View.OnClickListener {
	final int MSG_THREAD_BUSYING = 0x400;
	final int MSG_THREAD_IDEL = 0x401;
	/**
	 * The 0x700 codes are the what values posted to the handler for the code and release requests,
	 * their outcomes, and the one-second countdown tick.
	 */
	final int MSG_SEND_CODE = 0x700 + 1;
	final int MSG_SEND_CODE_OK = 0x700 + 2;
	final int MSG_SEND_CODE_FAIL = 0x700 + 3;
	final int MSG_RELASE_MOBILE= 0x700 + 4;
	final int MSG_RELASE_MOBILE_OK= 0x700 + 5;
	final int MSG_RELASE_MOBILE_FAIL= 0x700 + 6;
	final int MSG_TIME_TICKER= 0x700 + 7;
	
	boolean busying;
	String mobile;
	String rcode;
	/**
	 * True from a code request until the countdown runs out or the request fails; while set, a
	 * further send click only shows a toast.
	 */
	boolean locked;
	
	TextView tvMobile;
	EditText edRcode;
	TextView tvSend;
	/**
	 * Seconds left before a new code may be asked for: reset to 60 when the countdown ends, and
	 * set to 0 on a failed send so that the next tick ends it.
	 */
	int seconds=60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_mobile_relase);
		iniViews();
	}

	@Override
	protected void onDestroy() {
		// The resend countdown reschedules itself every second; its pending tick ends with the screen.
		handler.removeMessages(MSG_TIME_TICKER);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_rcode:
			//发送验证码
			if(!isLocked()){
				// getMobile returns the number that iniViews took from the logged-in user, so the
				// check runs on that stored number and not on typed input.
				String tmpMobile = getMobile();
				if(Common.isMobileNum(tmpMobile)){
					setMobile(tmpMobile);
					handler.sendEmptyMessage(MSG_SEND_CODE);
					// Locking before the first tick makes a second click during the countdown fall
					// into the toast branch; the tick posted next shows 60 seconds and starts
					// counting down.
					setLocked(true);
					handler.sendEmptyMessage(MSG_TIME_TICKER);
				}else{
					showDialog("请正确输入手机号",null);
				}
			}else{
				Toast.makeText(getContext(),"验证码已发出请耐心等待",Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.tv_relase:
			//放弃绑定
			String rcode = edRcode.getText().toString().trim();
			// An empty code stops here; the code is read again when the dialog's positive button
			// is pressed, in mRelaseMobile.
			if(!Common.isNullOrEmpty(rcode)){
					showDialog("确定放弃绑定手机?", "确定", "取消", mRelaseMobile);
				
			}else{
				showDialog("请输入验证码", null);
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;
		}
	}
	
	
	public void iniViews() {
		// Requests use the logged-in user's full number; only the masked form from
		// Common.securityMobile is shown.
		setMobile(getApp().getUser_2().getMobile());
		getCustomTitle().setTitle("修改绑定手机");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		edRcode = (EditText) findViewById(R.id.ed_rcode);
		tvSend = (TextView) findViewById(R.id.tv_send_rcode);
		tvMobile.setText(Common.securityMobile(getMobile()));
	}

	public void bindDataInfo(Object data) {
	}

	
	
	/**
	 * Created on the main thread with the activity, so views can be touched here; the request
	 * threads only post messages to it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_CODE:
				sendRcode(getMobile());
				break;
			case MSG_RELASE_MOBILE:
				releaseMobile(getMobile(), getRcode());
				break;
			case MSG_RELASE_MOBILE_OK:
				// Opens the bind screen with type 1 so that a new number can be bound, then closes
				// this one.
				Common.startActivity(getContext(), AccountMobileBindActivity.class, Common.nBundle("type", 1));
				finish();
				break;
			case MSG_SEND_CODE_FAIL:
				// The countdown ends at the next tick, so the code can be asked for again.
				showDialog((String)msg.obj,null);
				seconds = 0;
				handler.sendEmptyMessage(MSG_TIME_TICKER);
				break;
			case MSG_RELASE_MOBILE_FAIL:
				showDialog((String)msg.obj,null);
				break;
			case MSG_TIME_TICKER:
				// A pending tick is removed first, so ticks posted by a click and by a failure
				// never run two countdowns at once.
				handler.removeMessages(MSG_TIME_TICKER);
				// With seconds at 60 the label shows 60 and seconds drops to 59; after 60 ticks it
				// reaches 0, and the next tick unlocks, resets to 60 and restores the label.
				if(seconds > 0){
					tvSend.setText(String.format("重新发送(%d秒)", seconds));
					seconds--;
					handler.sendEmptyMessageDelayed(MSG_TIME_TICKER, 1000);
				}else{
					setLocked(false);
					seconds = 60;
					tvSend.setText("获取手机验证码");
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Runs the code request off the main thread; the outcome comes back only as messages,
	 * MSG_SEND_CODE_OK on success or MSG_SEND_CODE_FAIL with the server's error text as obj.
	 */
	public void sendRcode(final String mobile){
		new Thread(){
			public void run() {
				getApp().getApi().sendCode(mobile, new IBasicInterface() {
					
					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if(svrMsg.isSuccess()){
							handler.sendEmptyMessage(MSG_SEND_CODE_OK);
						}else{
							handler.sendMessage(Common.nMessage(MSG_SEND_CODE_FAIL, svrMsg.getErrorMessage()));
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
	/**
	 * Same pattern as sendRcode for the release request; MSG_RELASE_MOBILE_FAIL carries the
	 * server's error text, which the handler shows in a dialog.
	 */
	public void releaseMobile(final String mobile,final String rcode){
		new Thread(){
			public void run() {
				getApp().getApi().releaseMobile(mobile,rcode, new IBasicInterface() {
					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if(svrMsg.isSuccess()){
							handler.sendEmptyMessage(MSG_RELASE_MOBILE_OK);
						}else{
							handler.sendMessage(Common.nMessage(MSG_RELASE_MOBILE_FAIL, svrMsg.getErrorMessage()));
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
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public String getRcode() {
		return rcode;
	}

	public void setRcode(String rcode) {
		this.rcode = rcode;
	}

	/**
	 * On the positive button the code is read and stored before the release message is posted,
	 * because the handler takes it from getRcode; any button dismisses the dialog.
	 */
	private DialogInterface.OnClickListener mRelaseMobile = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE){
				setRcode(edRcode.getText().toString().trim());
				handler.sendEmptyMessage(MSG_RELASE_MOBILE);
			}
			dialog.dismiss();
		}
	};

	/**
	 * On the positive button it clears the mobile of the cached user; whichever button is pressed,
	 * the dialog closes and so does the screen.
	 */
	private DialogInterface.OnClickListener mRelaseMobileSuccess = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE){
				getApp().getUser_2().setMobile(null);
			}
			dialog.dismiss();
			finish();
		}
	};
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
