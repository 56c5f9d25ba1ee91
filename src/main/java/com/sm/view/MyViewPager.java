/*
 * A ViewPager whose swiping is off by default, and which tells the current page's fragment that it
 * is active 100 ms after each setCurrentItem call. Both touch methods return false while swiping
 * is blocked, so the pager neither consumes nor intercepts touches and its child views still
 * receive them. The delayed message goes through a Handler to push2Fragment, which asks the
 * adapter for the item at the current position.
 */
package com.sm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean noScroll = true;

	/**
	 * Passing true allows swiping and false blocks it; it is blocked by default.
	 */
	public void setCanScroll(boolean isCanScroll) {
		this.noScroll = !isCanScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
		handler.sendEmptyMessageDelayed(MSG_FRAGMENT_SWICH, 100);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		handler.sendEmptyMessageDelayed(MSG_FRAGMENT_SWICH, 100);
	}

	/**
	 * Only items that are BaseFragment instances get onActivated; any other object is ignored.
	 */
	private void push2Fragment() {
		PagerAdapter adapter = getAdapter();
		Object object = adapter.instantiateItem(MyViewPager.this, getCurrentItem());
		if (object instanceof BaseFragment) {
			BaseFragment f = ((BaseFragment) object);
			f.onActivated();
		}
	}

	private final int MSG_FRAGMENT_SWICH = 0x701;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FRAGMENT_SWICH:
				push2Fragment();
				break;
			}
		};
	};
}
