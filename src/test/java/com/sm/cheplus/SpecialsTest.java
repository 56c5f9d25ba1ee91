/*
 * Drives the specials list of TJTempActivity against the local API server. The tests cover loading
 * its first page, paging with the load-more footer, refreshing by a pull, opening rows and
 * category buttons, and showing store distances once a location fix has been uploaded. Requests
 * run on worker threads and post their results to the main looper. The tests therefore idle the
 * looper or wait for the workers at chosen points, and hold the server's lock where a reply must
 * stay pending while the UI is inspected. Data rows are counted by subtracting header and footer
 * views from the list's count.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sm.common.interfaces.MyLocationListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import me.maxwin.view.XListView;

public class SpecialsTest extends StandInTest {

	/**
	 * Waits until the list holds exactly the given number of data rows; for example, seven items
	 * with one header and one footer make five rows.
	 */
	private static XListView loaded(TJTempActivity tj, int rows) {
		XListView list = (XListView) tj.findViewById(R.id.list);
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	/**
	 * Pulls the list's header down past its height and lets go, which refreshes the list. The
	 * test sets touch mode before the list is laid out, as it is for a user who pulls.
	 */
	static void pull(XListView list) {
		// Event times of 0, 10 and 20 ms keep DOWN, MOVE and UP in order as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	/** Title and distance of the list's first row. */
	private static String firstRow(XListView list) {
		// Position 1 is the first data row, because position 0 is the pull header. A newly bound
		// view gives the text the adapter sets now.
		View row = list.getAdapter().getView(1, null, list);
		return ((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_distance)).getText();
	}

	@Test
	public void specialsListTheQtype2DiscountsByPage() {
		// Touch mode is set before the activity is built, so the list is laid out already in it.
		new Instrumentation().setInTouchMode(true);
		TJTempActivity tj = Robolectric.buildActivity(TJTempActivity.class).setup().get();
		XListView list = loaded(tj, 5);
		assertEquals("特价", tj.getCustomTitle().getTitle().getText().toString());
		// The trailing space shows that the first row's distance text is empty.
		assertEquals("手工精洗套餐 ", firstRow(list));
		// the next page's rows reach the list only on the main thread
		synchronized (server) { // the stand-in answers under this lock: the reply waits for the block's end
			// The footer click posts the load-more, and idling runs it so that the request starts
			// on a worker, whose reply is held until the lock is released.
			list.findViewById(R.id.xlistview_footer_content).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the worker has ended, its rows are queued on the main looper but not handled, so
		// the adapter still has the five first-page rows.
		waitForWorkers();
		assertEquals(5 + 2, list.getAdapter().getCount()); // with header and footer
		// Idling now delivers the second page, which brings the list to nine rows.
		loaded(tj, 9);
		// Position 2 is the second data row.
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		Intent row = shadowOf(tj).getNextStartedActivity();
		assertEquals(YHDetailsActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("103", row.getStringExtra("id"));
		assertEquals("2", row.getStringExtra("type"));

		// a pull loads the first page again in place of the list
		pull(list);
		// A pull replaces the rows instead of adding to them, so the list drops back from nine
		// rows to five.
		loaded(tj, 5);
		assertEquals("手工精洗套餐 ", firstRow(list));
	}

	@Test
	public void aRowShownWhileAPullReloadsTheFirstPageOpensWhenTapped() {
		new Instrumentation().setInTouchMode(true);
		TJTempActivity tj = Robolectric.buildActivity(TJTempActivity.class).setup().get();
		XListView list = loaded(tj, 5);
		synchronized (server) { // the first page is answered only after the block
			pull(list);
			shadowOf(Looper.getMainLooper()).idle();
			// The loop runs from 1 up to the count minus the footers, which covers exactly the
			// data rows after the header at position 0. Every row left over from before must still
			// open the details while the refresh is pending.
			for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				assertEquals(YHDetailsActivity.class.getName(), shadowOf(tj).getNextStartedActivity().getComponent().getClassName());
			}
		}
		loaded(tj, 5);
	}

	@Test
	public void categoryButtonsOpenTheListFilteredByTheirCategory() {
		TJTempActivity tj = Robolectric.buildActivity(TJTempActivity.class).setup().get();
		int[] ids = { R.id.tv_xc, R.id.tv_dl, R.id.tv_nsqx, R.id.tv_qt };
		String[] labels = { "洗车", "打蜡", "内饰清洗", "其他" };
		// Button i must open YHListActivity with yhqtype i + 1 and the matching label as
		// secondFilter; for example, the third button gives yhqtype 3.
		for (int i = 0; i < ids.length; i++) {
			tj.findViewById(ids[i]).performClick();
			Intent list = shadowOf(tj).getNextStartedActivity();
			assertEquals(YHListActivity.class.getName(), list.getComponent().getClassName());
			assertEquals("2", list.getStringExtra("type"));
			assertEquals(String.valueOf(i + 1), list.getStringExtra("yhqtype"));
			assertEquals(labels[i], list.getStringExtra("secondFilter"));
		}
		// Opening a category also finishes the specials screen.
		assertTrue(tj.isFinishing());
	}

	@Test
	public void aLocationFixGivesTheListsTheirStoreDistances() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The app's MyLocationListener is the first listener registered for network-provider
		// updates. Taking it from the shadow lets the test watch its busy flag.
		MyLocationListener listener = (MyLocationListener) shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).get(0);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9335); // at 三里屯汽车美容
		fix.setLongitude(116.4551);
		shadowOf(lm).simulateLocation(fix);
		// one message at a time, until the upload has been busy and is idle again
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		boolean wasBusy = false;
		// The loop ends only after the listener has been seen busy and then idle again. Running
		// one task at a time and checking after each one catches the busy window, which a full
		// idle could run straight past. The overall limit is ten seconds.
		for (long end = System.currentTimeMillis() + 10000; !wasBusy || listener.isBusying();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
			}
			wasBusy |= listener.isBusying();
		}

		// The activity is built only after the upload, so its first request already goes out with
		// the uploaded position.
		TJTempActivity tj = Robolectric.buildActivity(TJTempActivity.class).setup().get();
		// The distance is 0m because the fix was placed at this row's store.
		assertEquals("快洗一次 0m", firstRow(loaded(tj, 5)));
	}
}
