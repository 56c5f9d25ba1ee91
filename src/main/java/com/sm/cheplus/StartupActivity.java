/*
 * Splash screen that decides where the app goes next. If the build-date check passes, a first-run
 * user goes to the guide pages after two seconds. Otherwise, after one second, it either logs a
 * stored user in or goes straight to TabHostHome. If the check fails, it shows a dialog and stays.
 * Every wait and step is a handler message, and login success and failure both end in
 * MSG_START_UP, so a failed login never stops startup.
 */
package com.sm.cheplus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.sm.bean.NativeUserInfo;
import com.sm.bean.User;
import com.sm.cheplus.guide.PageHost;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.SVRInformation;
import com.sm.view.AutoHeightImageView;
import com.sm.view.BaseActivity;

public class StartupActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_startup);
		this.iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	public void iniViews() {

		// An eight-digit yyyyMMdd value fits in an int and compares in calendar order, because
		// year, month and day are zero-padded from most to least significant.
		int today = Integer
				.parseInt(Common.getDateTime("yyyyMMdd"));
		if (today < sxrq) {
			boolean guideShowned = Common.dbGetBoolean(this, "guideShowned",
					false);
			// The flag is read with false as its default, so a fresh install goes to the guide.
			if (guideShowned == true) {
				((ImageView)this.findViewById(R.id.iv_background)).setImageResource(R.drawable.p0);
				NativeUserInfo nUser = this.getApp().getNativeUserInfo(this);
				if (nUser != null) {
					this.setUserName(nUser.getUserName());
					this.setPassword(nUser.getPassword());
					// The credentials are stored in fields first because the delayed MSG_LOGIN
					// reads them back through the getters.
					handler.sendEmptyMessageDelayed(MSG_LOGIN, 1 * 1000);
				} else {
					handler.sendEmptyMessageDelayed(MSG_START_UP, 1 * 1000);
				}
			} else {
				handler.sendEmptyMessageDelayed(MSG_SHOW_GUID, 2 * 1000);
			}
		} else {
			((ImageView)this.findViewById(R.id.iv_background)).setImageResource(R.drawable.p0);
			this.showDialog("测试版本日期受限,请与开发商联系!", null);
		}
	}

	public void bindDataInfo(Object data) {
	}

	public void login(final String userId, final String password) {
		new Thread() {
			public void run() {

				getApp().getApi().login(userId, password,
						new IBasicInterface() {
							// Start and finish events are ignored, so no waiting dialog is shown
							// during login.
							public void onEvent(int event, Exception err) {

							}

							public void onReceiveResponse(SVRInformation msg) {
								if (msg.isSuccess()) {
									getApp().setUser((User) msg.getResult());
									getApp().getUser_2().setPassword(getPassword());
									handler.sendEmptyMessage(MSG_LOGIN_OK);
								} else {
									handler.sendEmptyMessage(MSG_LOGIN_FAIL);
								}
							}
						});
			}
		}.start();
	}

	final int MSG_LOGIN = 1792, MSG_LOGIN_OK = 1794, MSG_LOGIN_FAIL = 1795,
			MSG_START_UP = 1796;

	final int MSG_SHOW_GUID = 1797;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN:
				login(getUserName(), getPassword());
				break;
			case MSG_LOGIN_OK:
				handler.sendEmptyMessage(MSG_START_UP);
				break;
			case MSG_LOGIN_FAIL:
				handler.sendEmptyMessage(MSG_START_UP);
				break;
			case MSG_START_UP:
				Common.startActivity(StartupActivity.this.getContext(),
						TabHostHome.class);
				// Finishing takes the splash off the back stack, so Back from the next screen does
				// not return here.
				StartupActivity.this.finish();
				break;
			case MSG_SHOW_GUID:
				Common.startActivity(StartupActivity.this.getContext(),
						PageHost.class);
				StartupActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	private boolean needLogin;
	private String password;
	private String userName;
	
	// last date (yyyyMMdd) before which this build may start
	public int sxrq=20900717;
	public boolean isNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	Bitmap bitmap;
	AutoHeightImageView imageView1;

}
