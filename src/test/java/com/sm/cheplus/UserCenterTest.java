/*
 * Tests the user-centre screens against the local API server: the logged-out and logged-in user
 * centre, favourites, the user's reviews, the message centre with its tabs and paging,
 * suggestions, settings and about. The helpers log in by calling the API directly and storing the
 * User on the application. They address list rows by data index, adding the header count so that
 * the pull header at adapter position 0 is skipped. Results reach the lists through worker threads
 * and main-looper messages, so tests wait with waitFor or settle before reading rows. They hold
 * the server's lock when a reply must stay in flight.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sm.bean.User;
import com.sm.net.IBasicInterface;
import com.sm.net.SVRInformation;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends StandInTest {

	/** Logs in through the API and keeps the user, as AccountLoginActivity does. */
	static User login(String name, String password) {
		ChePlusApplication app = (ChePlusApplication) RuntimeEnvironment.getApplication();
		User[] user = new User[1];
		// The reply is read right after the call, so the callback must run before login returns.
		// If no user comes back, user[0] stays null and null is stored as the user.
		app.getApi().login(name, password, new IBasicInterface() {
			public void onReceiveResponse(SVRInformation svrMsg) {
				user[0] = (User) svrMsg.getResult();
			}

			public void onEvent(int event, Exception e) {
			}
		});
		app.setUser(user[0]);
		return user[0];
	}

	static int rows(XListView list) {
		// A list with no adapter yet counts as zero rows, so waitFor can poll it before the first
		// load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text of a view in data row i, as the list's adapter binds it. */
	static String text(XListView list, int i, int id) {
		// Index i is shifted by the header count, so i = 0 is the first data row. trim removes
		// surrounding spaces so that the checks ignore them.
		View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}

	/** The load-more footer, which loads the next page when tapped. */
	static View footer(XListView list) {
		// The footer is the adapter's last position; a newly bound view is searched for its
		// clickable content.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	static void clickRow(XListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		// The item id is taken from the same shifted position as the click.
		list.performItemClick(null, p, list.getAdapter().getItemId(p));
	}

	static Intent started(Activity activity, Class<?> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void assertDials(Activity activity, String number) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:" + number, intent.getDataString());
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_summary)).getText().toString();
	}

	/** Pulls the list down far enough to refresh it. */
	static void pull(XListView list) {
		new android.app.Instrumentation().setInTouchMode(true);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	/** Runs the main looper and waits for the worker threads until neither has anything left to do. */
	static void settle() {
		// A handled message can start a new request, and a finished request can post new messages.
		// The loop therefore repeats until a full pass leaves the main looper idle.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			waitForWorkers();
		} while (!shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** zhangsan's messages, with the first page of all six shown. */
	static MessageCenterActivity messages() {
		login("zhangsan", "123456");
		MessageCenterActivity mc = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// Five rows make the first page. Not busy means the load has fully ended, so the list is
		// not changing while the test reads it.
		waitFor(() -> rows(mc.listView) == 5 && !mc.isBusying());
		return mc;
	}

	UserCenterActivity userCenter() {
		return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
	}

	@Test
	public void loggedOutUserCenterAsksForLoginFirst() {
		ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
		UserCenterActivity uc = controller.get();
		assertEquals(View.VISIBLE, uc.findViewById(R.id.pnl_unlogin).getVisibility());
		assertEquals(View.GONE, uc.findViewById(R.id.pnl_logined).getVisibility());
		// Each entry that needs a user must start the login screen for a result with RCODE_LOGIN,
		// and no entry may open its own screen.
		for (int id : new int[] { R.id.tv_login, R.id.lyt_coupons, R.id.lyt_favs, R.id.title_btn_right }) {
			uc.findViewById(id).performClick();
			IntentForResult login = shadowOf(uc).getNextStartedActivityForResult();
			assertEquals(AccountLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(uc.RCODE_LOGIN, login.requestCode);
		}
		// My reviews opens even without a login.
		uc.findViewById(R.id.lyt_wddp).performClick();
		started(uc, UserCenterCommentsActivity.class);

		// back from login: the panels follow the user on resume
		login("lisi", "654321");
		controller.pause().resume();
		assertEquals(View.GONE, uc.findViewById(R.id.pnl_unlogin).getVisibility());
		assertEquals("lisi", ((TextView) uc.findViewById(R.id.tv_user)).getText().toString());
	}

	@Test
	public void loggedInUserCenterShowsTheUserAndOpensItsEntries() {
		login("zhangsan", "123456");
		ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
		UserCenterActivity uc = controller.get();
		assertEquals(View.GONE, uc.findViewById(R.id.pnl_unlogin).getVisibility());
		assertEquals("zhangsan", ((TextView) uc.findViewById(R.id.tv_user)).getText().toString());
		// zhangsan has unread messages, so the count badge is visible.
		assertEquals(View.VISIBLE, uc.findViewById(R.id.tv_unread_count).getVisibility());

		int[] ids = { R.id.lyt_coupons, R.id.lyt_favs, R.id.lyt_wddp, R.id.lyt_tsjy, R.id.lyt_settings, R.id.pnl_logined };
		Class<?>[] screens = { CouponsActivity.class, UserCenterFavsActivity.class, UserCenterCommentsActivity.class,
				SuggestActivity.class, SettingsActivity.class, AccountManagerActivity.class };
		for (int i = 0; i < ids.length; i++) {
			uc.findViewById(ids[i]).performClick();
			started(uc, screens[i]);
		}
		uc.findViewById(R.id.tv_phoneCall).performClick();
		assertDials(uc, "01000000000");

		uc.findViewById(R.id.title_btn_right).performClick();
		started(uc, MessageCenterActivity.class);
		// After the message centre has been started, resuming the user centre must hide the unread
		// badge.
		controller.pause().resume();
		assertEquals(View.GONE, uc.findViewById(R.id.tv_unread_count).getVisibility());
	}

	@Test
	public void favouritesListTheSavedDiscountsAndOpenTheirDetails() {
		login("zhangsan", "123456");
		UserCenterActivity uc = userCenter();
		uc.findViewById(R.id.lyt_favs).performClick();
		UserCenterFavsActivity favs = next(uc, UserCenterFavsActivity.class);
		XListView list = (XListView) favs.findViewById(R.id.list);
		// zhangsan has two saved favourites.
		waitFor(() -> rows(list) == 2);
		assertEquals("手工精洗套餐", text(list, 0, R.id.tv_title));
		assertEquals("望京洗车中心", text(list, 1, R.id.tv_store));

		// Data row 1 is the second favourite. Its details open with id "103" and type "2", as from
		// the specials list.
		clickRow(list, 1);
		Intent details = started(favs, YHDetailsActivity.class);
		assertEquals("103", details.getStringExtra("id"));
		assertEquals("2", details.getStringExtra("type"));
	}

	@Test
	public void myReviewsListTheUsersCommentsAndOpenTheirDiscounts() {
		login("zhangsan", "123456");
		UserCenterActivity uc = userCenter();
		uc.findViewById(R.id.lyt_wddp).performClick();
		UserCenterCommentsActivity reviews = next(uc, UserCenterCommentsActivity.class);
		XListView list = (XListView) reviews.findViewById(R.id.list);
		// The user has three reviews; row 1 shows a store reply with its label in front.
		waitFor(() -> rows(list) == 3);
		assertEquals("快洗一次", text(list, 0, R.id.tv_yh_title));
		assertEquals("三里屯汽车美容", text(list, 0, R.id.tv_store));
		assertEquals("商家回复:感谢光临！", text(list, 1, R.id.tv_reply));
		// three reviews in all: load-more is off
		assertEquals(View.GONE, footer(list).getVisibility());

		clickRow(list, 2);
		Intent details = started(reviews, YHDetailsActivity.class);
		assertEquals("103", details.getStringExtra("id"));
		assertEquals("2", details.getStringExtra("type"));
	}

	@Test
	public void messagesClearTheUnreadMarkAndPageThroughTheirTabs() {
		// The unread count comes from the login reply: it is "2" before the message centre has
		// been opened.
		assertEquals("2", login("zhangsan", "123456").getUnReadCount());
		UserCenterActivity uc = userCenter();
		uc.findViewById(R.id.title_btn_right).performClick();
		MessageCenterActivity mc = next(uc, MessageCenterActivity.class);
		XListView list = (XListView) mc.findViewById(R.id.list);
		waitFor(() -> rows(list) == 5 && !mc.isBusying());
		assertEquals("优惠券即将到期", text(list, 0, R.id.tv_title));
		assertEquals("您有优惠券即将到期。", text(list, 0, R.id.tv_content));
		// One footer tap loads the second page, which adds the sixth and last message. page then
		// reads 3, the number of the next page to request.
		footer(list).performClick();
		waitFor(() -> mc.page == 3 && !mc.isBusying());
		assertEquals(6, rows(list));
		assertEquals("欢迎使用", text(list, 5, R.id.tv_title));

		// The notices tab reloads the list with its own three rows.
		mc.findViewById(R.id.tv_yhtz).performClick();
		waitFor(() -> rows(list) == 3 && !mc.isBusying());
		assertEquals("秒杀打蜡", text(list, 0, R.id.tv_title));
		// four notices or fewer in all: load-more is off
		assertEquals(View.GONE, footer(list).getVisibility());
		// The system tab replaces them with its own three rows.
		mc.findViewById(R.id.tv_xttz).performClick();
		waitFor(() -> rows(list) == 3 && !mc.isBusying());
		assertEquals("系统维护", text(list, 1, R.id.tv_title));

		// Logging in again shows that the server now counts no unread messages after the list was
		// viewed.
		assertEquals("0", login("zhangsan", "123456").getUnReadCount());
	}

	@Test
	public void aLaterPageOfMessagesIsAddedOnTheMainThread() {
		MessageCenterActivity mc = messages();
		footer(mc.listView).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the load-more message starts the request
		waitForWorkers();
		assertEquals(5, rows(mc.listView)); // the page is only queued for the main thread
		// Idling afterwards adds the sixth message.
		waitFor(() -> rows(mc.listView) == 6);
	}

	@Test
	public void messagesShowTheLastTabPickedPageThroughItAndRefreshFromTheFirstPage() throws InterruptedException {
		MessageCenterActivity mc = messages();
		XListView list = mc.listView;
		synchronized (server) { // the stand-in answers under this lock: the first tab's request stays in flight
			mc.findViewById(R.id.tv_yhtz).performClick();
			// Waits up to 500 times 10 ms for the first tab's request to be seen busy while its
			// reply is held. The second tab is then picked before any reply arrives, so the list
			// must end up with the second tab's rows whatever order the replies come in.
			for (int i = 0; !mc.isBusying() && i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			mc.findViewById(R.id.tv_xttz).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
		// The list shows the three system notices with the footer hidden, not the first tab's
		// rows.
		assertEquals(3, rows(list));
		assertEquals("系统维护", text(list, 1, R.id.tv_title));
		assertEquals(View.GONE, footer(list).getVisibility());

		// The all tab shows a first page of five rows with the footer visible, since more messages
		// remain.
		mc.findViewById(R.id.tv_all).performClick();
		settle();
		assertEquals(5, rows(list));
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		// The pull reloads the first page, so the rows start again with the newest message and
		// page is back to 2.
		pull(list);
		settle();
		assertEquals(5, rows(list));
		assertEquals("优惠券即将到期", text(list, 0, R.id.tv_title));
		assertEquals(2, mc.page);
	}

	@Test
	public void aFailedRefreshOfMyReviewsStopsRefreshing() {
		// No user is logged in here, so both the first load and the refresh fail.
		UserCenterCommentsActivity reviews = Robolectric.buildActivity(UserCenterCommentsActivity.class).setup().get();
		settle();
		pull(reviews.listView);
		settle();
		assertEquals(View.VISIBLE, reviews.findViewById(R.id.tv_tip).getVisibility());
		View header = reviews.listView.getAdapter().getView(0, null, reviews.listView);
		// Position 0 is the pull header. Its progress bar being INVISIBLE shows that the failed
		// refresh was ended, not left spinning.
		assertEquals(View.INVISIBLE, header.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}

	@Test
	public void withoutALoginOnTheServerFavouritesAndMessagesGoToLoginAndMyReviewsShowTheTip() {
		// Without a login, favourites and messages finish and open the login screen, while my
		// reviews stays open and shows its tip.
		UserCenterFavsActivity favs = Robolectric.buildActivity(UserCenterFavsActivity.class).setup().get();
		waitFor(favs::isFinishing);
		started(favs, AccountLoginActivity.class);

		MessageCenterActivity mc = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		waitFor(mc::isFinishing);
		started(mc, AccountLoginActivity.class);

		UserCenterCommentsActivity reviews = Robolectric.buildActivity(UserCenterCommentsActivity.class).setup().get();
		waitFor(() -> reviews.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
	}

	@Test
	public void suggestionIsSentByItsSubmitButton() {
		UserCenterActivity uc = userCenter();
		uc.findViewById(R.id.lyt_tsjy).performClick();
		SuggestActivity suggest = next(uc, SuggestActivity.class);
		((EditText) suggest.findViewById(R.id.ed_content)).setText("洗车排队太久了，希望增加预约功能。");
		((EditText) suggest.findViewById(R.id.ed_contact)).setText("13800138000");
		suggest.findViewById(R.id.pnl_telme).performClick();
		// The help panel dials the support number while the typed suggestion is kept.
		assertDials(suggest, "010000000000");
		// Submitting sends the suggestion; the screen closes and a success toast is shown once the
		// server has answered.
		suggest.findViewById(R.id.btn_submit).performClick();
		waitFor(suggest::isFinishing);
		assertEquals("信息发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void suggestionOfFewerThanTenCharactersIsRefused() {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		((EditText) suggest.findViewById(R.id.ed_content)).setText("  123456789  ");
		suggest.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请至少输入10个字", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) suggest.findViewById(R.id.ed_content)).setText("1234567890");
		suggest.findViewById(R.id.btn_submit).performClick();
		waitFor(suggest::isFinishing);
	}

	@Test
	public void settingsAndAboutOpenWhatTheyName() {
		UserCenterActivity uc = userCenter();
		uc.findViewById(R.id.lyt_settings).performClick();
		SettingsActivity settings = next(uc, SettingsActivity.class);

		settings.findViewById(R.id.lyt_cjwt).performClick();
		// The FAQ entry opens the web view with its title and page.
		WebViewActivity faq = next(settings, WebViewActivity.class);
		assertEquals("常见问题", ((TextView) faq.findViewById(R.id.title_text_title)).getText().toString());
		assertEquals("http://www.support.example/qa.html", shadowOf((android.webkit.WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());

		settings.findViewById(R.id.lyt_lxkf).performClick();
		assertDials(settings, "01000000000");
		// Clearing the cache reports success with a toast.
		settings.findViewById(R.id.lyt_qchc).performClick();
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.lyt_about).performClick();
		AboutActivity about = next(settings, AboutActivity.class);
		// The about screen has its own contact entry, which dials a different number from
		// settings.
		about.findViewById(R.id.lyt_lxkf).performClick();
		assertDials(about, "030000000000");
	}
}
