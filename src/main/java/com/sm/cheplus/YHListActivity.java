/*
 * Android screen that lists discounts from the app's API in a paged, pull-to-refresh list, with
 * three drop-down filters for area, type and order. Intent extras and popup picks are held in
 * string fields. getDiscounts reads those fields and runs the API call on a new thread, and its
 * callbacks post messages to the main-thread handler, which appends rows and drives the list
 * adapter. Area and category lists are fetched on the first tap of their panel and kept. Their
 * success message replays that tap so the popup opens. The popups share the firstList, secondList,
 * leftLV, rightLV and popupWindow fields, which are rebuilt on each tap, and handleResult stores
 * the pick and restarts paging at page 1.
 */
package com.sm.cheplus;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sm.adapter.DiscountAdapter;
import com.sm.adapter.FirstClassAdapter;
import com.sm.adapter.SecondClassAdapter;
import com.sm.bean.Area;
import com.sm.bean.Category;
import com.sm.bean.Discount;
import com.sm.bean.FirstClassItem;
import com.sm.bean.SecondClassItem;
import com.sm.common.Common;
import com.sm.common.ScreenUtils;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.maxwin.view.XListView;

public class YHListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for SearchTagsActivity; onActivityResult acts only on a reply carrying this
	 * code.
	 */
	final int RCODE_SEARCH = 257;

	/**
	 * Both views belong to the popup built most recently; each panel tap inflates new ones and
	 * reassigns them.
	 */
	private ListView leftLV, rightLV;
	/**
	 * Replaced on each panel tap with the levels for that panel, so it always describes the open
	 * popup.
	 */
	private List<FirstClassItem> firstList;
	private List<SecondClassItem> secondList;
	/**
	 * Built only on the first area popup and reused after, so its selected position survives
	 * between openings.
	 */
	FirstClassAdapter firstAdapter;
	SecondClassAdapter secondAdapter = null;
	private View darkView;
	private PopupWindow popupWindow;
	private Animation animIn, animOut;
	
	TextView tvFilterType, tvFilterNear, tvFilterOrder;
	String firstSelected, secondSelected;
	/**
	 * The raw "type" extra, null when the screen was started without one; iniViews picks a back
	 * button or a logo from that.
	 */
	String tmpType;

	XListView listView;
	DiscountAdapter adapter = null;
	ArrayList<Discount> list;
	/**
	 * Sent as qtype to both getDiscounts and getCategory; the value "5" also selects the title.
	 */
	String actionType;
	String keywords;
	/**
	 * areaId, yhqType and orderType are the live filters, and this triple is what
	 * MSG_GET_ZERO_ACTION_OK matches a reply against.
	 */
	String areaId;
	String yhqType;
	String comgid;
	String orderType;
	String secondFilter;

	/**
	 * Posted from onEvent of every API call here, so an area or category fetch also sets busying
	 * and blocks a discount request in the meantime.
	 */
	final int MSG_THREAD_BUSYING = 0x0400;
	final int MSG_THREAD_IDEL = 0x0401;

	final int MSG_GET_ZERO_ACTION = 0x0701;
	final int MSG_GET_ZERO_ACTION_OK = 0x0702;
	final int MSG_GET_ZERO_ACTION_FAIL = 0x0703;
	final int MSG_REFRESH_DATA = 0x0704;

	final int MSG_GET_AREA = 0x0705;
	final int MSG_GET_AREA_OK = 0x0706;
	final int MSG_GET_AREA_FAIL = 0x0707;

	final int MSG_GET_CATEGORY = 0x0708;
	final int MSG_GET_CATEGORY_OK = 0x0709;
	final int MSG_GET_CATEGORY_FAIL = 0x0710;

	boolean busying;
	/**
	 * Next page to request, starting at 1; bindDataInfo and handleResult reset it, and only a
	 * successful reply advances it.
	 */
	int page = 1;

	ArrayList<Area> areaList;
	ArrayList<Category> categoryList;
	/**
	 * The type and order popups each keep their own adapter, built once, so the highlighted entry
	 * persists across openings.
	 */
	FirstClassAdapter firstTypeAdapter;
	FirstClassAdapter firstOrderAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before iniViews because the title depends on actionType and iniViews
		// starts the first fetch with these filters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yh_list);

		tmpType = getIntent().getStringExtra("type");
		// Defaulting to "" lets iniViews call equals("5") without a null check.
		setActionType(tmpType != null ? tmpType : "");
		setYhqType(getIntent().getStringExtra("yhqtype"));
		setKeywords(getIntent().getStringExtra("keywords"));
		setSecondFilter(getIntent().getStringExtra("secondFilter"));

		iniViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK reply to the search request acts; the returned keywords open SearchActivity
		// rather than filtering this list.
		if (resultCode == RESULT_OK) {
			if (requestCode == RCODE_SEARCH) {
				String keywords = data.getStringExtra("keywords");
				Common.startActivity(getContext(), SearchActivity.class,
						Common.nBundle(new String[] { "keywords" },
								new String[] { keywords }));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while handling a tap is caught and dropped, so the screen stays as
		// it was.
		try {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;

			case R.id.title_btn_right:
				Common.startActivityForResult(getContext(),
						SearchTagsActivity.class, null, RCODE_SEARCH);
				break;

			case R.id.pnl_near:
				// Until the areas are loaded the tap only requests them; MSG_GET_AREA_OK calls
				// onClick again for this panel, which then finds the list and opens the popup.
				if (getAreaList() != null) {
					setFirstList(makeAreaLevels(getAreaList()));
					initPopup(0);
					tab1OnClick();
				} else {
					handler.sendEmptyMessage(MSG_GET_AREA);
				}
				break;

			case R.id.pnl_type:
				if (getCategoryList() != null) {
					setFirstList(makeTypeLevels(getCategoryList()));
					initTypePopup(1);
					tab1OnClick();
				} else {
					handler.sendEmptyMessage(MSG_GET_CATEGORY);
				}
				break;

			case R.id.pnl_order:
				// Order choices are fixed, so no fetch is needed.
				setFirstList(makeOrderLevels());
				initOrderPopup(2);
				// The popup was just created and is not showing yet, so the toggle shows it.
				tab1OnClick();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Also run by pull-to-refresh, so it resets the title, listeners, animations and the type
	 * label from the secondFilter extra, then restarts paging from page 1.
	 */
	public void iniViews() {
		getCustomTitle().setTitle(
				getActionType().equals("5") ? "0元/秒杀" : "附近优惠");

		if (tmpType != null) {
			getCustomTitle().setLeftButton(R.drawable.fanhui);
			getCustomTitle().getLeftButton().setOnClickListener(this);
		} else {
			getCustomTitle().setLeftButton(R.drawable.logo);
		}

		getCustomTitle().setRightButton(R.drawable.abs_ic_search);
		getCustomTitle().getRightButton().setOnClickListener(this);

		listView = (XListView) findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setSelector(Common.getResourcesDrawable(this,
				R.drawable.transparent));
		listView.setXListViewListener(mIXListViewListener);

		tvFilterNear = (TextView) findViewById(R.id.tv_filter_near);
		tvFilterType = (TextView) findViewById(R.id.tv_filter_type);
		tvFilterOrder = (TextView) findViewById(R.id.tv_filter_order);
		if (getSecondFilter() != null)
			tvFilterType.setText(getSecondFilter());
		darkView = findViewById(R.id.main_darkview);
		animIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
		animOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);

		bindDataInfo(null);
	}

	/**
	 * The argument is ignored. Unlike handleResult, the fetch goes through MSG_GET_ZERO_ACTION, so
	 * it is dropped while another request is running.
	 */
	public void bindDataInfo(Object data) {
		page = 1;
		adapter = null;
		setList(null);
		listView.setAdapter(null);
		handler.sendEmptyMessage(MSG_GET_ZERO_ACTION);
	}

	/**
	 * Created on the main thread, so every reply from the worker threads is applied to fields and
	 * views here, one message at a time.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_THREAD_BUSYING:
				setBusying(true);
				showWaittingDlg();
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				cancelWaittingDlg();
				// Stops both pull indicators whichever request finished, since the message does
				// not say which one it was.
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;

			case MSG_GET_ZERO_ACTION:
				// A request made while one is running is dropped, not queued. busying is set when
				// the API reports event INetWorkHandler.onStart and cleared on onFinish, both routed
				// through this handler.
				if (!isBusying())
					getDiscounts(getKeywords(), getAreaId(), getYhqType(),
							getActionType(), getOrderType(), getComgid(), page);
				break;

			// The page's rows come in the message. Rows asked for another page or another area,
			// type or order (a filter changed meanwhile) are dropped; the others are appended to
			// getList(). The first page builds the adapter over that same list, and later pages
			// just notify it. page advances only on success, so a failed page is fetched again on
			// the next load-more.
			case MSG_GET_ZERO_ACTION_OK:
				// Example: while page 2 is loading the user picks a new area, so handleResult sets
				// page to 1 and changes areaId. The late reply carries arg1 2 and the old area,
				// fails both tests, and is ignored. Arrays.equals compares element by element and
				// treats two nulls as equal.
				if (msg.arg1 != page || !Arrays.equals(msg.getData().getStringArray("filter"),
						new String[] { getAreaId(), getYhqType(), getOrderType() }))
					break;
				// The result is cast unchecked; the API is expected to return an ArrayList of
				// Discount for this call.
				getList().addAll((ArrayList<Discount>) msg.obj);
				if (adapter == null) {
					adapter = new DiscountAdapter(getContext(), getList());
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(mOnItemClickListener);
					listView.scrollTo(0, -10);
				} else {
					adapter.notifyDataSetChanged();
				}
				page++;
				break;

			case MSG_GET_ZERO_ACTION_FAIL:
				// Load-more stays off after a failure until handleResult turns it back on.
				listView.setPullLoadEnable(false);
				Toast.makeText(getContext(), msg.getData().getString("error"),
						Toast.LENGTH_SHORT).show();
				break;

			case MSG_GET_AREA:
				getAreas();
				break;

			case MSG_GET_AREA_OK:
				// areaList was set on the worker thread before this message was posted, so the
				// replayed tap finds it.
				onClick(findViewById(R.id.pnl_near));
				break;

			case MSG_GET_AREA_FAIL:
				// The server's error text is put in the message but not shown; the dialog uses
				// fixed text.
				showDialog("无法获取区域列表", null);
				break;

			case MSG_GET_CATEGORY:
				getCategory(getActionType());
				break;

			case MSG_GET_CATEGORY_OK:
				onClick(findViewById(R.id.pnl_type));
				break;

			case MSG_GET_CATEGORY_FAIL:
				showDialog("无法获取分类列表", null);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Toggles the current popup: it shows it under the divider line and fades in the dark overlay.
	 * Each popup's dismiss listener fades the overlay out again.
	 */
	private void tab1OnClick() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(findViewById(R.id.main_div_line));
			popupWindow.setAnimationStyle(-1);
			darkView.startAnimation(animIn);
			darkView.setVisibility(View.VISIBLE);
		}
	}

	// 获取【附近】数据，并处理成两级数据
	private ArrayList<FirstClassItem> makeAreaLevels(ArrayList<Area> areas) {

		// Turns the area tree into two levels. Children below the second level are not used. An
		// area with no children gets a null sublist, which showSecondListView treats as a direct
		// pick.
		ArrayList<FirstClassItem> firstList = new ArrayList<FirstClassItem>();

		for (int i = 0; i < areas.size(); i++) {
			Area area = areas.get(i);

			ArrayList<SecondClassItem> secondList = null;
			if (area.getChildren().size() > 0) {
				secondList = new ArrayList<SecondClassItem>();
				for (int j = 0; j < area.getChildren().size(); j++) {
					Area child = area.getChildren().get(j);
					secondList.add(new SecondClassItem(child.getId(), child
							.getName()));
				}
			}
			FirstClassItem firstClassItem = new FirstClassItem(area.getId(),
					area.getName(), secondList);
			firstList.add(firstClassItem);
		}

		return firstList;
	}

	// 获取【分类】数据，并处理成一级数据
	private ArrayList<FirstClassItem> makeTypeLevels(ArrayList<Category> categorys) {

		// Categories become single-level entries with null sublists, so any tap is a final pick.
		ArrayList<FirstClassItem> firstList = new ArrayList<FirstClassItem>();

		for (int i = 0; i < categorys.size(); i++) {
			Category category = categorys.get(i);
			firstList.add(new FirstClassItem(category.getId(), category
					.getName(), null));
		}

		return firstList;
	}

	// 获取【排序】数据，并处理成一级数据
	public ArrayList<FirstClassItem> makeOrderLevels() {
		// 前段写死
		ArrayList<FirstClassItem> firstList = new ArrayList<FirstClassItem>();
		// The first entry carries an empty id, which handleResult stores as orderType and
		// getDiscounts sends as selectType.
		firstList.add(new FirstClassItem("", "排序", null));
		firstList.add(new FirstClassItem("2", "好评", null));
		firstList.add(new FirstClassItem("3", "最热", null));
		firstList.add(new FirstClassItem("4", "最新", null));

		return firstList;
	}

	// 【附近】popup筛选
	private void initPopup(final int popupType) {

		// The window and its views are rebuilt on each opening; popupType 0 is passed through to
		// handleResult so the pick updates the area filter.
		popupWindow = new PopupWindow(this);

		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout,
				null);
		leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
		rightLV = (ListView) view.findViewById(R.id.pop_listview_right);
		popupWindow.setContentView(view);
		// 取得焦点，点击屏幕其它区域会消失
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setFocusable(true);

		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(ScreenUtils.getScreenW(this));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkView.startAnimation(animOut);
				darkView.setVisibility(View.GONE);
				// Scrolls both lists back to the top, so the next opening starts there.
				leftLV.setSelection(0);
				rightLV.setSelection(0);
			}
		});
		if (firstAdapter == null)
			firstAdapter = new FirstClassAdapter(this, firstList);
		leftLV.setAdapter(firstAdapter);

		// 检查是否有2级视图
		boolean hasRight = false;
		// hasRight becomes true as soon as one entry has a sublist, even if it is empty.
		for (int i = 0; i < firstList.size(); i++) {
			if (firstList.get(i).getSecondList() != null) {
				hasRight = true;
				break;
			}
		}

		// secondList is a copy of the first item's sublist, or empty when the first item has none
		// (some other item has one, since hasRight is true).
		if (hasRight) {
			// The secondList field gets a fresh copy of the first entry's sublist.
			secondList = new ArrayList<SecondClassItem>();
			if (firstList.get(0).getSecondList() != null)
				secondList.addAll(firstList.get(0).getSecondList());
			// Built once over that copy; showSecondListView later replaces it with adapters over
			// other sublists.
			if (secondAdapter == null)
				secondAdapter = new SecondClassAdapter(this, secondList);
			rightLV.setAdapter(secondAdapter);

			// Clamps a negative selection to the first entry. Only an entry with a sublist is
			// shown; a leaf would be taken as the user's choice.
			if (firstList.get(Math.max(firstAdapter.getSelectedPosition(), 0)).getSecondList() != null)
				showSecondListView(Math.max(firstAdapter.getSelectedPosition(), 0),
						popupType);
		} else {// 没有2级视图
			rightLV.setVisibility(View.GONE);
		}

		leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (firstAdapter.getSelectedPosition() != position) {// 保证点回自己时不做刷新
					firstAdapter.setSelectedPosition(position);
					firstAdapter.notifyDataSetInvalidated();

					// Must run before showSecondListView, which copies this selection into the new
					// adapter. There is no second adapter when no item has a sublist.
					if (secondAdapter != null)
						secondAdapter.setSelectedPosition(-1);
					showSecondListView(firstAdapter.getSelectedPosition(),
							popupType);
				}
			}
		});
		rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pick combines the left list's selected entry with this row. handleResult
				// keeps the sub id as the area, and the dismiss runs after it.
				secondAdapter.setSelectedPosition(position);
				secondAdapter.notifyDataSetInvalidated();

				int firstPosition = firstAdapter.getSelectedPosition();
				String firstId = firstList.get(firstPosition).getId();
				String secondId = firstList.get(firstPosition).getSecondList()
						.get(position).getId();
				String selectedName = firstList.get(firstPosition)
						.getSecondList().get(position).getName();

				handleResult(popupType, firstId, secondId, selectedName);
				popupWindow.dismiss();
			}
		});
	}

	// 【分类】popup筛选
	private void initTypePopup(final int popupType) {

		// Single-level popup: the right list is hidden and every left tap reaches
		// showSecondListView, which with a null sublist dismisses the window and reports the
		// category id as popupType 1.
		popupWindow = new PopupWindow(this);

		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout,
				null);
		leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
		rightLV = (ListView) view.findViewById(R.id.pop_listview_right);
		popupWindow.setContentView(view);
		// 取得焦点，点击屏幕其它区域会消失
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setFocusable(true);

		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(ScreenUtils.getScreenW(this));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkView.startAnimation(animOut);
				darkView.setVisibility(View.GONE);
				leftLV.setSelection(0);
				rightLV.setSelection(0);
			}
		});
		if (firstTypeAdapter == null)
			firstTypeAdapter = new FirstClassAdapter(this, firstList);
		leftLV.setAdapter(firstTypeAdapter);
		rightLV.setVisibility(View.GONE);

		leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (firstTypeAdapter.getSelectedPosition() != position) {// 保证点回自己时不做刷新
					firstTypeAdapter.setSelectedPosition(position);
					firstTypeAdapter.notifyDataSetInvalidated();
					showSecondListView(firstTypeAdapter.getSelectedPosition(),
							popupType);
				}
			}
		});
	}

	// 【排序】popup筛选
	private void initOrderPopup(final int popupType) {

		// Same shape as the type popup, over the fixed order entries, and it reports as popupType
		// 2.
		popupWindow = new PopupWindow(this);

		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout,
				null);
		leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
		rightLV = (ListView) view.findViewById(R.id.pop_listview_right);
		popupWindow.setContentView(view);
		// 取得焦点，点击屏幕其它区域会消失
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setFocusable(true);

		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(ScreenUtils.getScreenW(this));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkView.startAnimation(animOut);
				darkView.setVisibility(View.GONE);
				leftLV.setSelection(0);
				rightLV.setSelection(0);
			}
		});
		if (firstOrderAdapter == null)
			firstOrderAdapter = new FirstClassAdapter(this, firstList);
		leftLV.setAdapter(firstOrderAdapter);
		rightLV.setVisibility(View.GONE);

		leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (firstOrderAdapter.getSelectedPosition() != position) {// 保证点回自己时不做刷新
					firstOrderAdapter.setSelectedPosition(position);
					firstOrderAdapter.notifyDataSetInvalidated();
					showSecondListView(firstOrderAdapter.getSelectedPosition(),
							popupType);
				}
			}
		});
	}

	/**
	 * An entry with no sublist, or an empty one, is a final pick: the popup closes and
	 * handleResult gets a null secondId. Otherwise a new adapter shows the sublist. The else
	 * branch only runs when some entry has a sublist, which only happens in the area popup after
	 * initPopup built secondAdapter, so getSelectedPosition there has an adapter to read.
	 */
	private void showSecondListView(int position, int popupType) {
		// Points secondList at the entry's own sublist, not a copy as in initPopup.
		secondList = firstList.get(position).getSecondList();
		if (secondList == null || secondList.size() == 0) {
			// 没有下级了 直接返回
			popupWindow.dismiss();
			String firstId = firstList.get(position).getId();
			String selectedName = firstList.get(position).getName();
			handleResult(popupType, firstId, null, selectedName);
		} else {
			secondAdapter = new SecondClassAdapter(this, secondList,
					secondAdapter.getSelectedPosition());
			rightLV.setAdapter(secondAdapter);
		}
	}

	// 处理返回的数据
	private void handleResult(int type, String firstId, String secondId,
			String selectedName) {
		// Type 0 stores the sub id when one was picked, otherwise the area id. A sub entry named
		// "全部" labels the panel with the parent area's name, taken from firstAdapter's selection,
		// instead of that word.
		if (type == 0) {
			setAreaId(secondId == null ? firstId : secondId);
			if ("全部".equals(selectedName)) {
				tvFilterNear.setText(getFirstList().get(
						firstAdapter.getSelectedPosition()).getName());
			} else {
				tvFilterNear.setText(selectedName);
			}
		} else if (type == 1) {
			// Type 1 stores the category id as yhqType and type 2 stores the order id as
			// orderType; each shows the entry name on its label.
			setYhqType(firstId);
			tvFilterType.setText(selectedName);
		} else if (type == 2) {
			setOrderType(firstId);
			tvFilterOrder.setText(selectedName);
		}
		// Any filter change restarts paging. The old list and adapter are dropped and page goes
		// back to 1, so the next success builds a fresh adapter. Load-more is re-enabled because a
		// failed fetch turns it off. The new filter's fetch starts at once, even while another one
		// runs.
		setList(null);
		adapter = null;
		page = 1;
		listView.setAdapter(null);
		listView.setPullLoadEnable(true);
		getDiscounts(getKeywords(), getAreaId(), getYhqType(),
				getActionType(), getOrderType(), getComgid(), page);
	}

	/**
	 * The filters and page are final copies, so each reply reports what its own request asked for,
	 * not the current fields. A successful reply with a null result posts nothing, so page is left
	 * as it is.
	 */
	public void getDiscounts(final String keyword, final String areaId,
			final String yhqType, final String qtype,
			final String selectType, final String comgid,
			final int page) {

		new Thread() {
			public void run() {
				// The positional mapping matters: qtype receives actionType and selectType
				// receives orderType.
				getApp().getApi().getDiscounts(keyword, areaId, yhqType,
						qtype, selectType, comgid, page,
						new IBasicInterface() {

							@Override
							public void onEvent(int event, Exception ex) {
								if (event == INetWorkHandler.onStart) {
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (event == INetWorkHandler.onFinish) {
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								}
							}

							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) {
									if (svrMsg.getResult() != null) {
										// The rows go with the page and filters they were
										// asked for.
										Message msg = Common.nMessage(
												MSG_GET_ZERO_ACTION_OK, "filter",
												new String[] { areaId, yhqType, selectType });
										msg.obj = svrMsg.getResult();
										msg.arg1 = page;
										handler.sendMessage(msg);
									}
								} else {
									// The server's error text travels under "error" and the FAIL
									// handler shows it in a toast.
									handler.sendMessage(Common.nMessage(
											MSG_GET_ZERO_ACTION_FAIL, "error",
											svrMsg.getErrorMessage()));
								}
							}
						});
			}
		}.start();
	}

	/**
	 * The list is stored before MSG_GET_AREA_OK is posted. Once stored it is never cleared, so
	 * later taps open the popup without fetching again.
	 */
	public void getAreas() {

		new Thread() {
			public void run() {
				getApp().getApi().getAreas(new IBasicInterface() {

					@Override
					public void onEvent(int event, Exception ex) {
						if (event == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (event == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							if (svrMsg.getResult() != null) {
								setAreaList((ArrayList<Area>) svrMsg
										.getResult());
								handler.sendEmptyMessage(MSG_GET_AREA_OK);
							}
						} else {
							handler.sendMessage(Common.nMessage(
									MSG_GET_AREA_FAIL, "error",
									svrMsg.getErrorMessage()));
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Categories are fetched for the given qtype, which is actionType here, and cached like the
	 * areas.
	 */
	public void getCategory(final String qtype) {

		new Thread() {
			public void run() {
				getApp().getApi().getCategory(qtype, new IBasicInterface() {

					@Override
					public void onEvent(int event, Exception ex) {
						if (event == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (event == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							if (svrMsg.getResult() != null) {
								setCategoryList((ArrayList<Category>) svrMsg
										.getResult());
								handler.sendEmptyMessage(MSG_GET_CATEGORY_OK);
							}
						} else {
							handler.sendMessage(Common.nMessage(
									MSG_GET_CATEGORY_FAIL, "error",
									svrMsg.getErrorMessage()));
						}
					}
				});
			}
		}.start();
	}

	public PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			
			// The row id, narrowed to int, is the index into getList(); the detail screen receives
			// that discount's id and type.
			Discount data = getList().get(new Long(id).intValue());
			Common.startActivity(getContext(), YHDetailsActivity.class,
					new String[] { "id","type" }, new String[] { data.getId(),data.getType() });
		}
	};

	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

		// A refresh is ignored while a request is running; otherwise iniViews rebuilds the screen
		// and starts again from page 1.
		public void onRefresh() {
			if (!isBusying()) {
				iniViews();
			}
		}

		public void onLoadMore() {
			// The handler reads the page field, not the "page" value put in this message.
			handler.sendMessage(Common.nMessage(MSG_GET_ZERO_ACTION, "page",
					Integer.valueOf(page)));
		}
	};

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	/**
	 * Created on first use, so after setList(null) the next page goes into a fresh list, and the
	 * new adapter wraps that same list.
	 */
	public ArrayList<Discount> getList() {
		if (list == null)
			list = new ArrayList<Discount>();
		return list;
	}

	public void setList(ArrayList<Discount> list) {
		this.list = list;
	}

	public ArrayList<Area> getAreaList() {
		return areaList;
	}

	public void setAreaList(ArrayList<Area> areaList) {
		this.areaList = areaList;
	}

	/**
	 * Created empty on first use, so handleResult can read it even before a popup has set it.
	 */
	public List<FirstClassItem> getFirstList() {
		if (firstList == null)
			firstList = new ArrayList<FirstClassItem>();
		return firstList;
	}

	public void setFirstList(List<FirstClassItem> firstList) {
		this.firstList = firstList;
	}

	public List<SecondClassItem> getSecondList() {
		if (secondList == null)
			secondList = new ArrayList<SecondClassItem>();
		return secondList;
	}

	public void setSecondList(List<SecondClassItem> secondList) {
		this.secondList = secondList;
	}

	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getYhqType() {
		return yhqType;
	}

	public void setYhqType(String yhqType) {
		this.yhqType = yhqType;
	}

	public String getComgid() {
		return comgid;
	}

	public void setComgid(String comgid) {
		this.comgid = comgid;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getSecondFilter() {
		return secondFilter;
	}

	public void setSecondFilter(String secondFilter) {
		this.secondFilter = secondFilter;
	}
}
