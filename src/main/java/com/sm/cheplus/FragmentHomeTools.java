/*
 * Activity for the tools screen: onCreate sets the layout and a title bar that shows 工具 with the
 * logo as its left button. A handler sets or clears the busy flag on the thread status messages.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sm.view.BaseActivity;

public class FragmentHomeTools extends BaseActivity implements View.OnClickListener {

	

	final int MSG_THREAD_BUSYING = 0x400;

	final int MSG_THREAD_IDEL = 0x401;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tools);
		iniViews();
	}

	@Override
	public void onClick(View v) {

	}

	public void iniViews() {
		getCustomTitle().setTitle("工具");
		getCustomTitle().setLeftButton(R.drawable.logo);
		
		

	}

	private boolean busying;

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			
			
			}
		}
	};
}
