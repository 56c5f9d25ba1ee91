// Stand-in for Trinea's AutoScrollViewPager: a support ViewPager that moves to the next page
// every interval, wrapping to the first page when cycling, and pausing while touched.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	/* kept only: page changes use ViewPager's own scroll speed */
	private double autoScrollDurationFactor = 1.0;
	private boolean cycle = true;
	private boolean stopScrollWhenTouch = true;
	private boolean autoScroll, stoppedByTouch;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (autoScroll) {
				scrollOnce();
				sendEmptyMessageDelayed(0, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setAutoScrollDurationFactor(double factor) {
		this.autoScrollDurationFactor = factor;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setStopScrollWhenTouch(boolean stop) {
		this.stopScrollWhenTouch = stop;
	}

	public void startAutoScroll(int delayMillis) {
		autoScroll = true;
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, delayMillis);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count > 1) {
			int next = getCurrentItem() + 1;
			if (next < count) {
				setCurrentItem(next, true);
			} else if (cycle) {
				setCurrentItem(0, true);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				stoppedByTouch = true;
				autoScroll = false;
				handler.removeMessages(0);
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				// Auto-scroll resumes after ACTION_CANCEL as well as after ACTION_UP in this stub,
				// unlike the library, which resumes only on ACTION_UP.
				stoppedByTouch = false;
				startAutoScroll((int) interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
