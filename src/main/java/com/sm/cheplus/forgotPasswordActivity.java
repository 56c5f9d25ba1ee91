/*
 * Shows the act_login layout and closes on a tap with the title's left-button id; iniViews, the
 * handler and bindDataInfo do nothing.
 */
package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sm.view.BaseActivity;

public class forgotPasswordActivity extends BaseActivity implements View.OnClickListener {

	final int MSG_SHOW_USER_INFO = 0x1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_login);
		iniViews();
	}

	@Override
	public void onClick(View v) {
		// Any id other than the left button is ignored.
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	public void iniViews() {
	}

	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	public void bindDataInfo(Object action) {
	}

}
