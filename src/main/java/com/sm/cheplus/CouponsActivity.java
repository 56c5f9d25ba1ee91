/*
 * Shows coupons in a pull-to-refresh list with three filter tabs, fetching them page by page from
 * the app's API. Each fetch runs on its own thread and reports back only by posting messages to
 * handler, which changes busying, page, the coupon list and the adapter on the main thread.
 * Replies carry the filter and page they were asked for, so handler drops any that no longer match
 * the current tab and page. Tabs, pull-to-refresh and a returned comment all reset page to 1 and
 * drop the list and adapter before fetching again, while load-more posts a fetch for the next
 * page.
 */
package com.sm.cheplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sm.adapter.CouponsAdapter;
import com.sm.bean.Coupon;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import java.util.ArrayList;

import me.maxwin.view.XListView;

/**
 * Lists the user's coupons filtered by state, one page at a time. List, adapter and page are
 * changed on the main thread through handler; the fetch thread only posts the rows it got.
 */
public class CouponsActivity extends BaseActivity implements View.OnClickListener {
	XListView listView;
	CouponsAdapter adapter;
	ArrayList<Coupon> coupons;
	Coupon coupon;

	/**
	 * Request code for the comment screen; onActivityResult reloads only when this code comes back
	 * with RESULT_OK.
	 */
	final int RCODE_ADD_COMMENT = 0x1001;
	final int MSG_THREAD_BUSYING = 0x400;
	final int MSG_THREAD_IDEL = 0x401;
	/**
	 * Asks handler to fetch the current tab's next page; handler skips it while busying is set.
	 */
	final int MSG_GET_COUPONS = 0x701;
	final int MSG_GET_COUPONS_OK = 0x702;
	final int MSG_GET_COUPONS_FAIL = 0x703;

	/**
	 * True between the API's start and finish events; only handler sets it, so MSG_GET_COUPONS and
	 * pull-to-refresh skip a fetch while one is running.
	 */
	boolean busying;
	/**
	 * State filter sent to the API: empty for all, or the value the selected tab set.
	 */
	String type = "";
	/**
	 * Next page to request, starting at 1; raised by one each time a matching page of rows is
	 * bound.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_coupons);
		iniViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a comment is posted, the current tab reloads from page 1; the reload goes through
		// MSG_GET_COUPONS, so it is skipped if a fetch is already running.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RCODE_ADD_COMMENT:
				// 评论完成刷新页面
				this.page = 1;
				this.adapter = null;
				this.setCoupons(null);
				listView.setAdapter(null);
				handler.sendEmptyMessage(MSG_GET_COUPONS);
				break;
			}
		}
	}

	public void bindDataInfo(Object dataInfo) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		// 全部
		case R.id.tv_all:
			// Each tab resets paging and clears the shown list before fetching, so rows from two
			// filters never mix. Load-more is enabled again in case a short list or a failure
			// turned it off. The tab's fetch starts at once, even while another one runs.
			setType("");
			page = 1;
			adapter = null;
			// Nulling the list makes the next getCoupons() call build a fresh list for the new
			// adapter instead of adding to the old rows.
			setCoupons(null);
			listView.setAdapter(null);
			listView.setPullLoadEnable(true);
			setButtonState(v.getId());
			getCoupons(getType(), page);
			break;

		// 未兑换
		case R.id.tv_wdh:
			setType("0");
			page = 1;
			adapter = null;
			setCoupons(null);
			listView.setAdapter(null);
			listView.setPullLoadEnable(true);
			setButtonState(v.getId());
			getCoupons(getType(), page);
			break;

		// 未评价
		case R.id.tv_wpj:
			setType("5");
			page = 1;
			adapter = null;
			setCoupons(null);
			listView.setAdapter(null);
			listView.setPullLoadEnable(true);
			setButtonState(v.getId());
			getCoupons(getType(), page);
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				showWaittingDlg();
				break;

			case MSG_THREAD_IDEL:
				setBusying(false);
				cancelWaittingDlg();

				if (listView != null) {
					listView.stopLoadMore();
					listView.stopRefresh();
				}
				break;

			// 加载新的优惠券数据
			case MSG_GET_COUPONS:
				if (!isBusying()) {
					getCoupons(getType(), page);
				}
				break;

			// 绑定数据
			case MSG_GET_COUPONS_OK:
				// Rows asked for another tab or page (the tab changed meanwhile) are dropped.
				if (msg.arg1 != page || !getType().equals(msg.getData().getString("type")))
					break;
				// msg.obj is the list the fetch thread posted; getCoupons() creates the list first
				// if a reset left it null.
				getCoupons().addAll((ArrayList<Coupon>) msg.obj);
				if (adapter == null) {
					// The adapter wraps the same list the rows are appended to, so later pages
					// only need notifyDataSetChanged.
					adapter = new CouponsAdapter(getContext(), getCoupons());
					listView.setAdapter(adapter);
					listView.scrollTo(0, -10);
				} else {
					adapter.notifyDataSetChanged();
				}
				
				// The size is the total so far, not this page's: a first page of 3 rows gives size
				// 3 and turns load-more off, while a later page only matters if the total is still
				// at most 3.
				if (getCoupons().size() <= 3) {
					listView.setPullLoadEnable(false);
				}

				// Example: page 1 rows arrive with arg1 1, are bound, and page becomes 2; a late
				// second reply for page 1 then fails the arg1 check above.
				page++;
				break;

			// 加载优惠券失败
			case MSG_GET_COUPONS_FAIL:
				SVRInformation svrInfo = (SVRInformation) msg.obj;
				// Error code 6001 opens the login activity and closes this one; any other failure
				// turns load-more off and shows the server's message.
				if (svrInfo.getErrorCode().equals("6001")) {
					Common.startActivity(getContext(), AccountLoginActivity.class);
					finish();
				} else {
					listView.setPullLoadEnable(false);
					Toast.makeText(getContext(), svrInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	public PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			// The row id is used directly as an index into the coupon list, so it must equal the
			// row's position in that list.
			Coupon c = getCoupons().get(new Long(id).intValue());

			// State "5" is the same value the not-yet-commented tab filters on; such coupons open
			// the comment screen for a result, others open the details screen with their id and
			// type.
			if (c.getState().equals("5")) {
				// 未评价订单，直接进入添加评价页面
				Common.startActivityForResult(getContext(), MakeCommentActivity.class, Common
					.nBundle( //
						new String[] { "comid", "comname", "comtitle", "pid", "qid" }, //
						new String[] { c.getBusinessId(), c.getBusinessName(), c.getTitle(), c.getId(), c.getQid() }),
					RCODE_ADD_COMMENT);
			} else {
				Common.startActivity(getContext(), YHDetailsActivity.class, new String[] { "id", "type" }, new String[] {
					c.getId(), c.getType() });
			}

		}
	};

	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh reruns iniViews, which resets page, list and adapter but keeps type, so the
			// current tab reloads.
			if (!isBusying()) {
				iniViews();
			}
		}

		@Override
		public void onLoadMore() {
			// Load-more goes through handler, so it fetches the next page of the current type only
			// when no fetch is running.
			handler.sendMessage(Common.nMessage(MSG_GET_COUPONS));
		}
	};

	public void iniViews() {
		getCustomTitle().setTitle("\u6211\u7684\u4f18\u60e0");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);

		listView = (XListView) this.findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setSelector(Common.getResourcesDrawable(this, R.drawable.transparent));
		listView.setXListViewListener(mIXListViewListener);
		listView.setOnItemClickListener(mOnItemClickListener);

		// Clears any earlier rows so the first fetch starts on an empty list at page 1.
		page = 1;
		adapter = null;
		setCoupons(null);
		listView.setAdapter(null);

		handler.sendEmptyMessage(MSG_GET_COUPONS);
	}

	// 设置按钮状态
	private void setButtonState(int ButtonId) {
		// Every tab is set to the same default color before the chosen one is highlighted, so
		// exactly one tab shows as selected.
		int[] btnIds = { R.id.tv_all, R.id.tv_wdh, R.id.tv_wpj };

		TextView tv = null;

		for (int i = 0; i < btnIds.length; i++) {
			tv = (TextView) this.findViewById(btnIds[i]);
			tv.setTextColor(0xFF333333);
		}

		tv = (TextView) this.findViewById(ButtonId);
		tv.setTextColor(Common.getResourcesColor(this, R.color.text_orange));
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////// Activity逻辑方法实现////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////////

	public void getCoupons(final String state, final int page) {
		// The API call runs on a new thread; the callbacks below touch no views and only post
		// messages to handler.
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().getCoupons(state, page, new IBasicInterface() {
					@Override
					public void onEvent(int event, Exception exception) {
						// Start and finish events toggle busying and the wait dialog through
						// handler.
						if (event == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (event == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							// A successful reply with no result posts nothing, so the shown list
							// stays as it was.
							if (svrMsg.getResult() != null) {
								@SuppressWarnings("unchecked")
								ArrayList<Coupon> data = (ArrayList<Coupon>) svrMsg.getResult();
								// The rows go with the tab and page they were asked for.
								Message msg = Common.nMessage(MSG_GET_COUPONS_OK, "type", state);
								msg.obj = data;
								msg.arg1 = page;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendMessage(Common.nMessage(MSG_GET_COUPONS_FAIL, svrMsg));
						}
					}
				});
			}
		}.start();
	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Creates the list on first use, including after setCoupons(null), so callers never get null.
	 */
	public ArrayList<Coupon> getCoupons() {
		if (coupons == null)
			coupons = new ArrayList<Coupon>();
		return coupons;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

}
