/*
 * Fragment for the nearby tab that inflates its layout only once and defers its first load.
 * onCreateView marks the layout as prepared and calls lazyLoad, which runs iniViews a single time.
 * iniViews resets paging to 1 and queues a page-1 topics message on the handler 300 ms later.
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

public class FragmentHomeNear extends BaseFragment {

	final int MSG_GET_TOPICS = 0x701;
	final int MSG_REFRESH_DATA = 0x702;
	final int MSG_NO_MORE_TOPIC = 0x703;

	final int MSG_THREAD_BUSYING = 0x705;
	final int MSG_THREAD_IDEL = 0x706;
	final int MSG_GET_TOPICS_OK = 0x707;
	final int MSG_HIDE_LISTVIEW_LOADER = 0x708;


	@Override
	protected void onActivated() {

	}

	int page = 1;
	private View baseLayout;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreations. Before it is returned again it is
		// detached from its old parent, because a view that still has a parent cannot be added to
		// another.
		if (getBaseLayout() == null) {
			setBaseLayout(inflater.inflate(R.layout.fragment_near, container, false));
			isPrepared = true;
			lazyLoad();
		}
		ViewGroup parent = (ViewGroup) getBaseLayout().getParent();
		if (parent != null) {
			parent.removeView(getBaseLayout());
		}
		return getBaseLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_zero_action:
			Common.startActivity(getContext(), YHListActivity.class);
			break;

		default:
			break;
		}
	}

	public void iniViews() {
		page = 1;
		handler.sendMessageDelayed(Common.nMessage(MSG_GET_TOPICS, "page", 1), 300);
	}

	private boolean busying;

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
		// load only once, after the layout exists and the fragment is visible
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			iniViews();
			mHasLoadedOnce = true;
		}
	}

	/**
	 * Keeps the busy flag in step with the thread status messages.
	 */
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
