/*
 * Screen whose only handled action closes it when a view with the title's left-button id is
 * clicked; its view setup, data binding and message handler do nothing, and onCreate runs just the
 * base setup and that empty view setup.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sm.view.BaseActivity;

public class LinkPageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniViews();
	}

	final int MSG_SHOW_USER_INFO = 0x1001;

	@Override
	public void onClick(View v) {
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

	public void bindDataInfo(Object data) {

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}

	};

}
