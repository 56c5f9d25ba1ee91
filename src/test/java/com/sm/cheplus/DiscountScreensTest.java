/*
 * Drives the discount screens under Robolectric against the `server` that `StandInTest` provides.
 * It covers `YHListActivity` with its order, area and type filter popups, paging and
 * pull-to-refresh; `YHDetailsActivity` with favourites, claims, sharing and its links; and
 * `BuyActivity`'s car type and service choice. The static helpers build each activity and then
 * block in `waitFor` until the screen's page counter and busy flag show that a request has ended,
 * so every assert reads settled views. `login` and the server-side checks go through `ask`, which
 * makes one API call and hands back its parsed result. Claiming and favouriting need a logged-in
 * user; without one, both buttons lead to `AccountLoginActivity`.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sm.bean.Area;
import com.sm.bean.Coupon;
import com.sm.bean.Discount;
import com.sm.bean.User;
import com.sm.bean.YHDetails;
import com.sm.net.IBasicInterface;
import com.sm.net.SVRInformation;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Discount list with its filters, discount details and buying by car type. */
public class DiscountScreensTest extends StandInTest {

	/**
	 * The application object is the `ChePlusApplication` that holds the API client, the logged-in
	 * user and the `ComBase` the store link writes to.
	 */
	static ChePlusApplication app() {
		return (ChePlusApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in through the app's API and keeps the user, as AccountLoginActivity does. */
	static void login(String name, String password) {
		// The parsed login result is cast to `User` and stored, so the name and password must be
		// ones the server accepts.
		app().setUser((User) ask(cb -> app().getApi().login(name, password, cb)));
	}

	/** The parsed result of one API call to the stand-in, made on this thread. */
	static Object ask(Consumer<IBasicInterface> call) {
		// A one-element array lets the anonymous callback hand the response back to this method,
		// because it can only capture effectively final locals.
		SVRInformation[] out = new SVRInformation[1];
		call.accept(new IBasicInterface() {
			@Override
			public void onReceiveResponse(SVRInformation svrMsg) {
				out[0] = svrMsg;
			}

			// Events and errors are ignored, so a failed call leaves `out[0]` unset and the last
			// line cannot read a result.
			@Override
			public void onEvent(int event, Exception e) {
			}
		});
		// Reads the response right after `accept` returns, so this works only when the API calls
		// back before returning.
		return out[0].getResult();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searching from the decor view finds views anywhere in the window, the title bar included.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the list's row at this position (headers included), as a user would. */
	static void tapRow(ListView lv, int position) {
		// `performItemClick` needs the row's view, so one is built from the adapter. The position
		// counts header views: with one header, `tapRow(listView, 2)` opens the second discount,
		// as the zero-price test shows.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
	}

	static YHListActivity list(Intent intent) {
		// `setup()` creates, starts and resumes the list, which starts the first page's request.
		// Waiting for page 2 means page 1 has arrived and the counter now points at the next page.
		YHListActivity a = Robolectric.buildActivity(YHListActivity.class, intent).setup().get();
		waitPage(a, 2);
		return a;
	}

	/** Waits until the list asks for this page next and its request has ended. */
	static void waitPage(YHListActivity a, int page) {
		// Both conditions must hold, so a counter that already reads the target while a request
		// still runs does not end the wait.
		waitFor(() -> a.page == page && !a.isBusying());
	}

	static List<String> titles(YHListActivity a) {
		// Reads the activity's data list rather than the views, so rows the list has not drawn yet
		// still count.
		List<String> out = new ArrayList<>();
		for (Discount d : a.getList())
			out.add(d.getTitle());
		return out;
	}

	static YHDetailsActivity details(String id, String type) {
		// The `id` and `type` extras choose which discount the details screen asks the server for.
		Intent i = new Intent(app(), YHDetailsActivity.class).putExtra("id", id).putExtra("type", type);
		return loaded(Robolectric.buildActivity(YHDetailsActivity.class, i).setup().get());
	}

	static YHDetailsActivity loaded(YHDetailsActivity d) {
		// Details count as loaded once the `YHDetails` object is set and the busy flag is down.
		waitFor(() -> d.getYhDetails() != null && !d.isBusying());
		return d;
	}

	static PopupWindow popup() {
		// Returns the most recently created popup in the app, which after a tab click is that
		// tab's filter popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens a filter tab and taps these rows of its popup: the left row, then the right one if any. */
	static void filter(YHListActivity a, int tab, int left, int right) {
		a.findViewById(tab).performClick();
		// The tab click may start a request of its own, so the rows are tapped only once the popup
		// shows and that request has ended.
		waitFor(() -> popup() != null && popup().isShowing() && !a.isBusying());
		// A negative index skips that side. For example, `filter(a, pnl_near, -1, 1)` keeps the
		// left choice already shown and taps right row 1.
		if (left >= 0)
			tapRow((ListView) popup().getContentView().findViewById(R.id.pop_listview_left), left);
		if (right >= 0)
			tapRow((ListView) popup().getContentView().findViewById(R.id.pop_listview_right), right);
		// A completed choice must close the popup; the list then reloads from page 1, which
		// `waitPage(a, 2)` waits for.
		assertFalse(popup().isShowing());
		waitPage(a, 2);
	}

	@Test
	public void zeroPriceListShowsThatTypeAndARowOpensItsDetails() {
		// Type `5` gives the zero-price and flash-sale list with its own title. `tapRow` position
		// 2 is its second row, because position 0 is the header.
		YHListActivity a = list(new Intent(app(), YHListActivity.class).putExtra("type", "5"));
		assertEquals("0元/秒杀", text(a, R.id.title_text_title));
		assertEquals(List.of("0元洗车", "秒杀打蜡", "免费机油检测"), titles(a));

		tapRow(a.listView, 2);
		YHDetailsActivity d = loaded(next(a, YHDetailsActivity.class));
		assertEquals("秒杀打蜡", text(d, R.id.tv_discri));
	}

	@Test
	public void eachFilterReloadsTheListWithItsValue() {
		// The filters add up: each call reloads page 1 with every value chosen so far. The final
		// one-row result is a subset of the area list before it.
		YHListActivity a = list(new Intent(app(), YHListActivity.class));
		assertEquals("附近优惠", text(a, R.id.title_text_title));

		filter(a, R.id.pnl_order, 2, -1); // 最热: most claimed first
		assertEquals("最热", text(a, R.id.tv_filter_order));
		assertEquals(List.of("轮胎充气检查", "0元洗车", "免费机油检测", "玻璃水加注", "快洗一次"), titles(a));

		filter(a, R.id.pnl_near, -1, 1); // 朝阳区 / 望京
		assertEquals("望京", text(a, R.id.tv_filter_near));
		assertEquals(List.of("0元洗车", "手工精洗套餐", "精品打蜡", "内饰深度清洗"), titles(a));

		// Right row 0 is the area's "all" entry, so the label shows the parent area and no
		// sub-area narrows the rows.
		filter(a, R.id.pnl_near, 1, 0); // 海淀区 / 全部 is labelled by its parent
		assertEquals("海淀区", text(a, R.id.tv_filter_near));
		assertEquals(List.of("免费机油检测", "小保养套餐", "空调清洗"), titles(a));

		filter(a, R.id.pnl_type, 3, -1); // 内饰清洗
		assertEquals("内饰清洗", text(a, R.id.tv_filter_type));
		assertEquals(List.of("空调清洗"), titles(a));
	}

	@Test
	public void aFilterChosenWhileAPageLoadsShowsOnlyItsOwnRows() {
		YHListActivity a = list(new Intent(app(), YHListActivity.class));
		// The footer click only posts a load-more message. `runOneTask` runs it so the page-2
		// request starts before the order tab is opened.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		a.findViewById(R.id.pnl_order).performClick();
		waitForWorkers(); // page 2 of the unsorted list is on its way
		tapRow((ListView) popup().getContentView().findViewById(R.id.pop_listview_left), 2); // 最热
		// This is no `waitPage`: the re-sorted list is expected to be complete once its adapter
		// exists and no request runs.
		waitFor(() -> a.adapter != null && !a.isBusying());
		// Exactly the five sorted rows: the unsorted page 2 that finished meanwhile was not
		// appended.
		assertEquals(List.of("轮胎充气检查", "0元洗车", "免费机油检测", "玻璃水加注", "快洗一次"), titles(a));
	}

	/**
	 * Each element goes through `Area`'s `JSONObject` constructor. `org.json` accepts the unquoted
	 * keys and single-quoted strings the tests pass.
	 */
	static ArrayList<Area> areas(String json) throws JSONException {
		ArrayList<Area> out = new ArrayList<>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++)
			out.add(new Area(array.getJSONObject(i)));
		return out;
	}

	@Test
	public void areasWithoutSubAreasOpenThePopupAndFilter() throws JSONException {
		// the first area has none: the popup opens and choosing nothing filters nothing
		YHListActivity a = list(new Intent(app(), YHListActivity.class));
		// Replaces the areas the server supplied. The first area has no children; the second has
		// an "all" entry and one sub-area.
		a.setAreaList(areas("[{id:'3',name:'东城区'},{id:'1',name:'朝阳区',children:[{id:'1',name:'全部'},{id:'11',name:'望京'}]}]"));
		a.findViewById(R.id.pnl_near).performClick();
		assertTrue(popup().isShowing());
		// Opening the popup leaves the label unchanged until a row is chosen.
		assertEquals("附近", text(a, R.id.tv_filter_near));
		tapRow((ListView) popup().getContentView().findViewById(R.id.pop_listview_left), 1);
		tapRow((ListView) popup().getContentView().findViewById(R.id.pop_listview_right), 1);
		waitPage(a, 2);
		assertEquals("望京", text(a, R.id.tv_filter_near));
		// The same four rows as after the area filter in `eachFilterReloadsTheListWithItsValue`,
		// but in the default order, since this fresh list has no order filter.
		assertEquals(List.of("手工精洗套餐", "0元洗车", "精品打蜡", "内饰深度清洗"), titles(a));

		// no area has any: tapping one filters by it
		YHListActivity b = list(new Intent(app(), YHListActivity.class));
		b.setAreaList(areas("[{id:'',name:'全城'},{id:'3',name:'东城区'}]"));
		// With no area having children, the left tap alone closes the popup and filters by that
		// area.
		filter(b, R.id.pnl_near, 1, -1);
		assertEquals("东城区", text(b, R.id.tv_filter_near));
		assertEquals(List.of("东城精洗", "轮胎充气检查"), titles(b));
	}

	@Test
	public void loadMoreAppendsPagesAndPullToRefreshStartsOver() {
		new android.app.Instrumentation().setInTouchMode(true); // a user pulling the list is in touch mode
		YHListActivity a = list(new Intent(app(), YHListActivity.class));
		List<String> first = titles(a);
		assertEquals(5, first.size());
		for (int page = 3; page <= 4; page++) {
			// Each turn loads one more page. The list size is checked after the workers end but
			// before the main looper runs: 5 for page 3 and 10 for page 4.
			a.findViewById(R.id.xlistview_footer_content).performClick();
			shadowOf(Looper.getMainLooper()).runOneTask(); // the load-more message starts the request
			waitForWorkers();
			assertEquals(5 * (page - 2), a.getList().size()); // the page's rows wait for the main thread
			waitPage(a, page);
		}
		assertEquals(first, titles(a).subList(0, 5));
		// 12 rows means 5 + 5 + 2, so page 4 held only two. The adapter adds the header and
		// footer.
		assertEquals(12 + 2, a.listView.getAdapter().getCount()); // with header and footer
		// Twelve distinct titles show the pages did not repeat rows.
		assertEquals(12, new java.util.HashSet<>(titles(a)).size());

		// A 400-pixel downward drag from the top of the list is the pull that triggers a refresh.
		a.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		a.listView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 400, 0));
		a.listView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 400, 0));

		waitPage(a, 2);
		// After the pull the list equals page 1 alone, so a refresh replaces the rows rather than
		// appending.
		assertEquals(first, titles(a));
	}

	@Test
	public void detailsShowPricesStoreScoresCommentsAndRelatedDiscounts() {
		YHDetailsActivity d = details("101", "2");
		assertEquals("手工精洗套餐", text(d, R.id.tv_discri));
		// Prices, pick count, validity, score and comment count are shown with their unit words
		// added to the server's values.
		assertEquals("19元", text(d, R.id.tv_price_our));
		assertEquals("40元", text(d, R.id.tv_price_ori));
		assertEquals("30人领取", text(d, R.id.tv_pick_numbers));
		assertEquals("有效期:30天内有效", text(d, R.id.tv_yxq));
		assertEquals("4.3分", text(d, R.id.tv_rank_count));
		assertEquals("6人评论", text(d, R.id.tv_reply_more));
		assertEquals("收藏", text(d, R.id.tv_fav));
		assertEquals("望京洗车中心", text(d, R.id.tv_store_name));
		ListView related = (ListView) d.findViewById(R.id.lv_services);
		assertEquals(3, related.getAdapter().getCount());
		assertEquals("0元洗车", text(related.getAdapter().getView(0, null, related), R.id.tv_title));
		ListView comments = (ListView) d.findViewById(R.id.lv_comment);
		// The comments list holds three comments plus a footer at position 3 that links to all
		// six.
		assertEquals(4, comments.getAdapter().getCount()); // three comments and the footer
		assertEquals("查看全部6条评价", text(comments.getAdapter().getView(3, null, comments), R.id.tv_more_reply));
		assertEquals("第二次来了，稳定发挥。", text(comments.getAdapter().getView(0, null, comments), R.id.tv_comment));
	}

	@Test
	public void favouriteThenUnfavourite() {
		login("zhangsan", "123456");
		YHDetailsActivity d = details("102", "5");
		assertEquals("收藏", text(d, R.id.tv_fav));

		// Each tap flips the label once the request ends. The server is then asked again through
		// `ask`, so the label and the stored state are checked to agree.
		d.findViewById(R.id.tv_fav).performClick();
		waitFor(() -> text(d, R.id.tv_fav).equals("取消收藏") && !d.isBusying());
		assertTrue(((YHDetails) ask(cb -> app().getApi().getDiscountDetails("102", "5", cb))).isCollectioned());

		d.findViewById(R.id.tv_fav).performClick();
		waitFor(() -> text(d, R.id.tv_fav).equals("收藏") && !d.isBusying());
		assertFalse(((YHDetails) ask(cb -> app().getApi().getDiscountDetails("102", "5", cb))).isCollectioned());
	}

	@Test
	public void claimWithoutCarTypesShowsTheCouponInMyCoupons() {
		login("zhangsan", "123456");
		YHDetailsActivity d = details("102", "5");
		d.findViewById(R.id.tv_get_coupon).performClick();
		// Waits for the result dialog with its summary text, and for the claim request to end.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_summary) != null && !d.isBusying());
		android.app.Dialog dlg = ShadowDialog.getLatestDialog();
		// The message is read before the positive button dismisses the dialog.
		String msg = text(dlg.getWindow().getDecorView(), R.id.dlg_summary);
		dlg.findViewById(R.id.dlg_button_positive).performClick();
		assertTrue(msg, msg.startsWith("领取成功"));
		// Lets the delayed step run that opens the coupons screen and finishes the details screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		CouponsActivity c = next(d, CouponsActivity.class);
		assertTrue(d.isFinishing());
		waitFor(() -> c.adapter != null && !c.isBusying());
		Coupon newest = c.getCoupons().get(0);
		assertEquals("0元洗车", newest.getTitle());
		// The success message ends with the new coupon's number; the coupons list puts that coupon
		// first.
		assertTrue(msg.endsWith(newest.getNumber()));
	}

	@Test
	public void buyPicksACarTypeAndServiceAndClaimsThatPrice() {
		login("zhangsan", "123456");
		YHDetailsActivity d = details("101", "2");
		d.findViewById(R.id.tv_get_coupon).performClick();
		// Discount 101 has car types, so the claim button starts `BuyActivity` for a result
		// instead of claiming. Peeking keeps the started intent for `next` and for `receiveResult`
		// later.
		IntentForResult started = shadowOf(d).peekNextStartedActivityForResult();
		BuyActivity b = next(d, BuyActivity.class);
		assertEquals("小型车", text(b, R.id.tv_car_type_1));
		assertEquals("MPV", text(b, R.id.tv_car_type_3));
		assertEquals("精洗", text(b, R.id.tv_car_services_2));
		// The first car type has only two services, so the third service view is hidden.
		assertEquals(View.GONE, b.findViewById(R.id.tv_car_services_3).getVisibility());
		// The opening price, 19, is the first car type's first service and matches the details
		// screen's price.
		assertEquals("19", text(b, R.id.tv_price));

		b.findViewById(R.id.tv_car_type_2).performClick(); // SUV
		b.findViewById(R.id.tv_car_services_2).performClick(); // 精洗
		assertEquals("35", text(b, R.id.tv_price));
		assertEquals("精洗", text(b, R.id.tv_type));
		b.findViewById(R.id.tv_ok).performClick();
		waitFor(b::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());

		// Robolectric does not hand `BuyActivity`'s result back to the details screen by itself.
		// `receiveResult` delivers it, and the details screen then claims and opens the coupons.
		shadowOf(d).receiveResult(started.intent, Activity.RESULT_OK, null);
		CouponsActivity c = next(d, CouponsActivity.class);
		waitFor(() -> c.adapter != null && !c.isBusying());
		Coupon newest = c.getCoupons().get(0);
		assertEquals("手工精洗套餐", newest.getTitle());
		// The coupon keeps the car type and service, joined by a space, and the price chosen in
		// `BuyActivity`.
		assertEquals("SUV 精洗", newest.getTypeDiscri());
		assertEquals("35", newest.getPrice());
	}

	@Test
	public void buyShowsThreeCarTypesAndServicesAndKeepsToTheCheckedTypesServices() {
		login("zhangsan", "123456");
		YHDetailsActivity d = details("103", "2"); // four car types, the first with four services
		d.findViewById(R.id.tv_get_coupon).performClick();
		BuyActivity b = next(d, BuyActivity.class);
		// Only three car type and three service views exist, so the fourth car type and fourth
		// service are not shown.
		assertEquals("MPV", text(b, R.id.tv_car_type_3));
		assertEquals("镀膜", text(b, R.id.tv_car_services_3));
		b.findViewById(R.id.tv_car_services_3).performClick();
		assertEquals("399", text(b, R.id.tv_price));

		// Switching car type resets the service to the new type's first one: 139 and its name, not
		// the 399 chosen before.
		b.findViewById(R.id.tv_car_type_3).performClick(); // MPV has two services: the first is taken
		assertEquals("139", text(b, R.id.tv_price));
		assertEquals("普通蜡", text(b, R.id.tv_type));
	}

	@Test
	public void commentsStoreRelatedAndCallOpenTheirScreens() {
		YHDetailsActivity d = details("101", "2");
		ListView comments = (ListView) d.findViewById(R.id.lv_comment);
		// The comments footer sits at position 3, after the three comments.
		View footer = comments.getAdapter().getView(3, null, comments);
		// The comment panel and the footer's link both start `CommentActivity` with the discount's
		// id as `pid`.
		for (View v : new View[] { d.findViewById(R.id.pnl_comment), footer.findViewById(R.id.tv_more_reply) }) {
			v.performClick();
			Intent i = shadowOf(d).getNextStartedActivity();
			assertEquals(CommentActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("101", i.getStringExtra("pid"));
		}

		d.findViewById(R.id.pnl_store).performClick();
		Intent store = shadowOf(d).getNextStartedActivity();
		assertEquals(TabHostStore.class.getName(), store.getComponent().getClassName());
		assertEquals("望京洗车中心", store.getStringExtra("name"));
		// The store link also stores a `ComBase` in the application, here with id 1.
		assertEquals("1", app().getComBase().getId());

		// The related list has no header, so position 1 is its second discount, id 103.
		tapRow((ListView) d.findViewById(R.id.lv_services), 1);
		Intent related = shadowOf(d).getNextStartedActivity();
		assertEquals(YHDetailsActivity.class.getName(), related.getComponent().getClassName());
		assertEquals("103", related.getStringExtra("id"));

		d.findViewById(R.id.iv_phone).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:01060000001", call.getDataString());
	}

	@Test
	public void shareSendsTheDiscountPageToTheWeChatTimeline() throws Exception {
		YHDetailsActivity d = details("101", "2");
		List<BaseReq> sent = new ArrayList<>();
		// The private `wxApi` field is swapped for a wrapper that records each request and still
		// forwards it. The swap must happen after loading and before the share tap.
		Field wx = YHDetailsActivity.class.getDeclaredField("wxApi");
		wx.setAccessible(true);
		IWXAPI real = (IWXAPI) wx.get(d);
		wx.set(d, new IWXAPI() { // the stand-in's API, also keeping what is sent
			@Override
			public boolean registerApp(String appId) {
				return real.registerApp(appId);
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return real.sendReq(req);
			}
		});
		d.findViewById(R.id.tv_share).performClick();
		// The request may be sent after the click returns, so the test waits until one is
		// recorded.
		waitFor(() -> !sent.isEmpty());
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("望京洗车中心", req.message.title);
		assertEquals("手工精洗套餐", req.message.description);
		// The message title is the store name, the description is the discount title, and the page
		// URL ends with the discount's `pid`.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("pid=101"));
	}

	@Test
	public void withoutLoginClaimAndFavouriteGoToLogin() {
		// A fresh details screen for each button. Without a user, the tap starts
		// `AccountLoginActivity` and finishes the details screen.
		for (int id : new int[] { R.id.tv_get_coupon, R.id.tv_fav }) {
			YHDetailsActivity d = details("102", "5");
			d.findViewById(id).performClick();
			waitFor(d::isFinishing);
			assertEquals(AccountLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
