/*
 * Checks the startup flow. A first launch shows the guide pager and then the tab home, a later
 * launch skips the guide, and a build past its expiry date stops at a dialog. The application's
 * crash handler must pass crashes on to the earlier default handler, and the home's radio buttons
 * must switch tabs. Launch delays are covered by advancing the main looper's clock with idleFor,
 * and whether the guide has been seen is kept in Common's stored boolean guideShowned.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.sm.cheplus.guide.PageHost;
import com.sm.common.Common;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartupActivityTest extends StandInTest {

	@Test
	public void firstLaunchShowsTheGuideWhoseEndOpensTheTabs() {
		StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// Two seconds of looper time let the startup delay pass, so that the next activity is
		// launched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PageHost guide = next(start, PageHost.class);
		assertTrue(start.isFinishing());

		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_next).performClick();
		next(guide, TabHostHome.class);
		assertTrue(Common.dbGetBoolean(guide, "guideShowned", false));
	}

	@Test
	public void laterLaunchGoesStraightToTheTabs() {
		// The flag is stored before the activity exists, which makes this a later launch.
		Common.dbSetValue(RuntimeEnvironment.getApplication(), "guideShowned", true);
		StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		next(start, TabHostHome.class);
	}

	@Test
	public void anExpiredBuildStopsAtItsMessage() {
		ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class);
		// sxrq is set to today's date as an eight-digit yyyyMMdd number before setup, so the check
		// made while the activity is created already sees a date that counts as expired.
		controller.get().sxrq = Integer.parseInt(Common.getDateTime("yyyyMMdd"));
		StartupActivity start = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog is showing and no activity has been started, so the launch goes no further.
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void anUncaughtExceptionReachesTheDefaultHandlerThatWasBefore() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> caught = new ArrayList<>();
		// The test's handler is installed first and the application's onCreate then installs its
		// own. Calling the current default handler must reach the test's list with the very same
		// exception.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> caught.add(ex));
		try {
			RuntimeEnvironment.getApplication().onCreate();
			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(Collections.singletonList(crash), caught);
		} finally {
			// Restoring the earlier handler keeps the app's handler out of later tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void radioButtonsSwitchTheTabs() {
		TabHostHome home = Robolectric.buildActivity(TabHostHome.class).setup().get();
		assertEquals(TabHostHome.tagPageMain, home.getTabHost().getCurrentTabTag());
		// This order visits every other tab and ends on the main tab, so each click changes the
		// current tag.
		String[] tags = { TabHostHome.tagPageNear, TabHostHome.tagUserCenter, TabHostHome.tagTools, TabHostHome.tagPageMain };
		int[] radios = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button0 };
		for (int i = 0; i < radios.length; i++) {
			home.findViewById(radios[i]).performClick();
			assertEquals(tags[i], home.getTabHost().getCurrentTabTag());
		}
	}
}
