/*
 * Shows image URLs as a full-screen pager. onCreate reads the URL array from the launching intent,
 * then iniViews attaches an adapter that builds each page's ImageView on demand and removes it
 * when the pager drops the page.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.view.BaseActivity;

/**
 * Shows the URLs of the "images" extra (a String[]) one per page, full screen.
 */
public class ImageViewerActivity extends BaseActivity {

	String[] images;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_viewer);
		// The intent must carry extras that include "images". Without extras this line throws, and
		// without the array getCount throws when the pager first asks for the page count.
		images = getIntent().getExtras().getStringArray("images");
		iniViews();
	}

	public void iniViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so comparing by
				// identity matches a page to its view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The shared ImageLoader loads the picture asynchronously and must be configured
				// before any page is shown.
				ImageLoader.getInstance().displayImage(images[position], imageView);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
