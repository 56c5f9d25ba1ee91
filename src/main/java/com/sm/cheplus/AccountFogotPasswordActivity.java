/*
 * Acts as an intermediate forgot-password screen. Its one action opens AccountFindPasswordActivity
 * and finishes itself, and the back button just finishes. The handler, userId, password and busy
 * flag are declared, but no code in this class sends messages or sets the credentials.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sm.common.Common;
import com.sm.view.BaseActivity;

public class AccountFogotPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	final int MSG_GENRAL_SERVICE_ERROR = 0x400;
	final int MSG_THREAD_BUSYING = 0x400;
	final int MSG_THREAD_IDEL = 0x401;
	final int MSG_LOGIN = 0x700;
	final int MSG_LOGIN_OK = 0x701;
	final int MSG_LOGIN_FAIL = 0x702;

	private String userId;
	private String password;

	private boolean busying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_forgotpassword);
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_findpassword:
			Common.startActivity(this, AccountFindPasswordActivity.class);
			// Because this screen finishes, going back from the find-password screen does not
			// return here.
			finish();
			break;
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Only the busy and idle codes are handled, and each just toggles busying.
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
			default:
				break;
			}
		}

	};

	public void iniViews() {
		getCustomTitle().setTitle("找回密码");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
	}

	public void bindDataInfo(Object obj) {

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

}
