package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sm.bean.Knowledge;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

/**
 * One car-knowledge article. Title, author and date come with the launching intent ("title",
 * "author", "datetime"); the HTML body is fetched by the "id" extra.
 */
public class KnowledgeDetailsActivity extends BaseActivity implements View.OnClickListener {
	final int MSG_THREAD_BUSYING = 0x900;
	final int MSG_THREAD_IDEL = 0x901;
	final int MSG_GET_KNOWLEDGE_DETAILS = 0x700 + 1;
	final int MSG_GET_KNOWLEDGE_DETAILS_OK = 0x700 + 2;
	final int MSG_GET_KNOWLEDGE_DETAILS_FAIL = 0x700 + 3;

	WebView mWebView = null;

	Knowledge knowledge;
	boolean busying;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_knowledge_details);
		setId(getIntent().getStringExtra("id"));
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
		getCustomTitle().setTitle("知识详情");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_from)).setText(getIntent().getStringExtra("author"));
		((TextView) findViewById(R.id.tv_dt)).setText(getIntent().getStringExtra("datetime"));
		mWebView = (WebView) findViewById(R.id.webView);

		handler.sendEmptyMessage(MSG_GET_KNOWLEDGE_DETAILS);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_KNOWLEDGE_DETAILS:
				getKnowledgeDetails(getId());
				break;
			case MSG_GET_KNOWLEDGE_DETAILS_OK:
				loadHtml(null, getKnowledge().getContent());
				break;
			case MSG_GET_KNOWLEDGE_DETAILS_FAIL:
				showDialog("无法获取知识详情", null);
				break;
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			default:
				break;
			}
		};
	};

	public void getKnowledgeDetails(final String id) {
		new Thread() {
			public void run() {
				getApp().getApi().getKnowledgeDetails(id, new IBasicInterface() {

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							if (svrMsg.getResult() != null) {
								setKnowledge((Knowledge) svrMsg.getResult());
								handler.sendEmptyMessage(MSG_GET_KNOWLEDGE_DETAILS_OK);
							}
						} else {
							handler.sendMessage(Common.nMessage(MSG_GET_KNOWLEDGE_DETAILS_FAIL, "error", svrMsg.getErrorMessage()));
						}
					}

					@Override
					public void onEvent(int event, Exception exception) {
						// 4097: request started, 4101: request finished
						if (event == 4097) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (event == 4101) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}
				});
			};
		}.start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadHtml(String baseURL, String html) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadDataWithBaseURL(baseURL, html, "text/html", "utf-8", null);
	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Knowledge getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(Knowledge knowledge) {
		this.knowledge = knowledge;
	}
}
