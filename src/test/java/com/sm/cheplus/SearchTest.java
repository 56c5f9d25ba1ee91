/*
 * Checks keyword search end to end. The home screen's search field starts `SearchTagsActivity` for
 * a result, and a tapped keyword comes back to home, which opens `SearchActivity` with results
 * paged through an `XListView`. A word with no results shows a tip that searches again with
 * whatever is typed. The tags screen has two pages of ten keyword views: the first view of page 1
 * is a header that does nothing. A flick moves between the pages, a typed word is returned
 * trimmed, and an empty search cancels.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import me.maxwin.view.XListView;

public class SearchTest extends StandInTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Counts only data rows, leaving out the list's header and footer views.
	 */
	private static int rows(XListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void aKeywordFromTheTagsComesBackToHomeWhichListsItsResultsByPage() {
		FragmentHomeMain home = Robolectric.buildActivity(FragmentHomeMain.class).setup().get();
		// the app's threads share one HttpGet: let the banner request end before the next one
		waitFor(() -> home.findViewById(R.id.pnl_banner).getVisibility() == View.VISIBLE);
		// The search field reacts to a touch-down, not a click, by starting the tags screen.
		home.findViewById(R.id.title_search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(0x1001, asked.requestCode);
		SearchTagsActivity tags = Robolectric.buildActivity(SearchTagsActivity.class, asked.intent).setup().get();
		View page1 = tags.findViewById(R.id.pnl_1);
		waitFor(() -> text(page1, R.id.tv_2).length() > 0);
		page1.findViewById(R.id.tv_2).performClick();
		assertTrue(tags.isFinishing());
		// Robolectric does not deliver the tags screen's result to home by itself, so it is passed
		// back by hand.
		shadowOf(home).receiveResult(asked.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

		SearchActivity search = next(home, SearchActivity.class);
		XListView list = (XListView) search.findViewById(R.id.list);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("当前搜索:洗车", text(search.getWindow().getDecorView(), R.id.tv_keywords));
		assertEquals(5, rows(list));
		// the next page's rows reach the list only on the main thread
		synchronized (server) { // the stand-in answers under this lock: the reply waits for the block's end
			list.findViewById(R.id.xlistview_footer_content).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitForWorkers();
		// The footer click has fetched page 2, yet the adapter still holds five rows plus header
		// and footer until the main thread adds them.
		assertEquals(5 + 2, list.getAdapter().getCount()); // with header and footer
		// Six rows means page 2 held one result.
		waitFor(() -> rows(list) == 6);
		// Position 1 is the first result, after the header: discount 101 of type 2.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Intent row = shadowOf(search).getNextStartedActivity();
		assertEquals(YHDetailsActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("101", row.getStringExtra("id"));
		assertEquals("2", row.getStringExtra("type"));
	}

	@Test
	public void aWordNoDiscountCarriesShowsTheTipWhichSearchesAgain() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("keywords", "火星")).setup().get();
		View tip = search.findViewById(R.id.tv_tip);
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		XListView list = (XListView) search.findViewById(R.id.list);
		assertEquals(View.GONE, list.getVisibility());
		((TextView) search.findViewById(R.id.title_search)).setText("洗车");
		tip.performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals(5, rows(list));
	}

	@Test
	public void keywordPagesHeaderFlingAndTypedWords() {
		SearchTagsActivity tags = Robolectric.buildActivity(SearchTagsActivity.class).setup().get();
		View page1 = tags.findViewById(R.id.pnl_1), page2 = tags.findViewById(R.id.pnl_2);
		waitFor(() -> text(page2, R.id.tv_1).length() > 0);
		int[] ids = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_10 };
		StringBuilder shown = new StringBuilder();
		for (View page : new View[] { page1, page2 }) {
			for (int id : ids) {
				shown.append(text(page, id)).append(' ');
			}
		}
		// Page 1 begins with the header, so the two pages show 19 keywords across their 20 views.
		assertEquals("热门搜索 洗车 打蜡 保养 镀膜 内饰清洗 玻璃水 轮胎 0元洗车 精洗 望京 三里屯 中关村 东城 空调清洗 机油 秒杀 快洗 养护 美容 ",
				shown.toString());

		// Tapping the header neither returns a keyword nor finishes the screen.
		page1.findViewById(R.id.tv_1).performClick();
		assertFalse(tags.isFinishing());
		ViewFlipper flipper = (ViewFlipper) tags.findViewById(R.id.flipper);
		// A leftward fling from x 300 to x 100 at −2000 px/s shows the second page, child 1.
		tags.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 0, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 0, 0), -2000, 0);
		assertEquals(1, flipper.getDisplayedChild());

		((TextView) tags.findViewById(R.id.title_search)).setText(" 机油 ");
		tags.findViewById(R.id.title_btn_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
		assertEquals("机油", shadowOf(tags).getResultIntent().getStringExtra("keywords"));

		SearchTagsActivity empty = Robolectric.buildActivity(SearchTagsActivity.class).setup().get();
		// With nothing typed, the search button finishes the screen with `RESULT_CANCELED`.
		empty.findViewById(R.id.title_btn_right).performClick();
		assertTrue(empty.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
	}
}
