/*
 * Shows the reviews of one item, given by the "pid" intent extra, as a paged list under a rating
 * summary header. iniViews wires the views and posts MSG_GET_COMMENT. The handler then starts
 * getComments on a background thread, whose callbacks post busy, idle, OK and FAIL messages back.
 * Each OK page is appended to the list of one CommentInfo that the adapter shares, and page
 * advances by one, so the list's load-more posts MSG_GET_COMMENT for the next page.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sm.adapter.CommentAdapter;
import com.sm.bean.CommentInfo;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import me.maxwin.view.XListView;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private String pid;
	/**
	 * Created on the first successful page; while it is null, the handler treats an arriving page
	 * as the first and fills the header.
	 */
	private CommentAdapter adapter;
	private XListView listView;
	private CommentInfo commentInfo;

	private TextView tvStoreName;
	private TextView tvScoreAvg;
	private TextView tvScoreService;
	private TextView tvScorePrice;
	private TextView tvScoreEnv;
	private RatingBar ratingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comments);
		setPid(getIntent().getStringExtra("pid"));
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}
	}

	public void iniViews() {
		getCustomTitle().setTitle("查看评论");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		tvStoreName = (TextView) findViewById(R.id.tv_store_name);
		tvScoreAvg = (TextView) findViewById(R.id.tv_p_score);
		tvScoreService = (TextView) findViewById(R.id.tv_service_count);
		tvScorePrice = (TextView) findViewById(R.id.tv_service_price);
		tvScoreEnv = (TextView) findViewById(R.id.tv_service_surroundings);
		ratingBar = (RatingBar) findViewById(R.id.rk_p_score);
		listView = (XListView) findViewById(R.id.lv_comment);
		// Only loading more at the bottom is enabled; pull-to-refresh is turned off.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(mIXListViewListener);
		handler.sendEmptyMessage(MSG_GET_COMMENT);
	}

	public void bindDataInfo(Object data) {
	}

	final int MSG_THREAD_BUSYING = 0x900;
	final int MSG_THREAD_IDEL = MSG_THREAD_BUSYING + 1;
	final int MSG_GET_COMMENT = 0x701;
	final int MSG_GET_COMMENT_OK = MSG_GET_COMMENT + 1;
	final int MSG_GET_COMMENT_FAIL = MSG_GET_COMMENT + 2;
	/**
	 * True between the network call's start and finish events; onRefresh checks it.
	 */
	boolean busying;
	/**
	 * Next page to request, starting at 1; it advances only after a page arrives, so a failed
	 * request asks for the same page again on the next load-more.
	 */
	private int page = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_COMMENT:
				getComments(getPid(), getPage());
				break;
			case MSG_GET_COMMENT_OK:
				CommentInfo pageInfo = (CommentInfo) msg.obj;
				// Pages are appended to the same list the adapter was built with, so
				// notifyDataSetChanged is enough to show later pages.
				getCommentInfo().getComments().addAll(pageInfo.getComments());
				if (adapter == null) {
					// Header figures come from the first page only; e.g. an average of 4.5 from 20
					// people reads "4.5分(20人)".
					ratingBar.setRating(Common.formatRatting(pageInfo.getScoreAvg()));
					tvStoreName.setText(pageInfo.getTitle());
					tvScoreAvg.setText(pageInfo.getScoreAvg() + "分(" + pageInfo.getSum() + "人)");
					tvScoreService.setText(pageInfo.getScoreService());
					tvScorePrice.setText(pageInfo.getScorePrice());
					tvScoreEnv.setText(pageInfo.getScoreEnv());
					adapter = new CommentAdapter(CommentActivity.this, getCommentInfo().getComments(), R.layout.adapter_comment_girdline);
					listView.setAdapter(adapter);
					listView.scrollTo(0, -10);
				} else {
					adapter.notifyDataSetChanged();
				}
				setPage(getPage() + 1);
				break;
			case MSG_GET_COMMENT_FAIL:
				// The error text travels in the message bundle under the key "error".
				Toast.makeText(getContext(), msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
				break;
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				// Idle also stops the list's refresh and load-more indicators, whatever the
				// outcome.
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;
			default:
				break;
			}
		}
	};
	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		public void onRefresh() {
			// A refresh is ignored while a request is running; otherwise iniViews runs again and
			// requests the current page.
			if (!isBusying()) {
				iniViews();
			}
		}

		public void onLoadMore() {
			// Goes through the handler, so getComments is started from the main thread with the
			// current page value.
			handler.sendMessage(Common.nMessage(MSG_GET_COMMENT));
		}
	};

	public void getComments(final String id, final int page) {
		new Thread() {
			public void run() {
				getApp().getApi().getPComment(id, page, new IBasicInterface() {
					@Override
					public void onEvent(int event, Exception e) {
						if (event == INetWorkHandler.onStart)
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						else if (event == INetWorkHandler.onFinish)
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							// A success with no result posts nothing, so the list stays unchanged
							// and page does not advance.
							if (svrMsg.getResult() != null)
								handler.sendMessage(Common.nMessage(MSG_GET_COMMENT_OK, svrMsg.getResult()));
						} else {
							handler.sendMessage(Common.nMessage(MSG_GET_COMMENT_FAIL, "error", svrMsg.getErrorMessage()));
						}
					}
				});
			}
		}.start();
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public CommentInfo getCommentInfo() {
		// Created lazily on first use, so the OK branch can append to it without a null check.
		if (commentInfo == null) {
			commentInfo = new CommentInfo();
		}
		return commentInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

}
