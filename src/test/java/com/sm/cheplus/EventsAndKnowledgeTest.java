/*
 * Checks the events and knowledge screens: their tabbed, paged lists, their detail pages, the
 * error dialogs for an unknown id, and a set of screens that only need to open and stay open. The
 * list tests reuse the `XListView` helpers from `UserCenterTest` and `SpecialsTest`, and wait on
 * each screen's `getPage()` counter and busy flag, where page 2 means the first page has arrived.
 * To test a tab switch during a load, the test holds `server`'s lock, taps a tab, idles until that
 * tab's request is running, and then taps another. The blocked reply must then stay out of the
 * second tab's rows.
 */
package com.sm.cheplus;

import static com.sm.cheplus.SpecialsTest.pull;
import static com.sm.cheplus.UserCenterTest.clickRow;
import static com.sm.cheplus.UserCenterTest.dialogText;
import static com.sm.cheplus.UserCenterTest.footer;
import static com.sm.cheplus.UserCenterTest.rows;
import static com.sm.cheplus.UserCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class EventsAndKnowledgeTest extends StandInTest {

	/**
	 * Reads the last HTML handed to `loadDataWithBaseURL`. It is null until the detail screen has
	 * loaded its content, which is what callers poll for.
	 */
	static String html(Activity activity) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	/** Runs the main looper until the screen shows that its request runs. */
	static void untilBusy(BooleanSupplier busy) {
		// Idles the main looper over and over, for at most 10000 ms of wall time, until the screen
		// reports a running request. The `assertTrue` fails with "timed out" once that time has
		// passed.
		for (long end = System.currentTimeMillis() + 10000; !busy.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void eventsListTheirTwoTabsAndOpenAnEventsPage() {
		new Instrumentation().setInTouchMode(true);
		ActionListActivity events = Robolectric.buildActivity(ActionListActivity.class).setup().get();
		XListView list = (XListView) events.findViewById(R.id.list);
		// The first tab holds three events, all on page 1.
		waitFor(() -> rows(list) == 3 && !events.isBusying());
		assertEquals("洗车月卡团购", text(list, 0, R.id.tv_title));
		assertEquals("发起人：车加", text(list, 0, R.id.tv_author));
		assertEquals("活动时间：2098-01-01-2098-12-31", text(list, 0, R.id.tv_hdsj));
		assertEquals("未开始", text(list, 0, R.id.tv_status));
		assertEquals("86人关注", text(list, 2, R.id.tv_attentions));
		// the whole tab fits on page 1: page 2 adds nothing
		footer(list).performClick();
		// Asking for page 2 still moves the counter to 3, even though no rows are added.
		waitFor(() -> events.getPage() == 3 && !events.isBusying());
		assertEquals(3, rows(list));
		// a pull asks for the first page again
		pull(list);
		waitFor(() -> events.getPage() == 2 && !events.isBusying());
		assertEquals(3, rows(list));

		events.findViewById(R.id.tv_event_sj).performClick();
		waitFor(() -> events.getPage() == 2 && !events.isBusying());
		// The `tv_event_sj` tab has two events of its own.
		assertEquals(2, rows(list));
		assertEquals("三里屯店开业酬宾", text(list, 0, R.id.tv_title));
		events.findViewById(R.id.tv_event_cheplus).performClick();
		waitFor(() -> events.getPage() == 2 && !events.isBusying());
		assertEquals("五一自驾游", text(list, 2, R.id.tv_title));
		// the reply for a tab left while it loads stays out of the tab chosen
		synchronized (server) { // the stand-in answers under this lock: the reply waits for the block's end
			events.findViewById(R.id.tv_event_sj).performClick();
			// The first tab's request must be running, and so blocked on the lock, before the
			// second tab is chosen.
			untilBusy(events::isBusying);
			events.findViewById(R.id.tv_event_cheplus).performClick();
		}
		waitFor(() -> events.getPage() == 2 && !events.isBusying());
		// Three rows is the `tv_event_cheplus` tab's count, so the two rows of the abandoned tab
		// did not reach the list.
		assertEquals(3, rows(list));

		clickRow(list, 2);
		ActionDetailsActivity details = next(events, ActionDetailsActivity.class);
		// The event page's HTML arrives after the screen opens, hence the wait before checking its
		// text.
		waitFor(() -> html(details) != null);
		assertTrue(html(details).contains("集合地点：望京。"));
	}

	@Test
	public void knowledgePagesThroughItsFourTabsAndOpensAnArticle() {
		new Instrumentation().setInTouchMode(true);
		KnowledgeListActivity knowledge = Robolectric.buildActivity(KnowledgeListActivity.class).setup().get();
		XListView list = (XListView) knowledge.findViewById(R.id.list);
		waitFor(() -> knowledge.getPage() == 2 && !knowledge.isBusying());
		assertEquals(5, rows(list));
		assertEquals("高速长途出行检查清单", text(list, 0, R.id.tv_title));
		// the next page's rows reach the list only on the main thread
		synchronized (server) {
			footer(list).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the workers end, the page-2 reply has arrived but the list still shows five rows,
		// since rows are added only on the main thread.
		waitForWorkers();
		assertEquals(5, rows(list));
		waitFor(() -> knowledge.getPage() == 3 && !knowledge.isBusying());
		// Seven rows is 5 + 2, so page 2 held two articles.
		assertEquals(7, rows(list));
		assertEquals("新手上路十个要点", text(list, 6, R.id.tv_title));
		pull(list);
		waitFor(() -> knowledge.getPage() == 2 && !knowledge.isBusying());
		assertEquals(5, rows(list));

		int[] tabs = { R.id.tv_Knowledge_yczn, R.id.tv_Knowledge_qcby, R.id.tv_Knowledge_fl };
		String[] firsts = { "高速长途出行检查清单", "打蜡和镀膜的区别", "新交规解读" };
		// Row counts and first titles for the three tabs, in the order they are tapped.
		int[] counts = { 3, 3, 1 };
		for (int i = 0; i < tabs.length; i++) {
			knowledge.findViewById(tabs[i]).performClick();
			waitFor(() -> knowledge.getPage() == 2 && !knowledge.isBusying());
			assertEquals(counts[i], rows(list));
			assertEquals(firsts[i], text(list, 0, R.id.tv_title));
		}
		assertEquals("车加编辑", text(list, 0, R.id.tv_author));
		// a pull reloads the chosen tab, which stays highlighted
		pull(list);
		waitFor(() -> knowledge.getPage() == 2 && !knowledge.isBusying());
		assertEquals(1, rows(list));
		// The chosen tab is drawn in `text_orange`, and the "all" tab returns to the 0xFF333333
		// text colour used for tabs not chosen.
		int orange = knowledge.getResources().getColor(R.color.text_orange);
		assertEquals(orange, ((TextView) knowledge.findViewById(R.id.tv_Knowledge_fl)).getCurrentTextColor());
		assertEquals(0xFF333333, ((TextView) knowledge.findViewById(R.id.tv_Knowledge_all)).getCurrentTextColor());

		// the reply for a tab left while it loads stays out of the tab chosen, which still loads
		synchronized (server) {
			knowledge.findViewById(R.id.tv_Knowledge_yczn).performClick();
			untilBusy(knowledge::isBusying);
			knowledge.findViewById(R.id.tv_Knowledge_fl).performClick();
		}
		waitFor(() -> knowledge.getPage() == 2 && !knowledge.isBusying());
		// One row is the last tab's count, so the abandoned tab's reply was dropped while the
		// chosen tab's own load still finished.
		assertEquals(1, rows(list));

		clickRow(list, 0);
		KnowledgeDetailsActivity article = next(knowledge, KnowledgeDetailsActivity.class);
		// Title, source and date come from the tapped row; the article HTML loads afterwards.
		assertEquals("新交规解读", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("车加编辑", ((TextView) article.findViewById(R.id.tv_from)).getText().toString());
		assertEquals("2014-05-01", ((TextView) article.findViewById(R.id.tv_dt)).getText().toString());
		waitFor(() -> html(article) != null);
		assertEquals("<p>闯黄灯扣分规定解读。</p>", html(article));
	}

	@Test
	public void anUnknownEventOrArticleShowsItsErrorDialog() {
		// Id 99 is one the server does not know, so both detail screens show their error dialog.
		Intent intent = new Intent().putExtra("id", "99");
		Robolectric.buildActivity(ActionDetailsActivity.class, intent).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("无法获取活动详情", dialogText());

		Dialog first = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(KnowledgeDetailsActivity.class, intent).setup();
		// The knowledge screen's dialog is found by waiting for one that differs from the event
		// screen's.
		waitFor(() -> ShadowDialog.getLatestDialog() != first);
		assertEquals("无法获取知识详情", dialogText());
	}

	@Test
	public void screensNothingStartsStillOpen() {
		// These screens start no request the tests answer; each must build and stay unfinished.
		Class<?>[] screens = { TeJiaActivity.class, ZSXQActivity.class, LinkPageActivity.class, BlankooooooooooooooooooActivity.class,
				MobileBindActivity.class, forgotPasswordActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			assertFalse(activity.isFinishing());
		}
		ZSXQActivity zsxq = Robolectric.buildActivity(ZSXQActivity.class).setup().get();
		assertEquals("知识详情", ((TextView) zsxq.findViewById(R.id.title_text_title)).getText().toString());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Each fragment is attached to a plain `FragmentActivity` and must produce its view there.
		for (Fragment page : new Fragment[] { new FragmentHomeNear(), new FragmentCase(), new FragmentComment() }) {
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			assertTrue(page.getView() != null);
			// created again while attached, it keeps its layout
			assertTrue(page.onCreateView(host.getLayoutInflater(), null, null) != null);
		}
	}
}
