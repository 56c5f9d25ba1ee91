/*
 * Searches discounts by keyword and shows them page by page in a pull-to-refresh list. Each search
 * goes through iniViews or bindDataInfo, which reset the page counter, the list and the adapter;
 * getDiscounts then asks the app's API on a new thread. The API callbacks only post messages, and
 * the handler on the main thread does the rest: it shows and hides the busy dialog, appends
 * accepted rows and advances page. The busy flag, page, keywords and list are shared by the
 * handler, the refresh and load-more listener, and the click handler.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sm.adapter.DiscountAdapter;
import com.sm.bean.Discount;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import java.util.ArrayList;

import me.maxwin.view.XListView;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_search);
		// These filters start as empty strings, while areaId, comgid and orderType stay null; all
		// six go to the API as they are.
		this.setActionType("");
		this.setYhqType("");
		// A missing extra leaves keywords null, and TextUtils.equals later treats null as matching
		// null.
		this.setKeywords(this.getIntent().getStringExtra("keywords"));

		this.iniViews();
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown in a branch is caught and dropped, so that click then has no
		// effect.
		try {
			switch (v.getId()) {
			case R.id.tv_tip:
				// The tip view acts as the search button by sending the right button's view back
				// through this method.
				onClick(this.findViewById(R.id.title_btn_right));
				break;
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right:
				// The edit box is read into keywords before iniViews, which writes keywords back
				// into the box and the label and restarts at page 1.
				this.setKeywords(edKeywords.getText().toString());
				this.iniViews();
				break;
			default:
				break;
			}
		} catch (Exception err) {
		}
	}

	public void iniViews() {
		((ImageView) this.findViewById(R.id.title_btn_left)).setImageResource(R.drawable.fanhui);
		((ImageView) this.findViewById(R.id.title_btn_left)).setOnClickListener(this);
		this.findViewById(R.id.title_btn_right).setOnClickListener(this);
		// page, adapter and list are reset together. The adapter holds the list it was built with,
		// so a new list needs a new adapter, and the OK branch builds one when adapter is null.
		this.page = 1;
		adapter = null;
		this.setList(null);
		listView = (XListView) this.findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		// Load-more is turned back on at each reset because a short first page turns it off.
		listView.setPullLoadEnable(true);
		listView.setSelector(Common.getResourcesDrawable(this, R.drawable.transparent));
		listView.setXListViewListener(mIXListViewListener);
		// The list stays hidden until the first accepted page makes it visible.
		listView.setVisibility(View.GONE);
		tvKeywords = (TextView) this.findViewById(R.id.tv_keywords);
		this.updateKeywordsBindView(this.getKeywords());
		edKeywords = (EditText) this.findViewById(R.id.title_search);
		edKeywords.setText(this.getKeywords());
		tvTip = (TextView) this.findViewById(R.id.tv_tip);
		tvTip.setVisibility(View.GONE);
		this.bindDataInfo(null);
	}

	public void bindDataInfo(Object data) {
		this.page = 1;
		adapter = null;
		this.setList(null);
		listView.setAdapter(null);
		// Asked at once, even while an older search runs; the handler drops that one's rows.
		this.getDiscounts(getKeywords(), getAreaId(), getYhqType(), getActionType(), getOrderType(), getComgid(), page);
	}

	public void getDiscounts(String keyword, String areaId,
			String yhqType, String qtype, String selectType, String comgid,
			int page) {
		// The thread only starts the API call. Results reach the views through handler messages,
		// since the callbacks may run off the main thread.
		new Thread() {
			public void run() {
				getApp()
						.getApi()
						.getDiscounts(keyword, areaId, yhqType, qtype, selectType, comgid, page,
								new IBasicInterface() {
									public void onEvent(int event, Exception ex) {
										if (event == INetWorkHandler.onStart) {
											handler.sendEmptyMessage(MSG_THREAD_BUSYING);
										} else if (event == INetWorkHandler.onFinish) {
											handler.sendEmptyMessage(MSG_THREAD_IDEL);
										}
									}

									// A success with a null result posts nothing, so the list and
									// the tip stay as they are.
									public void onReceiveResponse(SVRInformation msg) {
										if (msg.isSuccess()) {
											if (msg.getResult() != null) {
												// The rows go to the handler with the keyword and page they were asked for.
												Message ok = Common.nMessage(MSG_GET_ZERO_ACTION_OK, new String[] { "keywords", "page" }, new Object[] { keyword, page });
												ok.obj = msg.getResult();
												handler.sendMessage(ok);
											}
										} else {
											handler.sendMessage(Common.nMessage(MSG_GET_ZERO_ACTION_FAIL, "error", msg.getErrorMessage()));
										}
									}
								});
			}
		}.start();
	}

	public void updateKeywordsBindView(String keywords) {
		tvKeywords.setText(String.format("当前搜索:%s", keywords));
	}

	final int MSG_THREAD_BUSYING = 1024, MSG_THREAD_IDEL = 1025;
	final int MSG_GET_ZERO_ACTION = 1793, MSG_GET_ZERO_ACTION_OK = 1794,
			MSG_GET_ZERO_ACTION_FAIL = 1795;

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
				if (listView != null) {
					// Both indicators are stopped, whichever one started the request.
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;
			case MSG_GET_ZERO_ACTION:
				// Load-more is ignored while a request is marked busy. It asks for the page field,
				// not for the page sent in the message data.
				if (!isBusying()) {
					tvTip.setVisibility(View.GONE);
					getDiscounts(getKeywords(), getAreaId(), getYhqType(),
							getActionType(), getOrderType(), getComgid(), page);
				}
				break;
			case MSG_GET_ZERO_ACTION_OK:
				// Rows asked for another keyword or page than the one now wanted (a new search or a
				// refresh came in between) are dropped; the others are appended here.
				if (!TextUtils.equals(getKeywords(), msg.getData().getString("keywords")) || page != msg.getData().getInt("page")) {
					break;
				}
				// The rows join the cumulative list. The cast requires the API result for this
				// call to be an ArrayList<Discount>.
				getList().addAll((ArrayList<Discount>) msg.obj);
				if (adapter == null) {
					adapter = new DiscountAdapter(getContext(), getList());
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(mOnItemClickListener);
					listView.scrollTo(0, -10);
				} else {
					adapter.notifyDataSetChanged();
				}
				listView.setVisibility(View.VISIBLE);
				tvTip.setVisibility(View.GONE);
				// This checks the total list size, so only a first page under four rows turns
				// load-more off. For example, 3 rows on page 1 give size 3 and disable it, but a
				// short page 2 after 10 rows gives 12 and does not.
				if (getList().size() < 4) {
					listView.setPullLoadEnable(false);
				}
				// page now names the next page to ask for. After page 1 is appended it becomes 2,
				// which load-more then requests.
				page++;
				break;
			case MSG_GET_ZERO_ACTION_FAIL:

				// A failure shows the tip only when nothing is listed; rows already shown stay
				// visible.
				if (getList().size() <= 0) {
					tvTip.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	public PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {

			// The item id is turned into an int and used as the index into the list.
			Discount data = getList().get(new Long(id).intValue());
			Common.startActivity(
					SearchActivity.this.getContext(),
					YHDetailsActivity.class,
					new String[] { "id", "type" },
					new String[] { data.getId(),
							data.getType() });
		}

	};

	XListView listView;
	DiscountAdapter adapter = null;
	boolean busying;
	ArrayList<Discount> list;
	String actionType, keywords, areaId, yhqType, comgid,orderType;
	/**
	 * This is the next page to request; every reset sets it back to 1.
	 */
	int page = 1;
	EditText edKeywords;
	TextView tvKeywords;
	TextView tvTip;

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	/**
	 * The list is created on first use, so after setList(null) the next call returns a fresh empty
	 * list.
	 */
	public ArrayList<Discount> getList() {
		if (list == null) {
			list = new ArrayList<Discount>();
		}
		return list;
	}

	public void setList(ArrayList<Discount> list) {
		this.list = list;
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

	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		public void onRefresh() {
			// Refresh restarts the whole search from page 1, but only when no request is marked
			// busy.
			if (!isBusying()) {
				iniViews();
			}
		}

		public void onLoadMore() {
			handler.sendMessage(Common.nMessage(MSG_GET_ZERO_ACTION, "page", Integer.valueOf(page)));
		}
	};

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
}
