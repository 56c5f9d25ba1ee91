/*
 * Shows the signed-in user's name and a masked form of their mobile number, and routes to the
 * other account screens. onCreate sets up the title and views, and bindDataInfo fills them from
 * getApp().getUser_2(). onClick opens the change-password screen, opens the bind or release-bind
 * screen depending on whether a mobile is stored, or logs out. Every handled click finishes this
 * screen.
 */
package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sm.bean.User;
import com.sm.common.Common;
import com.sm.view.BaseActivity;

@SuppressLint("HandlerLeak")
public class AccountManagerActivity extends BaseActivity implements
		OnClickListener {
	TextView	tvUserName,tvMobile;
	final int	MSG_SHOW_USER_INFO	= 0x1001;
	private Handler	handler	= new Handler() {

								public void handleMessage(
										Message msg) {
									switch (msg.what) {
										case 0:
											break;

									}
								};

							};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_manager);
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pnl_change_password:
				Common.startActivity(this, AccountChangePasswordActivity.class);
				finish();
				break;
			case R.id.pnl_bind_phone:
				// A null or empty stored mobile means no phone is bound yet, so the bind screen
				// opens; any other value opens the release-bind screen.
				if(Common.isNullOrEmpty(getApp().getUser_2().getMobile())){
					Common.startActivity(this, AccountMobileBindActivity.class);
				}else{
					Common.startActivity(this, AccountRelaseBindActivity.class);
				}
				finish();
				break;
			case R.id.tv_logout:
				// Logging out clears the user both in memory and in saved storage. RESULT_OK then
				// lets the calling screen react to the logout.
				getApp().setUser(null);
				getApp().saveNativeUserInfo(this, null);
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.title_btn_left:
				finish();
				break;
		}
	}

	public void iniViews() {
		getCustomTitle().setTitle("账号管理");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		tvUserName=((TextView) findViewById(R.id.tv_username));
		tvMobile=((TextView) findViewById(R.id.tv_mobile));
		bindDataInfo(getApp().getUser_2());
	}

	/**
	 * userInfo is dereferenced at once, so the app must hold a non-null user when this runs from
	 * iniViews.
	 */
	public void bindDataInfo(User userInfo) {
		tvUserName.setText(userInfo.getUserName());
		String mobile = userInfo.getMobile();
		// A number shorter than 11 characters is shown as a placeholder rather than masked, so
		// "12345" never reaches Common.securityMobile.
		if (Common.isNullOrEmpty(mobile) || mobile.length() < 11) {
			tvMobile.setText("无");
		} else {
			tvMobile.setText(Common.securityMobile(mobile));
		}
	}

}
