/*
 * Home screen activity with a search entry, shortcut images that open listing screens, a countdown
 * to the next 09:00, and a banner carousel that stays hidden until banners arrive. All view work
 * goes through one Handler: iniViews queues the first countdown tick and the banner request, and
 * each tick reposts itself a second later. getBanner runs the network call on a worker thread
 * whose callbacks post status and result messages back to that handler. The banners list is
 * shared: the worker callback appends to it, while initBanner and the banner click listener read
 * it.
 */
package com.sm.cheplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.sm.adapter.BannerAdapter;
import com.sm.bean.BannerInfo;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentHomeMain extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that routes the search-tag screen's result back to onActivityResult.
	 */
	final int RCODE_SEARCH = 0x1001;

	private TextView edSearch;
	final int MSG_GET_TOPICS = 0x701;
	final int MSG_REFRESH_DATA = 0x702;
	final int MSG_NO_MORE_TOPIC = 0x703;

	final int MSG_THREAD_BUSYING = 0x705;
	final int MSG_THREAD_IDEL = 0x706;
	final int MSG_GET_TOPICS_OK = 0x707;
	final int MSG_HIDE_LISTVIEW_LOADER = 0x708;

	final int MSG_TIME_COUNTER = 0x709;

	final int MSG_GET_BANNER = 0x710;
	final int MSG_GET_BANNER_OK = 0x711;

	private AutoScrollViewPager viewPager;
	private CirclePageIndicator mIndicator;

	ArrayList<BannerInfo> banners;

	private TextView tvH, tvM, tvS;
	private View lytBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		iniViews();
	}

	@Override
	protected void onDestroy() {
		// The countdown reschedules itself every second; its pending tick ends with the screen.
		handler.removeMessages(MSG_TIME_COUNTER);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a successful return from the search-tag screen is acted on, and its "keywords"
			// extra is passed on to the search results screen under the same key.
			if (requestCode == RCODE_SEARCH) {
				String keywords = data.getStringExtra("keywords");
				Common.startActivity(getContext(), SearchActivity.class,
						Common.nBundle(new String[] { "keywords" }, new String[] { keywords }));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the title's right button and a touch on the search field open the search-tag screen
		// for a result.
		case R.id.title_btn_right:
			Common.startActivityForResult(getContext(), SearchTagsActivity.class, null, RCODE_SEARCH);
			break;
		case R.id.iv_zero_action:
			Common.startActivity(getContext(), YHListActivity.class, Common.nBundle("type", "5"));
			break;
		case R.id.iv_huodong:
			Common.startActivity(getContext(), ActionListActivity.class);
			break;
		case R.id.iv_yczs:
			Common.startActivity(getContext(), KnowledgeListActivity.class);
			break;
		case R.id.iv_tj_action:
			Common.startActivity(getContext(), TJTempActivity.class);
			break;

		default:
			break;
		}
	}

	public void iniViews() {
		tvH = (TextView) findViewById(R.id.tv_h);
		tvM = (TextView) findViewById(R.id.tv_m);
		tvS = (TextView) findViewById(R.id.tv_s);

		edSearch = (TextView) findViewById(R.id.title_search);
		// Returning true consumes every touch, so the field never handles it itself; only
		// ACTION_DOWN opens the search-tag screen, so the move and up events of one gesture open
		// nothing more.
		edSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Common.startActivityForResult(getContext(), SearchTagsActivity.class, null, RCODE_SEARCH);
				}
				return true;
			}
		});

		lytBanner = findViewById(R.id.pnl_banner);

		lytBanner.setVisibility(View.GONE);

		// Starts the countdown loop, which then reschedules itself every second until onDestroy.
		handler.sendEmptyMessage(MSG_TIME_COUNTER);

		handler.sendEmptyMessage(MSG_GET_BANNER);
	}

	/**
	 * The callbacks touch no views: they post MSG_THREAD_BUSYING and MSG_THREAD_IDEL around the
	 * call, and MSG_GET_BANNER_OK after appending, so initBanner runs on the handler's thread. A
	 * failed or empty response posts nothing, and the panel stays hidden.
	 */
	public void getBanner() {
		Thread t = new Thread() {
			@Override
			public void run() {
				getApp().getApi().getBanner(new IBasicInterface() {

					@Override
					public void onEvent(int eventID, Exception ex) {
						if (eventID == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (eventID == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							if (svrMsg.getResult() != null) {
								// Appends rather than replaces, so the list grows with each
								// successful response.
								getBanners().addAll((ArrayList<BannerInfo>) svrMsg.getResult());
								handler.sendEmptyMessage(MSG_GET_BANNER_OK);
							}
						}

					}
				});
			}
		};
		t.start();
	}

	/**
	 * The carousel is wired only for a non-empty list: it advances every 3000 ms, wraps from the
	 * last page to the first, pauses while touched, and binds the circle indicator to the same
	 * pager.
	 */
	private void initBanner(ArrayList<BannerInfo> banners) {
		if (banners != null && banners.size() > 0) {
			viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
			viewPager.setAdapter(new BannerAdapter(getContext(), banners, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item view's tag must be an Integer that indexes the same getBanners()
					// list the adapter was built from.
					int index = (Integer) v.getTag();
					jumpTo(getBanners().get(index));
				}
			}));
			viewPager.setInterval(3000);
			viewPager.setAutoScrollDurationFactor(8);
			viewPager.setCycle(true);
			viewPager.setStopScrollWhenTouch(true);
			viewPager.startAutoScroll(3000);

			mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			mIndicator.setViewPager(viewPager);

			lytBanner.setVisibility(View.VISIBLE);
		} else {
			lytBanner.setVisibility(View.GONE);
		}
	}

	public void jumpTo(BannerInfo banner) {
		Common.startActivity(getContext(), WebViewActivity.class, new String[] { "title", "url" },
				new String[] { "车加车", banner.getRedirectURL() });
	}

	/**
	 * Returns the absolute distance between two "yyyy-MM-dd HH:mm:ss" times
	 * as { days, hours, minutes, seconds }.
	 */
	public static long[] getDistanceTimes(String dateTime1, String dateTime2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		// If either string fails to parse, the exception is printed and all four values stay 0.
		try {
			one = df.parse(dateTime1);
			two = df.parse(dateTime2);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			// Each unit subtracts the larger units already counted. For diff = 90,061,000 ms: day
			// = 1, hour = 25 - 24 = 1, min = 1501 - 1440 - 60 = 1, sec = 90061 - 86400 - 3600 - 60
			// = 1.
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new long[] { day, hour, min, sec };
	}

	/**
	 * Set only by handler messages that come from getBanner's onStart and onFinish events.
	 */
	private boolean busying;

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;

	}

	/**
	 * Built with no looper argument while the activity is being constructed, so it handles
	 * messages on that thread, whichever thread posted them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			case MSG_TIME_COUNTER:
				// Drops any tick already queued, so that a repeated send cannot start a second
				// chain of ticks alongside the delayed one.
				handler.removeMessages(MSG_TIME_COUNTER);

				// count down to the next 09:00, refreshed every second
				String currentTime = Common.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
				String m9Clock = Common.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd") + " 09:00:00";
				long lngCurrent = Common.getDateLng(currentTime, "yyyy-MM-dd HH:mm:ss");
				long lng9Clock = Common.getDateLng(m9Clock, "yyyy-MM-dd HH:mm:ss");

				// Once today's 09:00 has passed, the target moves to tomorrow. At 21:30:15 the
				// target becomes the next day's 09:00:00, and the gap of 11:29:45 is shown as 11,
				// 29, 45.
				if (lngCurrent > lng9Clock) {
					lng9Clock = lng9Clock + 60 * 60 * 24 * 1000;
				}

				long[] distance = getDistanceTimes(currentTime, Common.getDateTime(lng9Clock, "yyyy-MM-dd HH:mm:ss"));

				// The day element is not displayed, because the target always lies within the next
				// day.
				tvH.setText(String.format("%02d", distance[1]));
				tvM.setText(String.format("%02d", distance[2]));
				tvS.setText(String.format("%02d", distance[3]));

				handler.sendEmptyMessageDelayed(MSG_TIME_COUNTER, 1000);
				break;
			case MSG_GET_BANNER:
				getBanner();
				break;
			case MSG_GET_BANNER_OK:
				initBanner(getBanners());
				break;
			}
		}
	};

	public ArrayList<BannerInfo> getBanners() {
		if (banners == null) {
			banners = new ArrayList<BannerInfo>();
		}
		return this.banners;
	}

	public void setBanners(ArrayList<BannerInfo> banners) {
		this.banners = banners;
	}
}
