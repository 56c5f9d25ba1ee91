/*
 * Settings screen with a back button in its title bar. Its rows each start one action on click:
 * calling a fixed support number, opening a help page in WebViewActivity, showing a cache message,
 * or opening AboutActivity.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sm.common.Common;
import com.sm.view.BaseActivity;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_settings);
		this.iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.lyt_lxkf:
			String phoneNumber ="01000000000";
			Common.phoneCall(this, phoneNumber);
		break;
		case R.id.lyt_cjwt:
			String url ="http://www.support.example/qa.html";
			// Title and url travel as parallel key and value arrays, matched by position.
			Common.startActivity(
					this.getContext(),
					WebViewActivity.class,
					new String[] { "title", "url" },
					new String[] { "常见问题",url });
			break;
		case R.id.lyt_qchc:
			Toast.makeText(this, "缓存清除成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.lyt_about:
			Common.startActivity(this, AboutActivity.class);
			break;
		default:
			break;
		}
	}

	public void iniViews() {
		this.getCustomTitle().setTitle("设置");
		this.getCustomTitle().setLeftButton(R.drawable.fanhui);
		// Only the title's left button gets this listener here.
		this.getCustomTitle().getLeftButton().setOnClickListener(this);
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
