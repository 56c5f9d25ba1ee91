// Stand-in for Maxwin's XListView: a ListView with a pull-to-refresh header and a load-more
// footer that call IXListViewListener.onRefresh() / onLoadMore().
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sm.cheplus.R;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	/* header: a container whose height is the pulled distance; the content (fixed height) sits at its bottom */
	private View mHeaderContainer, mHeaderContent, mHeaderArrow, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderHint, mFooterHint;
	/* pulling the header at least this far (the content's height) starts a refresh */
	private int mThreshold;
	private boolean mPullRefresh = true, mPullLoad = true, mRefreshing, mLoading;
	private float mLastY = -1, mLastDy;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContainer = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mThreshold = mHeaderContent.getLayoutParams().height;
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		// a fling that reaches the footer loads more (a drag does so in onTouchEvent)
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (mScrollState == SCROLL_STATE_FLING && mLastDy < 0 && first + visible >= total) {
					startLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mLoading = false;
		setFooterLoading(false);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			setFooterLoading(false);
		}
	}

	/** The PLA listener gets the adapter's id (header rows excluded, as ListView gives it) and no parent. */
	public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener l) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				l.onItemClick(null, view, position, id);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mLastDy = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastDy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = headerHeight();
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || mLastDy > 0)) {
				setHeaderHeight(height + (int) (mLastDy / 1.8f));
				setSelection(0);
				return true;
			}
			// This stub loads more as soon as an upward drag reaches the last row. Maxwin's
			// XListView instead stretches the footer while dragging and starts loading only on
			// release past a set pull distance.
			if (mLastDy < 0 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		default: // up or cancel
			mLastY = -1;
			if (!mRefreshing && headerHeight() > 0) {
				if (mPullRefresh && headerHeight() >= mThreshold) {
					mRefreshing = true;
					setHeaderHeight(mThreshold);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int headerHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	/** Shows the header this high, with the hint for its state: pull, release, or refreshing. */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
		boolean ready = lp.height >= mThreshold;
		mHeaderArrow.setVisibility(mRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
			: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void startLoadMore() {
		if (mPullLoad && !mLoading) {
			mLoading = true;
			setFooterLoading(true);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
	}
}
