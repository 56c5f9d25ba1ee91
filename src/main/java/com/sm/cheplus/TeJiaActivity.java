/*
 * Shows the act_tejia layout. Its Handler has no cases, and onClick only closes the screen for the
 * title back button.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sm.view.BaseActivity;

/**
 * 特价
 */
public class TeJiaActivity extends BaseActivity implements View.OnClickListener {
	final int MSG_SHOW_USER_INFO = 4097;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tejia);
		iniViews();
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			default:break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Nothing shown here sets this activity as a click listener.
		case R.id.title_btn_left:
			this.finish();
			break;
		default:break;
		}
		
	}

	public void iniViews(){
		
	}

	public void bindDataInfo(final Object data) {
		
	}

}
