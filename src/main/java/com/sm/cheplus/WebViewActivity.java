/*
 * Shows a web page in a ProgressWebView, taking the address and title from the starting intent's
 * url and title extras. onCreate reads both extras before iniViews, which sets the title and back
 * button and passes the address to bindDataInfo. bindDataInfo turns on JavaScript and a download
 * listener, then loads the page.
 */
package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;

import com.sm.view.BaseActivity;
import com.sm.view.ProgressWebView;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

  final int MSG_SHOW_USER_INFO = 0x1001;

  private String url, name;
  private ProgressWebView webview;

  @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
    // No message code is handled.
    public void handleMessage(Message msg) {
      switch (msg.what) {
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_webview);
    // Both extras may be absent, in which case getStringExtra gives null for the address and
    // title.
    this.url = getIntent().getStringExtra("url");
    this.name = getIntent().getStringExtra("title");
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
    getCustomTitle().setTitle(name);
    getCustomTitle().setLeftButton("", R.drawable.fanhui);
    getCustomTitle().getLeftButton().setOnClickListener(this);
    bindDataInfo(this.url);
  }

  public void bindDataInfo(String url) {
    webview = (ProgressWebView) findViewById(R.id.webview);
    webview.getSettings().setJavaScriptEnabled(true);
    webview.setDownloadListener(new DownloadListener() {

      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only http and https download links are handed to another app through ACTION_VIEW; any
        // other scheme is ignored.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
      }
    });
    webview.loadUrl(url);
  }
}
