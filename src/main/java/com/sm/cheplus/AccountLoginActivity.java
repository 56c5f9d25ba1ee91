/*
 * Signs a user in with a mobile number and password, and continues to TabHostHome when the intent
 * extra mode equals "1". onClick validates the input, stores it in fields and calls login, which
 * runs the API call on a new thread. Its callbacks post busy, idle, network-error, success or
 * failure messages to the handler, which updates the wait dialog and the tip text. On success the
 * returned User becomes the app's user, the entered password is copied onto it, the user is saved
 * locally and RESULT_OK is set before finishing.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sm.bean.User;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

public class AccountLoginActivity extends BaseActivity implements
		View.OnClickListener {

	final int MSG_GENRAL_SERVICE_ERROR = 0x400;
	final int MSG_THREAD_BUSYING = 0x1000;
	final int MSG_THREAD_IDEL = 0x1001;
	final int MSG_LOGIN = 0x1002;
	final int MSG_LOGIN_OK = 0x1003;
	final int MSG_LOGIN_FAIL = 0x1004;

	private String userId;
	private String password;
	private TextView tvTip;

	boolean busying;

	EditText edMobile, edPassword;
	
	
	/**
	 * Read from the "mode" intent extra in onCreate. It is null when the extra is absent, which
	 * behaves like any value other than "1".
	 */
	String mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		setMode(getIntent().getStringExtra("mode"));
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			String mobile = edMobile.getText().toString().trim();
			String pwd = edPassword.getText().toString().trim();
			// Rejects an empty mobile or a password shorter than six characters; for example, a
			// five-character password fails before any request is sent.
			if (mobile.length() <= 0 || pwd.length() < 6) {
				showDialog("请正确输入用户名和密码", null);
			} else {
				setUserId(mobile);
				setPassword(pwd);
				login(mobile, pwd);
			}
			break;
		case R.id.tv_forgot:
			// Each screen reached from here also finishes this activity, so returning from it does
			// not land back on login.
			Common.startActivity(this, AccountFogotPasswordActivity.class);
			finish();
			break;
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right:
			Common.startActivity(this, AccountRegisterActivity.class);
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
			case MSG_LOGIN:
				tvTip.setVisibility(View.INVISIBLE);
				break;
			case MSG_LOGIN_OK:
				// The user object was replaced and given the password in onReceiveResponse before
				// this message was posted, so the saved record includes the password.
				getApp().saveNativeUserInfo(getContext(), getApp().getUser_2());
				setResult(RESULT_OK);
				// Putting the constant first keeps a null mode from throwing.
				if ("1".equals(getMode())) {
					Common.startActivity(getContext(), TabHostHome.class);
				}
				finish();
				break;
			case MSG_LOGIN_FAIL:
				// msg.obj holds the server's error message string from the failed response.
				tvTip.setText((String) msg.obj);
				tvTip.setVisibility(View.VISIBLE);
				break;
			case MSG_GENRAL_SERVICE_ERROR:
				// onError: the request itself failed (no connection, or no answer from the
				// service). msg.obj holds the exception.
				tvTip.setText("网络连接失败，请稍后重试");
				tvTip.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	public void iniViews() {
		getCustomTitle().setTitle("登　录");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		getCustomTitle().setRightButton("注册", 0);
		getCustomTitle().getRightButton().setOnClickListener(this);

		edMobile = (EditText) findViewById(R.id.ed_username);
		edPassword = (EditText) findViewById(R.id.ed_password);
		edPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A length is never negative, so any edit to the password hides the tip.
				if (s.length() >= 0) {
					tvTip.setVisibility(View.INVISIBLE);
				}
			}
		});

		// tvTip is looked up after the watcher is attached; this works because the watcher reads
		// it only on later text changes.
		tvTip = (TextView) findViewById(R.id.tv_tips);
		tvTip.setVisibility(View.INVISIBLE);

	}

	public void bindDataInfo(Object obj) {
	}

	public void login(final String userId, final String password) {
		new Thread() {
			public void run() {
				getApp().getApi().login(userId, password,
						new IBasicInterface() {
							@Override
							public void onEvent(int eventWhat, Exception e) {
								if (eventWhat == INetWorkHandler.onStart) {
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (eventWhat == INetWorkHandler.onFinish) {
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								} else if (eventWhat == INetWorkHandler.onError) {
									// With onError, the exception is sent as the message object.
									handler.sendMessage(Common.nMessage(
											MSG_GENRAL_SERVICE_ERROR, e));
								}
							}

							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) {
									// This runs on the worker thread, so the app user is replaced
									// before the UI thread receives MSG_LOGIN_OK.
									User user = (User) svrMsg.getResult();
									getApp().setUser(user);
									getApp().getUser_2().setPassword(
											getPassword());
									handler.sendEmptyMessage(MSG_LOGIN_OK);
								} else {
									handler.sendMessage(Common.nMessage(
											MSG_LOGIN_FAIL,
											svrMsg.getErrorMessage()));
								}
							}
						});
			}
		}.start();
	}

	public String getUserId_2() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
}
