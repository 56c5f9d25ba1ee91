/*
 * Builds the progress bar in the constructor that takes an AttributeSet, which is the one used
 * when the view is inflated from XML. It adds the bar as a child view and drives it from a
 * WebChromeClient installed right there.
 */
package com.sm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sm.cheplus.R;

/**
 * WebView with a thin progress bar along its top edge that follows the page load and hides at
 * 100%.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The fixed id lets layouts or callers find the bar with findViewById(R.id.pb_progress).
		progressbar.setId(R.id.pb_progress);
		// WebView extends AbsoluteLayout, so these params place the bar at x 0, y 0, full width
		// and 3 dp tall. AbsoluteLayout is deprecated, which is what the class-level
		// SuppressWarnings covers.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				CustomTitle.dip2px(context, 3), 0, 0));
		addView(progressbar);
		// A chrome client set later by a caller would replace this one; WebViewActivity sets none.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100, including 0, makes the bar visible again, so a new load
				// after a finished one brings it back.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
