/*
 * A ListView that tells a listener whether the list is at its top, checking only when a fling
 * starts or scrolling goes idle. Setting the listener installs an internal scroll listener that
 * replaces any set earlier, and clearing it removes scroll listening entirely. A state is reported
 * only when it differs from the last one reported.
 */
package com.sm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class MyListView extends ListView {
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Starts at 0, which equals neither state constant, so the first check always reports.
	 */
	private int lastScrollState;
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (_OnScrollStateChanged != null) {
				// Touch-scroll state changes are ignored, so the state is not checked while a
				// finger is dragging the list.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int yPos = view.getFirstVisiblePosition();
					if (yPos == 0) {
						View first = view.getChildAt(yPos);
						// ON_TOP is reported while the first row's top is at or below the list's
						// top edge; a top above it (negative) counts as LEVEL_TOP.
						if (first.getTop() < 0) {
							if (lastScrollState != OnScrollStateChanged.STATE_LEVEL_TOP)
								_OnScrollStateChanged.onStateChanged(OnScrollStateChanged.STATE_LEVEL_TOP);
							lastScrollState = OnScrollStateChanged.STATE_LEVEL_TOP;
						} else {
							if (lastScrollState != OnScrollStateChanged.STATE_ON_TOP)
								_OnScrollStateChanged.onStateChanged(OnScrollStateChanged.STATE_ON_TOP);
							lastScrollState = OnScrollStateChanged.STATE_ON_TOP;
						}
					} else if (yPos > 0) {
						if (lastScrollState != OnScrollStateChanged.STATE_LEVEL_TOP)
							_OnScrollStateChanged.onStateChanged(OnScrollStateChanged.STATE_LEVEL_TOP);
						lastScrollState = OnScrollStateChanged.STATE_LEVEL_TOP;
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	private OnScrollStateChanged _OnScrollStateChanged;

	public void setOnScrollStateChangedListener(OnScrollStateChanged _listener) {
		_OnScrollStateChanged = _listener;
		if (_listener != null) {
			setOnScrollListener(mOnScrollListener);
		} else {
			setOnScrollListener(null);
		}
	}

	/**
	 * 判断当前是否处于Listview的顶部
	 *
	 */
	public interface OnScrollStateChanged {
		final public static int STATE_ON_TOP = 0x1001;
		final public static int STATE_LEVEL_TOP = 0x1002;
		void onStateChanged(int state);
	}
}
