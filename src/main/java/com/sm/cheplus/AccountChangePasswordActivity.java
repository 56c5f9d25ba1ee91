/*
 * Lets a signed-in user change their password. onClick checks the typed old password against the
 * one cached on the app's user, requires at least six characters and a matching confirmation,
 * stores the old and new values in fields and posts MSG_CHANGE_PASSWORD. The handler then starts
 * changePassword, whose background thread calls the API; the callbacks post busy, idle, success or
 * failure codes back to the handler. On success the cached password is updated, and the dialog's
 * button schedules finish after 200 ms.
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

public class AccountChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	final int MSG_THREAD_BUSYING = 0x400;
	final int MSG_THREAD_IDEL = 0x401;
	final int MSG_CHANGE_PASSWORD = 0x701;
	final int MSG_CHANGE_PASSWORD_OK = 0x702;
	final int MSG_CHANGE_PASSWORD_FAIL = 0x703;
	final int MSG_FINISH_ME = 0x704;

	EditText edOldPassword;
	EditText edNewPassword;
	EditText edNewPasswordConfirm;
	boolean busying;

	private String password;
	private String newPassword, newPasswordConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_changepassword);
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			String oldPwd = edOldPassword.getText().toString().trim();
			String newPwd = edNewPassword.getText().toString().trim();
			String newPwdConfirm = edNewPasswordConfirm.getText().toString()
					.trim();

			// The old password is checked only against the value cached on getApp().getUser_2(),
			// with no server call; the checks run in order, so only the first failing rule is
			// reported.
			if (!oldPwd.equals(getApp().getUser_2().getPassword())) {
				showDialog("原始密码错误", null);
			} else if (newPwd.length() < 6) {
				showDialog("密码长度至少6位", null);
			} else if (!newPwd.equals(newPwdConfirm)) {
				showDialog("两次密码输入不一致", null);
			} else {
				setPassword(oldPwd);
				setNewPassword(newPwd);
				// The request does not use the locals: the handler reads the password and
				// newPassword fields set just above.
				handler.sendEmptyMessage(MSG_CHANGE_PASSWORD);
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Created with the activity, so it runs on the UI thread; worker-thread callbacks reach the
	 * views only through messages posted here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			case MSG_CHANGE_PASSWORD:
				changePassword(getPassword(), getNewPassword());
				break;
			case MSG_CHANGE_PASSWORD_OK:
				// Keeps the cached password equal to the new one, so a later old-password check in
				// onClick compares against it.
				getApp().getUser_2().setPassword(getNewPassword());
				showDialog("密码修改成功", mOnClickListener);
				break;
			case MSG_CHANGE_PASSWORD_FAIL:
				showDialog("密码修改失败", null);
				break;
			case MSG_FINISH_ME:
				finish();
				break;

			default:
				break;
			}
		}

	};

	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Finish goes through the handler 200 ms later, so the dialog is dismissed first and
			// the activity closes afterwards.
			handler.sendEmptyMessageDelayed(MSG_FINISH_ME, 200);
			dialog.dismiss();
		}
	};

	public void iniViews() {
		getCustomTitle().setTitle("修改密码");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);

		edOldPassword = (EditText) findViewById(R.id.ed_password_old);
		edNewPassword = (EditText) findViewById(R.id.ed_password_new);
		edNewPasswordConfirm = (EditText) findViewById(R.id.ed_password_confirm);
	}

	public void bindDataInfo(Object obj) {

	}

	/**
	 * Starts a new thread on every call. The thread only issues the request, and all UI effects
	 * come from posted messages; onStart maps to busy and onFinish to idle, and other event codes
	 * are ignored.
	 */
	public void changePassword(final String passwordOld, final String passwordNew) {
		new Thread() {
			public void run() {
				getApp().getApi().changePassword(passwordOld, passwordNew,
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
									handler.sendEmptyMessage(MSG_CHANGE_PASSWORD_OK);
								} else {
									handler.sendMessage(Common.nMessage(
											MSG_CHANGE_PASSWORD_FAIL,
											svrMsg.getErrorMessage()));
								}
							}
						});
			}
		}.start();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

}
