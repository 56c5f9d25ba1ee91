/*
 * Fetches an article body on a worker thread and shows it through a Handler. iniViews posts the
 * fetch message, and the handler then starts a thread that calls the API. The callback stores the
 * result in knowledge and posts success or failure back. On success the handler loads the HTML
 * into the WebView on the main thread; on failure it shows a dialog with fixed text.
 */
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
	/**
	 * Message codes the handler below switches on; they only need to differ from each other.
	 */
	final int MSG_GET_KNOWLEDGE_DETAILS = 0x700 + 1;
	final int MSG_GET_KNOWLEDGE_DETAILS_OK = 0x700 + 2;
	final int MSG_GET_KNOWLEDGE_DETAILS_FAIL = 0x700 + 3;

	WebView mWebView = null;

	/**
	 * Written on the worker thread before the success message is sent, and read by the handler
	 * only after that message arrives.
	 */
	Knowledge knowledge;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_knowledge_details);
		id = getIntent().getStringExtra("id");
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

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread. Messages therefore run where the WebView and dialogs may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_KNOWLEDGE_DETAILS:
				getKnowledgeDetails(id);
				break;
			case MSG_GET_KNOWLEDGE_DETAILS_OK:
				loadHtml(null, knowledge.getContent());
				break;
			case MSG_GET_KNOWLEDGE_DETAILS_FAIL:
				showDialog("无法获取知识详情", null);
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
							// A success with a null result sends no message, so the page keeps
							// only the header text taken from the intent.
							if (svrMsg.getResult() != null) {
								knowledge = (Knowledge) svrMsg.getResult();
								handler.sendEmptyMessage(MSG_GET_KNOWLEDGE_DETAILS_OK);
							}
						} else {
							handler.sendMessage(Common.nMessage(MSG_GET_KNOWLEDGE_DETAILS_FAIL, "error", svrMsg.getErrorMessage()));
						}
					}

					@Override
					public void onEvent(int event, Exception exception) {
					}
				});
			};
		}.start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadHtml(String baseURL, String html) {
		// JavaScript is enabled before loading, so scripts in the article body run. With a null
		// base URL, relative paths in the HTML do not resolve to any server.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadDataWithBaseURL(baseURL, html, "text/html", "utf-8", null);
	}
}
