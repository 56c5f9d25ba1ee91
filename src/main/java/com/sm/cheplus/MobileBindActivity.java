/*
 * Screen shown with the act_login layout. A click on the view with id title_btn_left closes it;
 * every other click and every handler message is ignored.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sm.view.BaseActivity;

public class MobileBindActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.act_login);
	this.iniViews();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.title_btn_left:
	    // finish() returns to whichever screen started this one.
	    this.finish();
	    break;


	default:
	    break;
	}
    }

    public void iniViews() {

    }

    public void bindDataInfo(Object data) {
    }

    final int MSG_SHOW_USER_INFO = 0x1001;
    private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    default:
		break;
	    }
	}
    };

}
