package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sm.adapter.NoticeAdapter;
import com.sm.bean.Notice;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import java.util.ArrayList;

import me.maxwin.view.XListView;

/**
 * Notification list with three type tabs. Opening or refreshing first clears unread marks, then
 * loads the list.
 */
public class MessageCenterActivity extends BaseActivity implements
		View.OnClickListener {

	final int MSG_THREAD_BUSYING = 0x0900;
	final int MSG_THREAD_IDEL = 0x0901;
	final int MSG_GET_MESSAGE = 0x0701;
	final int MSG_GET_MESSAGE_OK = 0x0702;
	final int MSG_GET_MESSAGE_FAIL = 0x0703;
	final int MSG_CLEAN_UNREAD_MARK = 0x0704;
	final int MSG_CLEAN_UNREAD_MARK_OK = 0x0705;

	XListView listView;
	NoticeAdapter adapter;
	ArrayList<Notice> notices;
	String type;
	boolean isBusying;
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message_center);
		iniViews();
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
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;
			case MSG_GET_MESSAGE:
				if (!isBusying()) {
					getNotice(getType(), page);
				}
				break;
			case MSG_CLEAN_UNREAD_MARK:
				// Skips the request while another is in flight. The flag is set by the
				// request-start event.
				if (!isBusying()) {
					cleanUnreadMark();
				}
				break;
			case MSG_GET_MESSAGE_FAIL:
				// msg.obj carries the whole SVRInformation, so both the error code and the message
				// are available here.
				SVRInformation svrInfo = (SVRInformation) msg.obj;
				// Error code 6001 opens the login screen; any other failure shows the server
				// message.
				if (svrInfo != null && "6001".equals(svrInfo.getErrorCode())) {
					Common.startActivity(getContext(),
							AccountLoginActivity.class);
				} else {
					showDialog(svrInfo != null ? svrInfo.getErrorMessage() : null, null);
				}
				// The screen closes after any failure, whichever branch ran.
				finish();
				break;
			case MSG_GET_MESSAGE_OK:
				// msg.arg1 and the "type" in msg.getData() are the page and type the rows were
				// asked for. Rows for another page or type than the one now wanted are dropped.
				if (msg.arg1 != page
						|| !TextUtils.equals(msg.getData().getString("type"), getType())) {
					break;
				}
				ArrayList<Notice> rows = (ArrayList<Notice>) msg.obj;
				// The first page replaces what is shown, e.g. after a refresh.
				if (page == 1) {
					getNotices().clear();
				}
				getNotices().addAll(rows);
				if (adapter == null) {
					adapter = new NoticeAdapter(getContext(), getNotices());
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The size of the page just received is checked: a page with 4 notices or fewer is
				// the last one and turns load-more off.
				if (rows.size() <= 4) {
					listView.setPullLoadEnable(false);
				}
				page++;
				break;
			case MSG_CLEAN_UNREAD_MARK_OK:
				// The list is loaded only after the unread-mark request answers.
				handler.sendEmptyMessage(MSG_GET_MESSAGE);
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.tv_all:
			// Each tab resets the type, page, data and load-more. It also detaches the adapter, so
			// old rows disappear before the new page arrives. The first page is asked for at once,
			// even while another request runs.
			setType("");
			page = 1;
			adapter=null;
			setNotices(null);
			listView.setAdapter(null);
			listView.setPullLoadEnable(true);
			setButtonState(v.getId());
			getNotice(getType(), page);
			break;
		case R.id.tv_yhtz:
			setType("2");
			page = 1;
			adapter=null;
			setNotices(null);
			listView.setAdapter(null);
			listView.setPullLoadEnable(true);
			setButtonState(v.getId());
			getNotice(getType(), page);
			break;
		case R.id.tv_xttz:
			setType("6");
			page = 1;
			adapter=null;
			setNotices(null);
			listView.setAdapter(null);
			listView.setPullLoadEnable(true);
			setButtonState(v.getId());
			getNotice(getType(), page);
			break;
		default:
			break;
		}
	}

	public void iniViews() {
		getCustomTitle().setTitle("通知");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setSelector(Common.getResourcesDrawable(this,
				R.drawable.transparent));
		listView.setXListViewListener(mIXListViewListener);
		// The load is chained behind clearing unread marks via MSG_CLEAN_UNREAD_MARK_OK.
		handler.sendEmptyMessage(MSG_CLEAN_UNREAD_MARK);
	}

	public void bindDataInfo(Object data) {
	}

	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			if (!isBusying()) {
				// Refresh re-runs view setup, which clears marks again and reloads the current
				// type from the first page.
				page = 1;
				iniViews();
			}
		}

		@Override
		public void onLoadMore() {
			// The fetch uses the page field, which advances only on success.
			handler.sendMessage(Common.nMessage(MSG_GET_MESSAGE));
		}
	};

	private void setButtonState(int ButtonId) {
		int[] btnIds = new int[] { R.id.tv_all, R.id.tv_yhtz, R.id.tv_xttz };
		for (int i = 0; i < btnIds.length; i++) {
			((TextView) findViewById(btnIds[i])).setTextColor(0xFF333333);
		}
		((TextView) findViewById(ButtonId)).setTextColor(Common
				.getResourcesColor(this, R.color.text_orange));

	}

	public void getNotice(final String types, final int page) {
		new Thread() {
			public void run() {
				getApp().getApi().getNotice(types, page, new IBasicInterface() {
					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							// A successful response with a null result posts nothing, so the
							// adapter and page stay unchanged. The rows are added to the list
							// by the handler, on the main thread.
							if (svrMsg.getResult() != null) {
								Message msg = handler.obtainMessage(MSG_GET_MESSAGE_OK,
										page, 0, svrMsg.getResult());
								msg.setData(Common.nBundle("type", types));
								handler.sendMessage(msg);
							}
						} else {
							handler.sendMessage(handler.obtainMessage(
									MSG_GET_MESSAGE_FAIL, svrMsg));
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

	public void cleanUnreadMark() {
		new Thread() {
			public void run() {
				getApp().getApi().cleanUnreadMark(new IBasicInterface() {
					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						// OK is posted whatever the response says, so the list loads even if
						// clearing failed.
						handler.sendEmptyMessage(MSG_CLEAN_UNREAD_MARK_OK);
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

	/**
	 * @return the isBusying
	 */
	public boolean isBusying() {
		return isBusying;
	}

	/**
	 * @param isBusying
	 *            the isBusying to set
	 */
	public void setBusying(boolean isBusying) {
		this.isBusying = isBusying;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the notices
	 */
	public ArrayList<Notice> getNotices() {
		// Created lazily, so after setNotices(null) the next access gets a new empty list.
		if(notices==null){
			notices=new ArrayList<Notice>();
		}
		return notices;
	}

	/**
	 * @param notices the notices to set
	 */
	public void setNotices(ArrayList<Notice> notices) {
		this.notices = notices;
	}

}
