/*
 * Tests TabHostStore, the store page with four tabbed fragments: intro, cases, discounts and
 * reviews. The open helper fetches a discount's details through the app API, stores their ComBase
 * on the application and passes its fields as extras, which is the state the activity reads when
 * it is created. Tabs are switched by clicking their labels and advancing the looper by 100 ms,
 * and each page check also asserts that only the current tab's label is orange. Fragment contents
 * come from the server on worker threads, so assertions on them follow a waitFor.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.sm.bean.ComBase;
import com.sm.bean.YHDetails;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.SVRInformation;
import com.sm.view.MyViewPager;

import me.maxwin.view.XListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TabHostStoreTest extends StandInTest {
	/**
	 * Tab label ids in page order: index i is the pager item and the fragment that belongs to that
	 * tab.
	 */
	static final int[] TABS = { R.id.tv_js, R.id.tv_case, R.id.tv_yh, R.id.tv_dp };

	/**
	 * Opens the store of discount 101 as YHDetailsActivity does, the user being at store 2: its
	 * ComBase into the app, its fields as extras (pnl_store; tv_more adds defaultIndex "2").
	 */
	private TabHostStore open(String defaultIndex) {
		ChePlusApplication app = (ChePlusApplication) RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous callback hand back its result. details[0] is read
		// straight after the calls, so the reply must already have been delivered when
		// getDiscountDetails returns.
		final YHDetails[] details = new YHDetails[1];
		IBasicInterface reply = new IBasicInterface() {
			public void onEvent(int event, Exception e) {
			}

			public void onReceiveResponse(SVRInformation svrMsg) {
				details[0] = (YHDetails) svrMsg.getResult();
			}
		};
		// The position is sent before the details are requested, because the distance extra is
		// taken from those details.
		app.getApi().updateLocation("39.9335", "116.4551", reply);
		app.getApi().getDiscountDetails("101", "2", reply);
		ComBase com = details[0].getComBase();
		app.setComBase(com);
		Intent intent = new Intent(app, TabHostStore.class).putExtra("image", com.getLogo()).putExtra("name", com.getName())
				.putExtra("address", com.getAddress()).putExtra("distance", com.getDistance()).putExtra("phone", com.getTel());
		// Without defaultIndex the store opens on its first page.
		if (defaultIndex != null) {
			intent.putExtra("defaultIndex", defaultIndex);
		}
		return Robolectric.buildActivity(TabHostStore.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The page shown, checked against the highlighted tab. */
	private static int page(TabHostStore store) {
		// Besides returning the item, this checks every label colour; with item 2, for example,
		// the third label must be text_orange and the other three 0xff333333.
		int item = ((MyViewPager) store.findViewById(R.id.viewpager)).getCurrentItem();
		int orange = Common.getResourcesColor(store, R.color.text_orange);
		for (int i = 0; i < TABS.length; i++) {
			assertEquals(i == item ? orange : 0xff333333, ((TextView) store.findViewById(TABS[i])).getCurrentTextColor());
		}
		return item;
	}

	private static boolean shown(View image) {
		return ((ImageView) image).getDrawable() != null;
	}

	/** Clicks, then lets MyViewPager activate the page (100 ms). */
	private static void click(TabHostStore store, int id) {
		store.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void headerShowsTheStoreTabsSwitchPagesAndTelDials() {
		TabHostStore store = open(null);
		assertEquals("望京洗车中心主页", store.getCustomTitle().getTitle().getText().toString());
		View root = store.findViewById(android.R.id.content);
		assertEquals("望京洗车中心", text(root, R.id.tv_store_name));
		assertEquals("朝阳区望京街10号", text(root, R.id.tv_store_address));
		// The expected distance text begins with a space.
		assertEquals(" 距离7.1km", text(root, R.id.tv_store_distance));
		assertEquals(0, page(store));
		// The order 3, 1, 2, 0 starts by leaving page 0 and includes jumps over pages, so every
		// click is a real change and the last one returns to the start.
		for (int i : new int[] { 3, 1, 2, 0 }) {
			click(store, TABS[i]);
			assertEquals(i, page(store));
		}

		click(store, R.id.tv_tel);
		Intent dial = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01060000001", dial.getDataString());
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only at the object's own class, so a field inherited from a
		// superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void introShowsTextImagesAndMarkerAndAnImageOpensTheViewer() throws ReflectiveOperationException {
		TabHostStore store = open(null);
		// Searching from the root view lets text() find views anywhere in the fragment layout.
		View intro = store.findViewById(R.id.tv_store_discri).getRootView();
		// The description is filled in only once the store has loaded, so the test waits for
		// non-empty text.
		waitFor(() -> text(intro, R.id.tv_store_discri).length() > 0);
		assertEquals("望京老牌洗车店，手工精洗，十年经验。", text(intro, R.id.tv_store_discri));
		ViewGroup images = (ViewGroup) store.findViewById(R.id.pnl_images);
		assertEquals(3, images.getChildCount());

		// the store's marker, handed to the map, which is centred on it
		BaiduMap map = ((MapView) store.findViewById(R.id.bmapView)).getMap();
		// The map's private overlays and target are read by reflection. The assertSame below shows
		// that the map is centred on the marker's own LatLng object.
		List<?> overlays = (List<?>) field(map, "overlays");
		assertEquals(1, overlays.size());
		LatLng at = (LatLng) field(field(overlays.get(0), "options"), "position");
		assertEquals(39.9965, at.latitude, 0);
		assertEquals(116.4701, at.longitude, 0);
		assertSame(at, field(map, "target"));

		// Tapping the second image opens the viewer with only that image's URL, not the whole set.
		images.getChildAt(1).performClick();
		ImageViewerActivity viewer = next(store, ImageViewerActivity.class);
		assertEquals(1, viewer.images.length);
		assertTrue(viewer.images[0].endsWith("/store1_2.png"));
	}

	@Test
	public void casesFillTheGrid() {
		TabHostStore store = open(null);
		click(store, R.id.tv_case);
		GridView grid = (GridView) store.findViewById(R.id.gv_store_case);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		// A GridView has no header, so index 1 is the second case.
		assertEquals("宝马X5内饰清洗", text(grid.getAdapter().getView(1, null, grid), R.id.tv_title));
	}

	@Test
	public void moreDiscountsOpensOnTheStoreDiscountsAndARowOpensItsDetails() {
		// defaultIndex "2" opens the store on the discounts page directly, with no click.
		TabHostStore store = open("2");
		assertEquals(2, page(store));
		// The 200 ms cover MyViewPager's 100 ms activation of the page shown at start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ListView list = (ListView) store.findViewById(R.id.lv_yh);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		// This list is a plain ListView, so position 2 is the third discount.
		assertEquals("精品打蜡", text(list.getAdapter().getView(2, null, list), R.id.tv_title));

		list.performItemClick(null, 2, 2);
		Intent details = shadowOf(store).getNextStartedActivity();
		assertEquals(YHDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("103", details.getStringExtra("id"));
		// Opened from a store, the details intent carries no type extra, whereas the specials list
		// and the favourites set type "2".
		assertNull(details.getStringExtra("type"));
	}

	@Test
	public void reviewsShowTheStoreScoresAndLoadPageByPage() {
		TabHostStore store = open(null);
		ViewGroup images = (ViewGroup) store.findViewById(R.id.pnl_images);
		waitFor(() -> images.getChildCount() == 3 && shown(images.getChildAt(0)) && shown(images.getChildAt(1))
				&& shown(images.getChildAt(2)) && shown(store.findViewById(R.id.iv_photo)));
		// Once the fade-ins end, no frames move the clock: the page's own delayed request (300 ms
		// after the tab opens) stays queued, and only onActivated (100 ms) and the footer load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		click(store, R.id.tv_dp);
		View header = store.findViewById(R.id.tv_service_count).getRootView();
		assertEquals("服务:4.4", text(header, R.id.tv_service_count));
		assertEquals("价格:4.3", text(header, R.id.tv_service_price));
		assertEquals("环境:4.3", text(header, R.id.tv_service_surroundings));
		// Index 3 of fragments is the reviews page, in the same order as TABS.
		FragmentStoreComment page = (FragmentStoreComment) store.fragments.get(3);
		XListView list = page.listView;
		// The list becomes visible and the page stops being busy only after the first page of
		// reviews has arrived.
		waitFor(() -> list.getVisibility() == View.VISIBLE && !page.isBusying());
		// rows between the pull header and the load-more footer
		assertEquals(5, list.getAdapter().getCount() - 2);
		// Position 1 is the first comment, after the pull header.
		assertEquals("第二次来了，稳定发挥。", text(list.getAdapter().getView(1, null, list), R.id.tv_comment));

		View more = store.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the load-more message starts the request
		waitForWorkers();
		assertEquals(5, list.getAdapter().getCount() - 2); // its rows wait for the main thread
		// Three more comments arrive, taking the rows from five to eight.
		waitFor(() -> list.getAdapter().getCount() - 2 == 8);
		// Position 8 is the eighth and last comment, since position 0 is the header.
		assertEquals("水晶蜡效果很好，亮！", text(list.getAdapter().getView(8, null, list), R.id.tv_comment));
		// the footer is ready for the next page again
		waitFor(() -> more.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aPageWhoseViewIsCreatedAgainKeepsItsLayout() throws ReflectiveOperationException {
		TabHostStore store = open(null);
		for (android.support.v4.app.Fragment page : store.fragments) {
			// Each fragment keeps the layout it inflated in baseLayout, and that layout is
			// attached. Calling onCreateView again must return that same view instead of inflating
			// another.
			View layout = (View) field(page, "baseLayout");
			assertTrue(layout.getParent() != null);
			assertSame(layout, page.onCreateView(store.getLayoutInflater(), null, null));
		}
		waitForWorkers();
	}

	@Test
	public void eachPageLoadsTheFirstTimeItsTabBecomesVisible() {
		TabHostStore store = open("2");
		FragmentStoreIntro intro = (FragmentStoreIntro) store.fragments.get(0);
		FragmentStoreCase cases = (FragmentStoreCase) store.fragments.get(1);
		FragmentStoreYH yh = (FragmentStoreYH) store.fragments.get(2);
		FragmentStoreComment comments = (FragmentStoreComment) store.fragments.get(3);
		// With defaultIndex 2 only the discounts page has loaded; the other pages have no store id
		// until their tab is first shown.
		assertEquals("1", yh.getStoreId());
		assertNull(intro.getStoreId());
		assertNull(cases.getStoreId());
		assertNull(comments.getStoreId());

		click(store, R.id.tv_js);
		assertEquals("1", intro.getStoreId());
		click(store, R.id.tv_dp);
		// The reviews page takes its own id, 1001, not the 1 the other pages use. Cases is still
		// unloaded because its tab has not been shown yet.
		assertEquals("1001", comments.getStoreId());
		assertNull(cases.getStoreId());
		click(store, R.id.tv_case);
		assertEquals("1", cases.getStoreId());
		// In the end all four pages must have their data loaded.
		waitFor(() -> intro.getStore() != null && cases.adapter != null && yh.adapter != null && comments.adapter != null);
	}
}
