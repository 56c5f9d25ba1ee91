/*
 * Registers a new account: the user asks for an SMS code for a mobile number, then enters a
 * password twice and the code and submits. Clicks store the inputs in fields and post messages to
 * the handler, which starts worker threads for the API calls; the callbacks post results back. A
 * 60-second resend countdown with the locked flag limits code requests, and a failed request ends
 * the countdown early. On success the returned User is stored in the app along with the entered
 * password, and the success dialog closes the screen. The right title button switches to the login
 * screen.
 */
package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sm.bean.User;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

@SuppressLint("HandlerLeak")
public class AccountRegisterActivity extends BaseActivity implements
		OnClickListener {

	EditText	edMobile, edRcode, edPassword, edPasswordConfirm;
	TextView	tvSend, tvError;
	/**
	 * Copied from the inputs at click time and read when the handler starts the network calls.
	 */
	String		mobile, rcode, password;
	boolean		busying, locked;

	final int	MSG_THREAD_BUSYING	= 0x400,
			MSG_THREAD_IDEL = 0x401,
			MSG_SEND_CODE = 0x701,
			MSG_SEND_CODE_OK = 0x702,
			MSG_SEND_CODE_FAIL = 0x703,
			MSG_REGISTER = 0x704,
			MSG_REGISTER_OK = 0x705,
			MSG_REGISTER_FAIL = 0x706,
			MSG_TIME_TICKER = 0x707;
	/**
	 * Seconds left on the resend countdown, reset to 60 when it runs out.
	 */
	int			seconds	= 60;

	@SuppressLint("HandlerLeak")

	private Handler	handler	= new Handler() {
								public void handleMessage(
										Message msg) {
									switch (msg.what) {
									case MSG_SEND_CODE:
										sendRcode(getMobile());
										break;

									case MSG_SEND_CODE_FAIL:
										// The countdown ends at the next tick, so a code can be
										// asked for again.
										showDialog("验证码获取失败", null);
										seconds = 0;
										handler.sendEmptyMessage(MSG_TIME_TICKER);
										break;

									// The registration click does not set mobile, so the number
									// used is the one stored by the last valid send-code click, or
									// null if there was none.
									case MSG_REGISTER:
										register(getMobile(), getPassword(),
												getRcode());
										break;
									case MSG_REGISTER_OK:
										showDialog("注册成功", mRegisterSuccess);
										break;
									case MSG_REGISTER_FAIL:
										showDialog("注册失败", null);
										break;

									// removeMessages keeps one tick chain even if several ticks
									// are posted. Starting at 60, the label counts 60 down to 1
									// over about 60 seconds, and the next tick unlocks sending and
									// restores the label.
									case MSG_TIME_TICKER:
										handler.removeMessages(MSG_TIME_TICKER);
										if (seconds > 0) {
											tvSend.setText(String.format(
													"重新发送(%d秒)", seconds));
											seconds--;
											handler.sendEmptyMessageDelayed(
													MSG_TIME_TICKER, 1000);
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
		setContentView(R.layout.act_account_register);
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
				// locked is cleared by the countdown reaching zero, which a failed send brings
				// forward.
				if (!isLocked()) {
					String tmpMobile = edMobile.getText().toString().trim();
					if (Common.isMobileNum(tmpMobile)) {
						// A valid number hides the inline error. An invalid one shows it instead
						// of a dialog, and any later edit of the password hides it again.
						tvError.setVisibility(View.GONE);
						setMobile(tmpMobile);
						handler.sendEmptyMessage(MSG_SEND_CODE);
						setLocked(true);
						handler.sendEmptyMessage(MSG_TIME_TICKER);
					} else {
						tvError.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(getContext(), "验证码已发出请耐心等待",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_register:
				// The checks run in order: the two entries must match, then the trimmed password
				// needs at least 6 characters, then the code must be non-empty. For example,
				// "abcdef" against "abcdeg" fails the match first, and " abc12 " entered twice
				// trims to 5 characters and is rejected.
				String pwd1 = edPassword.getText().toString().trim();
				String pwd2 = edPasswordConfirm.getText().toString().trim();
				String rcode = edRcode.getText().toString().trim();
				if (pwd1.equals(pwd2)) {
					if (pwd1.length() >= 6) {
						if (!Common.isNullOrEmpty(rcode)) {
							setPassword(pwd1);
							setRcode(rcode);
							handler.sendEmptyMessage(MSG_REGISTER);
						} else {
							showDialog("请输入验证码", null);
						}
					} else {
						showDialog("密码至少需要6位", null);
					}
				} else {
					showDialog("两次密码输入不一致", null);
				}
				break;
			case R.id.title_btn_left:
				finish();
				break;
			// Opens the login screen and finishes this one, so pressing back does not return to
			// registration.
			case R.id.title_btn_right:
				Common.startActivity(this, AccountLoginActivity.class);
				finish();
				break;
		}
	}

	public void iniViews() {
		getCustomTitle().setTitle("注　册");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		getCustomTitle().setRightButton("登录", 0);
		getCustomTitle().getRightButton().setOnClickListener(this);
		edMobile = (EditText) findViewById(R.id.ed_mobile);
		edRcode = (EditText) findViewById(R.id.ed_rcode);
		edPassword = (EditText) findViewById(R.id.ed_password);
		edPasswordConfirm = (EditText) findViewById(R.id.ed_password_confirm);
		tvSend = (TextView) findViewById(R.id.tv_send_rcode);
		tvError = (TextView) findViewById(R.id.tv_error);
		tvError.setVisibility(View.GONE);
		// Only afterTextChanged acts: any edit of the password clears the mobile-number error
		// label.
		edPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tvError.setVisibility(View.GONE);
			}
		});
	}

	public void bindDataInfo(Object data) {
	}

	/**
	 * Closes the success dialog and this screen; the registered user was already stored by the
	 * callback before the dialog appeared.
	 */
	DialogInterface.OnClickListener	mRegisterSuccess	= new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																finish();
															}
														};

	/**
	 * The API call runs on a new thread, and its callbacks only post messages. The server's error
	 * text goes with the failure message, and the handler shows its own fixed text for this case.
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
	 * On success the callback, still on the worker thread, stores the returned result as the app
	 * user before posting MSG_REGISTER_OK. It then sets on getApp().getUser_2() the password saved
	 * by the click. Failures post the server's error text with MSG_REGISTER_FAIL.
	 */
	public void register(final String mobile, final String password,
			final String rcode) {
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().registration(mobile, password, rcode,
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
									getApp().setUser((User)svrMsg.getResult());
									getApp().getUser_2().setPassword(getPassword());
									handler.sendEmptyMessage(MSG_REGISTER_OK);																		
								} else {
									handler.sendMessage(Common.nMessage(
											MSG_REGISTER_FAIL,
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Set by a valid send-code click and cleared only when the countdown reaches zero.
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
