/*
 * Tests the coupon list's tabs and paging, the comment form opened from a coupon, and a discount's
 * comment list, against the test server with a user logged in where needed. It reuses
 * DiscountScreensTest's helpers. The list's page field, which names the page to load next,
 * together with isBusying, tells when a load is over. waitForWorkers and the main looper are
 * stepped separately, because rows reach the list on the main thread after the request ends.
 */
package com.sm.cheplus;

import static com.sm.cheplus.DiscountScreensTest.app;
import static com.sm.cheplus.DiscountScreensTest.ask;
import static com.sm.cheplus.DiscountScreensTest.login;
import static com.sm.cheplus.DiscountScreensTest.tapRow;
import static com.sm.cheplus.DiscountScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.sm.bean.CommentInfo;
import com.sm.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** My coupons, writing a comment and the comments of a discount. */
public class CouponCommentScreensTest extends StandInTest {

	static CouponsActivity coupons() {
		CouponsActivity c = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		// The list starts by asking for page 1, so page 2 means the first page has arrived.
		waitPage(c, 2);
		return c;
	}

	/** Waits until the list asks for this page next and its request has ended. */
	static void waitPage(CouponsActivity c, int page) {
		waitFor(() -> c.page == page && !c.isBusying());
	}

	static List<String> titles(CouponsActivity c) {
		List<String> out = new ArrayList<>();
		for (Coupon coupon : c.getCoupons())
			out.add(coupon.getTitle());
		return out;
	}

	static void tab(CouponsActivity c, int id) {
		c.findViewById(id).performClick();
		// Each tab restarts the list from the first page, so waiting for page 2 waits for that
		// tab's first page.
		waitPage(c, 2);
	}

	static CommentInfo commentsOf(String pid) {
		// Reads the first page of a discount's comments straight through the API, with no screen
		// involved.
		return (CommentInfo) ask(cb -> app().getApi().getPComment(pid, 1, cb));
	}

	@Test
	public void myCouponsPageOnAndFilterByTab() {
		login("zhangsan", "123456");
		CouponsActivity c = coupons();
		assertEquals(List.of("东城精洗", "小保养套餐", "精品打蜡", "快洗一次", "0元洗车"), titles(c));
		// Position 1 is the first coupon row, because the list has a header at position 0.
		View first = c.listView.getAdapter().getView(1, null, c.listView);
		assertEquals("80010006", text(first, R.id.tv_yhcode));
		// The flag image is checked by the resource it was created from.
		assertEquals(R.drawable.wddpj, shadowOf(((ImageView) first.findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId());

		c.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the load-more message starts the request
		waitForWorkers();
		assertEquals(5, c.getCoupons().size()); // the page's rows wait for the main thread
		// Waiting for page 3 runs the main thread until the second page's one extra coupon is
		// appended.
		waitPage(c, 3);
		assertEquals(6, c.getCoupons().size());
		assertEquals("手工精洗套餐", c.getCoupons().get(5).getTitle());

		tab(c, R.id.tv_wdh);
		assertEquals(List.of("0元洗车", "手工精洗套餐"), titles(c));
		// The tv_wdh tab fits in one page, so the load-more footer is hidden.
		assertEquals(View.GONE, c.findViewById(R.id.xlistview_footer_content).getVisibility());
		tab(c, R.id.tv_wpj);
		assertEquals(List.of("东城精洗", "小保养套餐"), titles(c));
		tab(c, R.id.tv_all);
		// Back on tv_all, the list again holds only its first page of five rows, not the six paged
		// in before.
		assertEquals(5, c.getCoupons().size());

		tapRow(c.listView, 3); // 精品打蜡, already reviewed
		YHDetailsActivity d = DiscountScreensTest.loaded(next(c, YHDetailsActivity.class));
		assertEquals("精品打蜡", text(d, R.id.tv_discri));
	}

	@Test
	public void aTabTappedWhileAPageLoadsShowsOnlyItsOwnRows() {
		login("zhangsan", "123456");
		CouponsActivity c = coupons();
		// The request for page 2 of the full list has ended, but its rows are still queued for the
		// main thread when the tab changes.
		c.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		waitForWorkers(); // page 2 of 全部 is on its way
		c.findViewById(R.id.tv_wdh).performClick();
		// The queued rows from the full list's page 2 are not added to the new tab's list, as the
		// assertion shows.
		waitFor(() -> c.adapter != null && !c.isBusying());
		assertEquals(List.of("0元洗车", "手工精洗套餐"), titles(c));
	}

	@Test
	public void aCouponToReviewTakesACommentThatTheDiscountThenShows() {
		login("zhangsan", "123456");
		CouponsActivity c = coupons();
		tapRow(c.listView, 1); // 东城精洗, to review
		// Taken before next(...) so its intent can be handed back to receiveResult below.
		IntentForResult started = shadowOf(c).peekNextStartedActivityForResult();
		MakeCommentActivity m = next(c, MakeCommentActivity.class);
		// The form shows the store and title the list passed in for this coupon.
		assertEquals("车加养护(东城店)", text(m, R.id.tv_store));
		assertEquals("东城精洗", text(m, R.id.tv_discri));

		((RatingBar) m.findViewById(R.id.rk_service_score)).setRating(4);
		((RatingBar) m.findViewById(R.id.rk_price_score)).setRating(5);
		((RatingBar) m.findViewById(R.id.rk_env_score)).setRating(3);
		((EditText) m.findViewById(R.id.ed_content)).setText("师傅很专业，洗得干净又快。");
		m.findViewById(R.id.tv_ok).performClick();
		waitFor(m::isFinishing);
		// The form finishes with RESULT_OK once the server has taken the comment.
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());

		// Handing RESULT_OK back makes the list reload from its first page, after which the
		// reviewed coupon's state reads 4.
		shadowOf(c).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitPage(c, 2);
		assertEquals("4", c.getCoupons().get(0).getState());
		CommentInfo comments = commentsOf("111");
		assertEquals("师傅很专业，洗得干净又快。", comments.getComments().get(0).getInfo());
		// A rating of 4 comes back as the string 4.0.
		assertEquals("4.0", comments.getComments().get(0).getServiceScore());
	}

	@Test
	public void aCommentNeedsTenCharacters() {
		login("zhangsan", "123456");
		// The extras the form reads, given directly without going through the coupon list.
		Intent i = new Intent(app(), MakeCommentActivity.class).putExtra("comid", "3").putExtra("comname", "车加养护(中关村店)")
				.putExtra("comtitle", "小保养套餐").putExtra("pid", "108").putExtra("qid", "5");
		MakeCommentActivity m = Robolectric.buildActivity(MakeCommentActivity.class, i).setup().get();
		EditText content = (EditText) m.findViewById(R.id.ed_content);

		// Nine characters, one short of the minimum. The form refuses them before any request, so
		// the comment count for 108 stays at 1.
		content.setText("一二三四五六七八九");
		m.findViewById(R.id.tv_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("评论至少10个字", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_summary));
		assertFalse(m.isFinishing());
		assertEquals("1", commentsOf("108").getSum());

		content.setText("一二三四五六七八九十");
		// The number of dialogs shown so far, used to prove that no failure dialog follows the
		// submit.
		int dialogs = ShadowDialog.getShownDialogs().size();
		m.findViewById(R.id.tv_ok).performClick();
		m.findViewById(R.id.tv_ok).performClick(); // tapped again before the reply: sent once
		waitFor(m::isFinishing);
		waitForWorkers();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no 添加评论失败
		// The count rose by exactly one, so the double tap sent the comment only once.
		assertEquals("2", commentsOf("108").getSum());
	}

	@Test
	public void commentsShowTheScoresAndPageOn() {
		Intent i = new Intent(app(), CommentActivity.class).putExtra("pid", "101").putExtra("type", "2");
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		// Page 2 means the first page of comments has arrived.
		waitFor(() -> a.getPage() == 2 && !a.isBusying());
		assertEquals("手工精洗套餐", text(a, R.id.tv_store_name));
		// The overall score has one decimal, followed by the number of people who commented on
		// discount 101.
		assertEquals("4.3分(6人)", text(a, R.id.tv_p_score));
		assertEquals("4.3", text(a, R.id.tv_service_count));
		assertEquals(5, a.getCommentInfo().getComments().size());
		assertEquals("第二次来了，稳定发挥。", a.getCommentInfo().getComments().get(0).getInfo());

		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> a.getPage() == 3 && !a.isBusying());
		// The second page adds one comment after the first five and keeps the first comment in
		// place.
		assertEquals(6, a.getCommentInfo().getComments().size());
		assertEquals("第二次来了，稳定发挥。", a.getCommentInfo().getComments().get(0).getInfo());
		assertEquals(6 + 2, ((me.maxwin.view.XListView) a.findViewById(R.id.lv_comment)).getAdapter().getCount()); // with header and footer
	}
}
