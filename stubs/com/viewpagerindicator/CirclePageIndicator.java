// Stand-in for Jake Wharton's ViewPagerIndicator CirclePageIndicator: one dot per page of a
// ViewPager's adapter, the current page's dot filled, following page changes.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {
	private final float radius;
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.STROKE);
		pagePaint.setStrokeWidth(radius / 3);
		pagePaint.setColor(0xFFDDDDDD);
		fillPaint.setColor(0xFFFFFFFF);
	}

	/**
	 * This stub never checks the adapter. The library's setViewPager throws IllegalStateException
	 * when the pager has no adapter, but here getPageCount just gives 0 and no dots are drawn.
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		currentPage = view.getCurrentItem();
		view.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				invalidate();
			}
		});
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * 4 * radius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** The dots are centred in the view, 4 radii apart. */
	@Override
	protected void onDraw(Canvas canvas) {
		int count = getPageCount();
		float left = (getWidth() - count * 4 * radius) / 2 + 2 * radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 4 * radius, y, radius, i == currentPage ? fillPaint : pagePaint);
		}
	}
}
