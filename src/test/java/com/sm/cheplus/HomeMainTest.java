/*
 * Checks the home screen: its countdown to 09:00, its banner pager and the pages banners open, its
 * shortcut and search buttons, the tools tab title, and the static `getDistanceTimes` and
 * `Common.formatRatting` helpers. The countdown is compared against `toNine` read just before and
 * just after the screen writes it, because the clock keeps moving while the test runs.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sm.adapter.BannerAdapter;
import com.sm.common.Common;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeMainTest extends StandInTest {

	/** Seconds from now to the next 09:00 by the test's own clock. */
	private static long toNine() {
		// Dropping the nanoseconds makes the difference a whole number of seconds. A time after
		// 09:00 counts to tomorrow's 09:00: at 10:00:00 that is 82800 s, and at 08:59:30 it is 30
		// s.
		LocalDateTime now = LocalDateTime.now().withNano(0), nine = now.with(LocalTime.of(9, 0));
		return Duration.between(now, now.isAfter(nine) ? nine.plusDays(1) : nine).getSeconds();
	}

	/** Asserts the countdown shows hh:mm:ss between the two readings of toNine. */
	private static void assertShown(Activity a, long before, long after) {
		// Folds the hours, minutes and seconds fields into seconds: for example 01, 02, 03 gives
		// (1 × 60 + 2) × 60 + 3 = 3723.
		long shown = 0;
		for (int id : new int[] { R.id.tv_h, R.id.tv_m, R.id.tv_s }) {
			shown = shown * 60 + Integer.parseInt(((TextView) a.findViewById(id)).getText().toString());
		}
		// The time left only shrinks, so a value written between the two readings lies between
		// `after` and `before`.
		assertTrue(shown + " not in " + after + ".." + before, shown <= before && shown >= after);
	}

	@Test
	public void homeCountsDownToNineAndItsBannersOpenTheirPages() {
		long before = toNine();
		ActivityController<FragmentHomeMain> controller = Robolectric.buildActivity(FragmentHomeMain.class).setup();
		FragmentHomeMain home = controller.get();
		assertShown(home, before, toNine());
		// the next tick, a second later, writes the time left again
		for (int id : new int[] { R.id.tv_h, R.id.tv_m, R.id.tv_s }) {
			((TextView) home.findViewById(id)).setText("");
		}
		before = toNine();
		// Advancing the looper by one second runs the next tick, which must refill the fields just
		// cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertShown(home, before, toNine());

		waitFor(() -> home.findViewById(R.id.pnl_banner).getVisibility() == View.VISIBLE);
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		((BannerAdapter) pager.getAdapter()).getBitmapViews().get(0).findViewById(R.id.imageView).performClick();
		WebViewActivity web = next(home, WebViewActivity.class);
		assertEquals("车加车", web.getCustomTitle().getTitle().getText().toString());
		assertEquals(server.baseUrl().replace("/api?m=wclientapi", "/page/event?id=2"),
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// Three seconds later the banner pager has moved on to its second page by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());

		String file = "https://example.com/app.apk";
		// The web page's download listener hands the file URL to an `ACTION_VIEW` intent.
		shadowOf((WebView) web.findViewById(R.id.webview)).getDownloadListener().onDownloadStart(file, "", "", "", 0);
		Intent download = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(file, download.getDataString());

		// once the screen is destroyed, no tick writes the time any more
		controller.destroy();
		TextView seconds = (TextView) home.findViewById(R.id.tv_s);
		seconds.setText("");
		// After `destroy()`, two seconds of looper time leave the cleared field empty, so the tick
		// no longer runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", seconds.getText().toString());
	}

	@Test
	public void shortcutsAndTheSearchButtonOpenTheirScreens() {
		FragmentHomeMain home = Robolectric.buildActivity(FragmentHomeMain.class).setup().get();
		home.findViewById(R.id.iv_zero_action).performClick();
		Intent zero = shadowOf(home).getNextStartedActivity();
		assertEquals(YHListActivity.class.getName(), zero.getComponent().getClassName());
		assertEquals("5", zero.getStringExtra("type"));
		int[] ids = { R.id.iv_huodong, R.id.iv_yczs, R.id.iv_tj_action };
		Class<?>[] screens = { ActionListActivity.class, KnowledgeListActivity.class, TJTempActivity.class };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.title_btn_right).performClick();
		assertEquals(SearchTagsActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void toolsTabShowsItsTitle() {
		FragmentHomeTools tools = Robolectric.buildActivity(FragmentHomeTools.class).setup().get();
		assertEquals("工具", tools.getCustomTitle().getTitle().getText().toString());
	}

	@Test
	public void countdownArithmeticAndRatings() {
		// The result is days, hours, minutes and seconds between the two times, whichever comes
		// first. Here they are 1 day, 1 h, 1 min and 1 s apart, in either argument order.
		assertArrayEquals(new long[] { 1, 1, 1, 1 },
				FragmentHomeMain.getDistanceTimes("2015-01-01 09:00:00", "2015-01-02 10:01:01"));
		assertArrayEquals(new long[] { 1, 1, 1, 1 },
				FragmentHomeMain.getDistanceTimes("2015-01-02 10:01:01", "2015-01-01 09:00:00"));
		// A time that cannot be parsed, such as the empty one here, gives all zeros.
		assertArrayEquals(new long[] { 0, 0, 0, 0 }, FragmentHomeMain.getDistanceTimes("", "2015-03-01 09:00:00"));

		assertEquals(4.5f, Common.formatRatting("4.7"), 0);
		assertEquals(4.3f, Common.formatRatting("4.3"), 0);
		assertEquals(3f, Common.formatRatting("3"), 0);
	}
}
