/*
 * Resets a forgotten password in two server steps. The send-code button checks the mobile number
 * and requests a verification code; the submit button then sends that mobile, a new password and
 * the entered code. Each click only stores values in fields and posts a message; the handler reads
 * the fields back and starts sendRcode or findPassword, each on its own thread. Their callbacks
 * post busy and idle messages, which show and hide the wait dialog, plus success or failure
 * messages. A successful reset opens the login screen and closes this one.
 */
package com.sm.cheplus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

public class AccountFindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	final int MSG_THREAD_BUSYING = 0x400;
	final int MSG_THREAD_IDEL = 0x401;
	final int MSG_SEND_CODE = 0x701;
	final int MSG_SEND_CODE_OK = 0x702;
	final int MSG_SEND_CODE_FAIL = 0x703;
	final int MSG_FIND_PASSWORD = 0x704;
	final int MSG_FIND_PASSWORD_OK = 0x705;
	final int MSG_FIND_PASSWORD_FAIL = 0x706;

	EditText edMobile;
	EditText edRcode;
	EditText edPassword;
	EditText edPasswordConfirm;
	boolean busying;

	/**
	 * mobile is set only when a send-code click passes validation. The reset step reuses it and
	 * never reads edMobile again, so a number edited afterwards is not used until a new code is
	 * requested.
	 */
	String mobile, rcode, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_findpassword);
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_rcode:
			String tmpMobile = edMobile.getText().toString().trim();
			if (!Common.isMobileNum(tmpMobile)) {
				showDialog("请正确输入手机号", null);
			} else {
				setMobile(tmpMobile);
				handler.sendEmptyMessage(MSG_SEND_CODE);
			}
			break;
		case R.id.tv_register:
			String pwd1 = edPassword.getText().toString().trim();
			String pwd2 = edPasswordConfirm.getText().toString().trim();
			// This local shadows the rcode field; the field changes only through setRcode below.
			String rcode = edRcode.getText().toString().trim();

			// Checks run in order: the two entries must match, then have at least six characters,
			// then the code must be non-empty. Only the first failure is shown.
			if (!pwd1.equals(pwd2)) {
				showDialog("两次密码输入不一致", null);
			} else if (pwd1.length() < 6) {
				showDialog("密码至少需要6位", null);
			} else if (Common.isNullOrEmpty(rcode)) {
				showDialog("请输入验证码", null);
			} else {
				setPassword(pwd1);
				setRcode(rcode);
				handler.sendEmptyMessage(MSG_FIND_PASSWORD);
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				showWaittingDlg();
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				cancelWaittingDlg();
				break;
			case MSG_SEND_CODE:
				sendRcode(getMobile());
				break;
			// A successfully sent code causes no UI change here.
			case MSG_SEND_CODE_OK:
				break;
			case MSG_SEND_CODE_FAIL:
				showDialog("验证码获取失败", null);
				break;
			case MSG_FIND_PASSWORD:
				findPassword(getMobile(), getPassword(), getRcode());
				break;
			case MSG_FIND_PASSWORD_OK:
				showDialog("密码找回成功", mRegisterSuccess);
				break;
			case MSG_FIND_PASSWORD_FAIL:
				showDialog("密码找回失败", null);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Ends the flow on the login screen: it starts AccountLoginActivity, then dismisses the dialog
	 * and finishes this activity.
	 */
	private DialogInterface.OnClickListener mRegisterSuccess = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Common.startActivity(getContext(), AccountLoginActivity.class);
			dialog.dismiss();
			finish();
		}
	};

	public void iniViews() {
		getCustomTitle().setTitle("找回密码");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);

		edMobile = (EditText) findViewById(R.id.ed_mobile);
		edRcode = (EditText) findViewById(R.id.ed_rcode);
		edPassword = (EditText) findViewById(R.id.ed_password);
		edPasswordConfirm = (EditText) findViewById(R.id.ed_password_confirm);

	}

	public void bindDataInfo(Object obj) {

	}

	/**
	 * The code request runs off the UI thread. The onStart and onFinish events drive the wait dialog.
	 */
	public void sendRcode(final String mobile) {
		new Thread() {
			public void run() {
				getApp().getApi().sendCode(mobile, new IBasicInterface() {
					@Override
					public void onEvent(int eventWhat, Exception e) {
						if (eventWhat == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (eventWhat == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							handler.sendEmptyMessage(MSG_SEND_CODE_OK);
						} else {
							handler.sendMessage(Common.nMessage(
									MSG_SEND_CODE_FAIL, svrMsg.getErrorMessage()));
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Follows the same pattern as sendRcode but calls findpwd with the stored mobile, new password
	 * and code. A failure attaches the server's error text to the message, but the handler shows a
	 * fixed text.
	 */
	public void findPassword(final String mobile, final String password,
			final String rcode) {
		new Thread() {
			public void run() {
				getApp().getApi().findpwd(mobile, password, rcode,
						new IBasicInterface() {
							@Override
							public void onEvent(int eventWhat, Exception e) {
								if (eventWhat == INetWorkHandler.onStart) {
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (eventWhat == INetWorkHandler.onFinish) {
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								}
							}

							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) {
									handler.sendEmptyMessage(MSG_FIND_PASSWORD_OK);
								} else {
									handler.sendMessage(Common.nMessage(
											MSG_FIND_PASSWORD_FAIL,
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

}
