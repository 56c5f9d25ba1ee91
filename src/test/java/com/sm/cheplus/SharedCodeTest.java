/*
 * Exercises the shared banner adapter, the custom list, pager and image views, and the Common
 * helpers inside Robolectric activities, with banner images fetched from the local ApiServer that
 * StandInTest starts before each test. Each test builds a plain Activity and makes the view under
 * test its content so that it gets laid out. It then idles the main looper through waitFor until
 * image loads or layout have happened. The banners helper builds image URLs from the server's base
 * URL, so every test depends on startServer having run first.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.sm.adapter.BannerAdapter;
import com.sm.bean.BannerInfo;
import com.sm.common.Common;
import com.sm.view.AutoScaleImageView;
import com.sm.view.MyListView;
import com.sm.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shared adapters, views and helpers (com.sm.adapter, com.sm.view, com.sm.common), driven as the screens use them. */
public class SharedCodeTest extends StandInTest {

	@Test
	public void bannerPagerTakesNoBannersAndShowsImagesWithoutAClickListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		// An empty banner list with a no-op listener must give the pager a count of zero rather
		// than fail.
		pager.setAdapter(new BannerAdapter(activity, new ArrayList<BannerInfo>(), v -> { }));
		assertEquals(0, pager.getAdapter().getCount());

		// A null click listener is passed to check that the adapter still builds its page views
		// and loads their images without one.
		BannerAdapter adapter = new BannerAdapter(activity, banners(2), null);
		pager.setAdapter(adapter);
		// getBitmapViews exposes the page views the adapter made. The first one's image arrives
		// asynchronously, so the test polls until its drawable is set instead of asserting
		// straight away.
		ImageView image = (ImageView) adapter.getBitmapViews().get(0).findViewById(R.id.imageView);
		waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void myListViewReportsOnTopWhileItsFirstRowIsAtTheTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyListView list = new MyListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b", "c")));
		activity.setContentView(list);
		List<Integer> states = new ArrayList<>();
		list.setOnScrollStateChangedListener(states::add);
		// Rows exist only after layout, which happens while waitFor idles the main looper.
		waitFor(() -> list.getChildCount() > 0);
		// A first row whose top is 0 is the condition for the on-top state that the next call must
		// report.
		assertEquals(0, list.getChildAt(0).getTop());
		// The scroll listener that MyListView set on itself is taken from the shadow and called
		// directly with IDLE, as when a real scroll comes to rest.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(List.of(MyListView.OnScrollStateChanged.STATE_ON_TOP), states);
	}

	@Test
	public void myViewPagerTakesTouchesOnceScrollingIsEnabled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyViewPager pager = new MyViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new BannerAdapter(activity, banners(2), null));
		waitFor(() -> pager.getChildCount() > 0);
		// Scrolling is enabled only once the pages exist. The ACTION_DOWN at (50, 50) must then be
		// consumed, so dispatchTouchEvent returns true.
		pager.setCanScroll(true);
		long now = SystemClock.uptimeMillis();
		assertTrue(pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
	}

	@Test
	public void autoScaleImageViewIsClearedWithANullBitmapAfterLayout() {
		AutoScaleImageView view = new AutoScaleImageView(Robolectric.buildActivity(Activity.class).setup().get());
		// Layout comes first, so both setImageBitmap calls run on a view that already has 100 by
		// 50 bounds.
		view.layout(0, 0, 100, 50);
		view.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		assertNotNull(view.getDrawable());
		view.setImageBitmap(null);
		// After a null bitmap the view still holds a BitmapDrawable, one whose bitmap is null, so
		// the cast must succeed.
		assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void commonHelpersGiveTheSignCompressAndHideTheKeyboard() {
		// Each pair sits on either side of a sign's first day: the 19th and 21st of March give
		// different signs, and so do the 19th and 20th of January.
		assertEquals("双鱼座", Common.getAstro(3, 19));
		assertEquals("牡羊座", Common.getAstro(3, 21));
		assertEquals("魔羯座", Common.getAstro(1, 19));
		assertEquals("水瓶座", Common.getAstro(1, 20));

		Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// OR-ing 0xff000000 makes every pixel opaque while nextInt fills the 24 colour
				// bits; for example 0x00abcdef becomes 0xffabcdef. Seed 1 makes the noise the same
				// on every run.
				noise.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
			}
		}
		// Only the width is checked: the bitmap that bitmapCompress returns for this
		// hard-to-compress image with argument 1 must keep all 300 pixels of width.
		assertEquals(300, Common.bitmapCompress(noise, 1).getWidth());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText edit = new EditText(activity);
		activity.setContentView(edit);
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is already hidden, so the test checks that hideSoftInput runs on an
		// activity with a focused EditText without throwing and leaves the keyboard hidden.
		assertFalse(shadowOf(imm).isSoftInputVisible());
		Common.hideSoftInput(activity);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	/** Banners whose images the stand-in serves. */
	private ArrayList<BannerInfo> banners(int count) {
		ArrayList<BannerInfo> banners = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			BannerInfo banner = new BannerInfo();
			// The API path at the end of the base URL is replaced by an image path, so banner i
			// points at banner<i>.png on the same server; a count of 2 gives banner1.png and
			// banner2.png. If the base URL lacks that suffix, replace leaves it unchanged.
			banner.setImageURL(server.baseUrl().replace("/api?m=wclientapi", "/attachment/thumb/mini/banner" + i + ".png"));
			banners.add(banner);
		}
		return banners;
	}
}
