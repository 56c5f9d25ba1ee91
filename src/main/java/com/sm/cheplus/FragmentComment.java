/*
 * Inflates its layout a single time into baseLayout and, whenever onCreateView runs again, removes
 * that view from its old parent before returning it, because a view can belong to only one parent.
 * lazyLoad calls iniViews at most once, after inflation and only while the fragment is visible.
 * iniViews sets page to 1 and posts a page-1 message to handler with a 300 ms delay; handler only
 * flips busying on the busy and idle messages. onClick starts the coupons, suggestion or settings
 * activity by view id.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sm.common.Common;
import com.sm.view.BaseFragment;

public class FragmentComment extends BaseFragment {
	private View baseLayout;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private boolean busying;

	final int MSG_GET_TOPICS = 0x701;
	final int MSG_REFRESH_DATA = 0x702;
	final int MSG_NO_MORE_TOPIC = 0x703;
	final int MSG_THREAD_BUSYING = 0x705;
	final int MSG_THREAD_IDEL = 0x706;
	final int MSG_GET_TOPICS_OK = 0x707;
	final int MSG_HIDE_LISTVIEW_LOADER = 0x708;

	int page = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getBaseLayout() == null) {
			setBaseLayout(inflater.inflate(R.layout.fragment_comment, container, false));
			isPrepared = true;
			lazyLoad();
		}

		ViewGroup parent = (ViewGroup) getBaseLayout().getParent();
		if (parent != null) {
			parent.removeView(getBaseLayout());
		}

		return getBaseLayout();
	}

	public void iniViews() {
		page = 1;
		handler.sendMessageDelayed(Common.nMessage(MSG_GET_TOPICS, "page", 1), 300);
	}

	private Handler handler = new Handler() {
		@Override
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

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public View getBaseLayout() {
		return baseLayout;
	}

	public void setBaseLayout(View baseLayout) {
		this.baseLayout = baseLayout;
	}

	@Override
	protected void lazyLoad() {
		// Skips until the layout exists and isVisible is set; once iniViews has run,
		// mHasLoadedOnce makes every later call return here.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		iniViews();
		mHasLoadedOnce = true;
	}

	@Override
	protected void onActivated() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lyt_coupons:// 我的优惠
			Common.startActivity(getContext(), CouponsActivity.class);
			break;
		case R.id.lyt_tsjy:// 投诉建议
			Common.startActivity(getContext(), SuggestActivity.class);
			break;
		case R.id.lyt_settings:// 设置
			Common.startActivity(getContext(), SettingsActivity.class);
			break;
		}
	}
}
