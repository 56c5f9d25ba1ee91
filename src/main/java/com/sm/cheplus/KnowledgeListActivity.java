package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sm.adapter.KnowledgeAdapter;
import com.sm.bean.Knowledge;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import java.util.ArrayList;

import me.maxwin.view.XListView;

/**
 * Paged list of knowledge articles, filtered by the selected tab. Requests run on a worker thread
 * and post results to the handler, which updates the list view on the main thread.
 */
public class KnowledgeListActivity extends BaseActivity implements
		View.OnClickListener {

	final int MSG_THREAD_BUSYING = 0x0100;
	final int MSG_THREAD_IDEL = 0x0102;
	final int MSG_GET_KNOWLEDGE = 0x0701;
	final int MSG_GET_KNOWLEDGE_OK = 0x0702;
	final int MSG_GET_KNOWLEDGE_FAIL = 0x7013;

	ArrayList<Knowledge> knowledges;
	KnowledgeAdapter adapter;
	int page = 1;
	String typeId;
	/** The highlighted tab, which view setup highlights again on refresh. */
	int tabId = R.id.tv_Knowledge_all;
	XListView listView;
	boolean busying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yczs);
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.tv_Knowledge_all:
			// Each tab resets the list, the adapter and the page, and fetches page 1 at once, even
			// while an older request runs. MSG_GET_KNOWLEDGE_OK then builds a new adapter over the
			// new list.
			setTypeId("");
			setKnowledges(null);
			adapter = null;
			listView.setAdapter(null);
			page = 1;
			setButtonState(v.getId());
			getKnowledge(getTypeId(), getPage());
			break;
		case R.id.tv_Knowledge_yczn:
			setTypeId("1");
			setKnowledges(null);
			adapter = null;
			listView.setAdapter(null);
			page = 1;
			setButtonState(v.getId());
			getKnowledge(getTypeId(), getPage());
			break;
		case R.id.tv_Knowledge_qcby:
			setTypeId("2");
			setKnowledges(null);
			adapter = null;
			listView.setAdapter(null);
			page = 1;
			setButtonState(v.getId());
			getKnowledge(getTypeId(), getPage());
			break;
		case R.id.tv_Knowledge_fl:
			setTypeId("3");
			setKnowledges(null);
			adapter = null;
			listView.setAdapter(null);
			page = 1;
			setButtonState(v.getId());
			getKnowledge(getTypeId(), getPage());
			break;
		default:
			break;
		}
	}

	public void iniViews() {
		getCustomTitle().setTitle("用车知识");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setSelector(Common.getResourcesDrawable(this,
				R.drawable.transparent));
		listView.setXListViewListener(mIXListViewListener);
		setButtonState(tabId);
		handler.sendEmptyMessage(MSG_GET_KNOWLEDGE);
	}

	public void bindDataInfo(Object data) {
	}

	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			if (!isBusying()) {
				// Refresh empties the list and re-runs view setup from page 1. That re-enables
				// load-more, highlights the current tab and queues a fetch with the current typeId.
				setKnowledges(null);
				adapter = null;
				listView.setAdapter(null);
				page = 1;
				iniViews();
			}
		}

		@Override
		public void onLoadMore() {
			// The handler fetches with the page field, not the page carried in this message.
			handler.sendMessage(Common.nMessage(MSG_GET_KNOWLEDGE, "page", page));
		}
	};

	public void getKnowledge(final String typeId, final int page) {
		new Thread() {
			public void run() {
				getApp().getApi().getKnowledge(typeId, page,
						new IBasicInterface() {
							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) {
									// The rows go to the handler with the type and page they
									// were asked for. The list is changed only on the main thread.
									Message ok = Common.nMessage(MSG_GET_KNOWLEDGE_OK,
											new String[] { "type", "page" },
											new Object[] { typeId, page });
									ok.obj = svrMsg.getResult();
									handler.sendMessage(ok);
								} else {
									handler.sendMessage(Common.nMessage(
											MSG_GET_KNOWLEDGE_FAIL,
											svrMsg.getErrorMessage()));
								}
							}

							@Override
							public void onEvent(int eventID, Exception e) {
								if (eventID == INetWorkHandler.onStart) {
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (eventID == INetWorkHandler.onFinish) {
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								}
							}
						});
			}
		}.start();
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_KNOWLEDGE:
				// Skips the fetch while a request is in flight. The flag is set by the
				// request-start event, not here.
				if (!isBusying()) {
					getKnowledge(getTypeId(), getPage());
				}
				break;
			case MSG_GET_KNOWLEDGE_OK:
				// Rows asked for another tab or page than the one now wanted (a tab switch or a
				// refresh came in between) are dropped; the others are appended here.
				if (!TextUtils.equals(getTypeId(), msg.getData().getString("type"))
						|| getPage() != msg.getData().getInt("page")) {
					break;
				}
				getKnowledges().addAll((ArrayList<Knowledge>) msg.obj);
				// The adapter is null on first load and after a tab switch, so it is built and
				// attached here. Otherwise the existing adapter is notified of the appended rows.
				if (adapter == null) {
					adapter = new KnowledgeAdapter(getContext(),
							getKnowledges());
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(mOnItemClickListener);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The page advances only after a successful response. For example, the first
				// success moves page from 1 to 2, and the next load-more asks for page 2.
				page++;
				break;
			case MSG_GET_KNOWLEDGE_FAIL:
				// After a failure load-more stays off until view setup runs again.
				listView.setPullLoadEnable(false);
				break;
			case MSG_THREAD_BUSYING:
				setBusying(true);
				showWaittingDlg();
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				cancelWaittingDlg();
				if (listView != null) {
					// Both indicators are stopped because either gesture may have started the
					// request.
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;
			}
		}

	};

	public PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// The list index is taken from the item id, so ids must match positions in
			// getKnowledges().
			Knowledge data = getKnowledges().get(new Long(id).intValue());
			Common.startActivity(getContext(), KnowledgeDetailsActivity.class,
					Common.nBundle(
							new String[] { "id", "title", "author", "datetime" },
							new String[] { data.getId(), data.getTitle(),
									data.getAuthor(), data.getCreateDT() }));
		}
	};

	/**
	 * Every tab is reset to grey, then only the selected one is coloured and remembered.
	 */
	private void setButtonState(int ButtonId) {
		tabId = ButtonId;
		int[] btnIds = new int[] { R.id.tv_Knowledge_all,
				R.id.tv_Knowledge_yczn, R.id.tv_Knowledge_qcby,
				R.id.tv_Knowledge_fl };
		for (int i = 0; i < btnIds.length; i++) {
			((TextView) findViewById(btnIds[i])).setTextColor(0xFF333333);
		}
		((TextView) findViewById(ButtonId)).setTextColor(Common
				.getResourcesColor(getContext(), R.color.text_orange));

	}

	/**
	 * @return the typeId
	 */
	public String getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId
	 *            the typeId to set
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * @return the knowledges
	 */
	public ArrayList<Knowledge> getKnowledges() {
		// Created lazily, so after setKnowledges(null) the next access gets a new empty list.
		if (knowledges == null)
			knowledges = new ArrayList<Knowledge>();
		return knowledges;
	}

	/**
	 * @param knowledges
	 *            the knowledges to set
	 */
	public void setKnowledges(ArrayList<Knowledge> knowledges) {
		this.knowledges = knowledges;
	}

	/**
	 * @return the busying
	 */
	public boolean isBusying() {
		return busying;
	}

	/**
	 * @param busying
	 *            the busying to set
	 */
	public void setBusying(boolean busying) {
		this.busying = busying;
	}

}
