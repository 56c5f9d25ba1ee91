/*
 * Shows four guide layouts in a ViewPager. iniViews inflates each layout once into the pages list.
 * The adapter then only attaches and detaches those same view instances as the pager asks.
 * iniViews must run after setContentView, because it looks the pager up in that layout.
 */
package com.sm.cheplus.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sm.cheplus.R;
import com.sm.cheplus.TabHostHome;
import com.sm.common.Common;
import com.sm.view.BaseActivity;

import java.util.ArrayList;

/**
 * 首次启动引导页. The button on the last page records that the guide was shown, so StartupActivity
 * skips it from then on, and opens the home tabs.
 */
public class PageHost extends BaseActivity implements View.OnClickListener {

	ViewPager viewPager;
	ArrayList<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide_page_host);
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			Common.dbSetValue(this, "guideShowned", true);
			Common.startActivity(getContext(), TabHostHome.class);
			// finish takes the guide off the back stack, so pressing Back on the home tabs does
			// not return to it.
			finish();
			break;
		default:
			break;
		}
	}

	public void iniViews() {
		int[] layouts = { R.layout.act_guide_page_0, R.layout.act_guide_page_1,
				R.layout.act_guide_page_2, R.layout.act_guide_page_3 };
		for (int i = 0; i < layouts.length; i++) {
			pages.add(View.inflate(this, layouts[i], null));
		}
		// Only the last page's btn_next gets the listener: index layouts.length - 1, which is 3
		// for four layouts. If that layout lacked the id, findViewById would return null and this
		// line would throw a NullPointerException.
		pages.get(layouts.length - 1).findViewById(R.id.btn_next).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so comparing by
				// identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is removed from the container but stays in pages, so the same instance
				// is added again when the pager comes back to this position.
				container.removeView(pages.get(position));
			}
		});
	}
}
