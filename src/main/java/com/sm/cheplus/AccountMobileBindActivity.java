/*
 * Binds a mobile number to the account: the user asks for an SMS code for a number, then submits
 * that code. Clicks run on the UI thread, store the number and code in fields, and post messages
 * to the handler. The handler starts worker threads that call the app API, and the API callbacks
 * post busy/idle and ok/fail messages back to it. A 60-second resend countdown runs while locked
 * blocks further code requests. The intent extra "type" chooses first binding (0) or a new number,
 * which changes the title, the button text and what happens after success.
 */
package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

@SuppressLint("HandlerLeak")
public class AccountMobileBindActivity extends BaseActivity implements
		OnClickListener {

	EditText	edMobile, edRcode;
	TextView	tvError, tvBind, tvSend;
	String		mobile, rcode;
	int			type;                               // 0 绑定手机，非0 绑定新手机
	/**
	 * busying follows the start and finish events of network calls. locked is set while a resend
	 * countdown runs and is read by the send-code click.
	 */
	boolean		busying, locked;

	/**
	 * These are the what-codes exchanged between clicks, worker-thread callbacks and the handler
	 * below.
	 */
	final int	MSG_THREAD_BUSYING = 0x400, MSG_THREAD_IDEL = 0x401,
			MSG_SEND_CODE = 0x701,
			MSG_SEND_CODE_OK = 0x702,
			MSG_SEND_CODE_FAIL = 0x703,
			MSG_BIND_MOBILE = 0x704,
			MSG_BIND_MOBILE_OK = 0x705,
			MSG_BIND_MOBILE_FAIL = 0x706,
			MSG_TIME_TICKER = 0x707;
	/**
	 * Seconds left on the resend countdown. It drops by one per tick and goes back to 60 when the
	 * countdown ends.
	 */
	int			seconds				= 60;

	@SuppressLint("HandlerLeak")

	private Handler	handler				= new Handler() {

										public void handleMessage(
												Message msg) {
											switch (msg.what) {
												case MSG_THREAD_BUSYING:
													setBusying(true);
													showWaittingDlg();
													break;
												case MSG_THREAD_IDEL:
													setBusying(false);
													cancelWaittingDlg();
													break;

												// Uses the mobile stored by the send-code click just
												// before this message was posted.
												case MSG_SEND_CODE:
													sendRcode(getMobile());
													break;

												case MSG_SEND_CODE_OK:
													break;
												case MSG_SEND_CODE_FAIL:
													// The server's error message, in msg.obj. The
													// countdown ends at the next tick.
													showDialog((String) msg.obj, null);
													seconds = 0;
													handler.sendEmptyMessage(MSG_TIME_TICKER);
													break;
												case MSG_BIND_MOBILE:
													bindMobile(getMobile(),
															getRcode());
													break;
												// The in-memory user takes the new number so the
												// account screen shows it; the dialog's listener
												// then decides where to go next.
												case MSG_BIND_MOBILE_OK:
													getApp()
															.getUser_2()
															.setMobile(
																	getMobile());
													showDialog("手机绑定成功",
															mRegisterSuccess);
													break;
												case MSG_BIND_MOBILE_FAIL:
													showDialog(
															(String) msg.obj,
															null);
													break;

												// removeMessages first keeps a single tick chain
												// alive even when a click and a failed send both
												// post a tick. Trace from 60: the label shows 60,
												// seconds becomes 59, and a tick is re-posted one
												// second later. This continues until the label shows
												// 1 and seconds is 0. The following tick unlocks,
												// resets to 60 and restores the label.
												case MSG_TIME_TICKER:
													handler.removeMessages(MSG_TIME_TICKER);
													if (seconds > 0) {
														tvSend.setText(String
																.format("重新发送(%d秒)",
																		seconds));
														seconds--;
														handler.sendEmptyMessageDelayed(
																MSG_TIME_TICKER,
																1000);
													} else {
														setLocked(false);
														seconds = 60;
														tvSend.setText("获取手机验证码");
													}
													break;
											}
										};

									};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_mobile_bind);
		// When the extra is absent the type is 0, the first-binding mode.
		setType(getIntent().getIntExtra("type", 0));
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
				// locked is cleared when the countdown ends, which a failed send brings
				// forward.
				if (!isLocked()) {
					// The number is checked with Common.isMobileNum before any request. Both
					// posted messages run only after this click returns, by which time locked is
					// already true, so a rapid second click only gets the toast.
					String tmpMobile = edMobile.getText().toString().trim();
					if (Common.isMobileNum(tmpMobile)) {
						setMobile(tmpMobile);
						handler.sendEmptyMessage(MSG_SEND_CODE);
						setLocked(true);
						handler.sendEmptyMessage(MSG_TIME_TICKER);
					} else {
						showDialog("请正确输入手机号", null);
					}
				} else {
					Toast.makeText(getContext(), "验证码已发出请耐心等待",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_register:
				// An empty code stops here with a prompt; otherwise the typed mobile and the code
				// are stored for the MSG_BIND_MOBILE case.
				String mobile = edMobile.getText().toString().trim();
				String rcode = edRcode.getText().toString().trim();
				if (!Common.isNullOrEmpty(rcode)) {
					setMobile(mobile);
					setRcode(rcode);
					handler.sendEmptyMessage(MSG_BIND_MOBILE);
				} else {
					showDialog("请输入验证码", null);
				}
				break;
			// Only the code is read here; the mobile stays whatever the last valid send-code click
			// stored.
			case R.id.tv_bind:
				setRcode(edRcode.getText().toString().trim());
				handler.sendEmptyMessage(MSG_BIND_MOBILE);
				break;
			case R.id.title_btn_left:
				finish();
				break;
		}
	}

	public void iniViews() {
		getCustomTitle().setTitle(getType() == 0 ? "绑定手机" : "绑定新手机");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		edMobile = (EditText) findViewById(R.id.ed_mobile);
		edRcode = (EditText) findViewById(R.id.ed_rcode);
		tvError = (TextView) findViewById(R.id.tv_tip);
		tvBind = (TextView) findViewById(R.id.tv_bind);
		tvSend = (TextView) findViewById(R.id.tv_send_rcode);
		tvBind.setText(getType() == 0 ? "立即绑定" : "确定");
		tvError.setVisibility(getType() == 0 ? View.GONE : View.VISIBLE);
		tvError.setVisibility(View.GONE);
	}

	public void bindDataInfo(Object data) {
	}

	/**
	 * After the success dialog, type 0 opens the login screen, while any other type writes the
	 * number onto the in-memory user. Both paths close the dialog and this screen.
	 */
	DialogInterface.OnClickListener	mRegisterSuccess	= new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																if (getType() == 0) {
																	Common.startActivity(
																			getContext(),
																			AccountLoginActivity.class);
																} else {
																	getApp().getUser_2()
																			.setMobile(
																					getMobile());
																}
																dialog.dismiss();
																finish();
															}

														};

	/**
	 * The API call runs on a new thread. Its callbacks here only post messages, so the wait dialog
	 * and any error text are handled on the main thread. On failure the server's error text goes
	 * with the message, and the handler reads it back from msg.obj.
	 */
	public void sendRcode(final String mobile) {
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().sendCode(mobile, new IBasicInterface() {

					@Override
					public void onEvent(int eventID, Exception e) {
						if (eventID == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (eventID == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							handler.sendEmptyMessage(MSG_SEND_CODE_OK);
						} else {
							handler.sendMessage(Common.nMessage(
									MSG_SEND_CODE_FAIL,
									svrMsg.getErrorMessage()));
						}

					}
				});
			}
		}.start();
	}

	/**
	 * Follows the same thread and callback pattern as sendRcode. Success and failure become
	 * MSG_BIND_MOBILE_OK and MSG_BIND_MOBILE_FAIL for the handler.
	 */
	public void bindMobile(final String mobile, final String rcode) {
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().bindMobile(mobile, rcode,
						new IBasicInterface() {

							@Override
							public void onEvent(int eventID, Exception e) {
								if (eventID == INetWorkHandler.onStart) {
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (eventID == INetWorkHandler.onFinish) {
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								}
							}

							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) {
									handler.sendEmptyMessage(MSG_BIND_MOBILE_OK);
								} else {
									handler.sendMessage(Common.nMessage(
											MSG_BIND_MOBILE_FAIL,
											svrMsg.getErrorMessage()));
								}

							}
						});
			}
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Read by the send-code click and cleared only by the countdown's final tick, both on the main
	 * thread.
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
