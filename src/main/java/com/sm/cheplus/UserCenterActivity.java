/*
 * Shows the user center screen and switches between a signed-out panel and a signed-in panel that
 * carries the user name and an unread-message badge. The panels are set again on every onResume
 * from the app's current user, so coming back from the login, account or message screens refreshes
 * them. Taps are routed by view id, and entries that need a user send a signed-out user to the
 * login screen instead.
 */
package com.sm.cheplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sm.common.Common;
import com.sm.view.BaseActivity;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult only hands the result to
	 * super, so the screen refreshes through onResume instead.
	 */
	final int RCODE_LOGIN = 0x101;
	final int RCODE_LOGOUT = 0x102;

	final int MSG_GET_TOPICS = 0x0701;
	final int MSG_REFRESH_DATA = 0x0702;
	final int MSG_NO_MORE_TOPIC = 0x0703;
	final int MSG_THREAD_BUSYING = 0x0705;
	final int MSG_THREAD_IDEL = 0x0706;
	final int MSG_GET_TOPICS_OK = 0x0707;
	final int MSG_HIDE_LISTVIEW_LOADER = 0x0708;

	/**
	 * Set and cleared only by the handler's thread messages.
	 */
	private boolean busying;

	View viewUnlogin, viewLogined;

	TextView tvUnreadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_usercenter);
		iniViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the screen, so the visible panel matches whether the app holds a
		// user at that moment.
		if (getApp().getUser_2() == null) {
			viewUnlogin.setVisibility(View.VISIBLE);
			viewLogined.setVisibility(View.GONE);
		}
		else {
			viewUnlogin.setVisibility(View.GONE);
			viewLogined.setVisibility(View.VISIBLE);
			((TextView) viewLogined.findViewById(R.id.tv_user)).setText(getApp().getUser_2().getUserName());
			// The unread count is stored as a string and must hold a decimal integer, as parseInt
			// throws otherwise; for example "3" shows the badge and "0" hides it.
			int unreadCount = Integer.parseInt(getApp().getUser_2().getUnReadCount());
			if (unreadCount > 0) tvUnreadCount.setVisibility(View.VISIBLE);
			else tvUnreadCount.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void iniViews() {
		getCustomTitle().setTitle("我的");
		getCustomTitle().setLeftButton(R.drawable.logo);
		getCustomTitle().setRightButton(R.drawable.information);
		getCustomTitle().getRightButton().setOnClickListener(this);

		viewUnlogin = findViewById(R.id.pnl_unlogin);
		viewLogined = findViewById(R.id.pnl_logined);

		tvUnreadCount = (TextView) findViewById(R.id.tv_unread_count);
		// Hidden until onResume finds a signed-in user with unread messages.
		tvUnreadCount.setVisibility(View.GONE);
	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	/**
	 ************************* MESSAGES *************************************
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the busy and idle codes change state; every other code is ignored.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			Common.startActivityForResult(getContext(), AccountLoginActivity.class, null, RCODE_LOGIN);
			break;
		case R.id.title_btn_right:
			// A signed-in user goes to the message center and the local unread count is set to "0"
			// at once, so the badge is hidden when onResume runs on return.
			if (getApp().getUser_2() != null) {
				Common.startActivity(this, MessageCenterActivity.class);
				getApp().getUser_2().setUnReadCount("0");
			}
			else Common.startActivityForResult(this, AccountLoginActivity.class, null, RCODE_LOGIN);
			break;
		case R.id.pnl_logined:
			Common.startActivityForResult(getContext(), AccountManagerActivity.class, null, RCODE_LOGOUT);
			break;
		// Coupons and favourites need a user; without one the login screen opens with RCODE_LOGIN.
		case R.id.lyt_coupons:
			if (getApp().getUser_2() != null) Common.startActivity(getContext(), CouponsActivity.class);
			else Common.startActivityForResult(this, AccountLoginActivity.class, null, RCODE_LOGIN);
			break;
		case R.id.lyt_favs:
			if (getApp().getUser_2() != null) {
				Common.startActivity(getContext(), UserCenterFavsActivity.class);
			}
			else {
				Common.startActivityForResult(this, AccountLoginActivity.class, null, RCODE_LOGIN);
			}
			break;
		case R.id.lyt_wddp:
			Common.startActivity(getContext(), UserCenterCommentsActivity.class);
			break;
		case R.id.lyt_tsjy:
			Common.startActivity(getContext(), SuggestActivity.class);
			break;
		case R.id.lyt_settings:
			Common.startActivity(getContext(), SettingsActivity.class);
			break;
		case R.id.tv_phoneCall:
			// The number to dial is read from the tapped TextView's hint, so that view must have a
			// hint set.
			Common.phoneCall(getContext(), ((TextView) v).getHint().toString());
			break;
		default:
			break;
		}
	}

}
