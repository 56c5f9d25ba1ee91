/*
 * Shows a static about screen: the title bar's back button closes the activity, and tapping the
 * contact row passes a fixed phone number to Common.phoneCall.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sm.common.Common;
import com.sm.view.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	final int MSG_SHOW_USER_INFO = 0x1001;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		iniViews();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.lyt_lxkf:
			String phoneNumber = "030000000000";
			Common.phoneCall(this, phoneNumber);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Its only case does nothing, and no code in this class sends it messages, so it has no
	 * visible effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_USER_INFO:
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called from onCreate after setContentView, so the custom title exists when the back button
	 * is bound to this activity's onClick.
	 */
	public void iniViews() {
		getCustomTitle().setTitle("关于");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
	}

	public void bindDataInfo(Object obj) {
		
	}

}
