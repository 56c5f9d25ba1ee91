/*
 * Loads the user's comment records page by page into a pull-to-refresh list and opens the detail
 * screen of a tapped record. Each load goes from MSG_GET_COMMENTS through getComments, which calls
 * the API on a new thread; the API's start and finish events and its result come back as messages
 * to the handler, so the list, adapter, page counter and busy flag are changed on the main thread.
 * iniViews also serves as the reset for a pull-to-refresh.
 */
package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sm.adapter.CommentUserAdapter;
import com.sm.bean.Comment;
import com.sm.bean.CommentInfo;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import java.util.ArrayList;

import me.maxwin.view.XListView;

@SuppressLint("ShowToast") public class UserCenterCommentsActivity extends BaseActivity implements View.OnClickListener {

  final int MSG_GENRAL_SERVICE_ERROR = 0x0400;
  final int MSG_THREAD_BUSYING = 0x0400;
  final int MSG_THREAD_IDEL = MSG_THREAD_BUSYING + 1;

  final int MSG_GET_COMMENTS = 0x0700;
  final int MSG_GET_COMMENTS_OK = MSG_GET_COMMENTS + 1;
  final int MSG_GET_COMMENTS_FAIL = MSG_GET_COMMENTS + 2;

  boolean busying;
  XListView listView;
  ArrayList<Comment> list;
  /**
   * Next page to ask for; starts at 1 and grows only after a page arrives, so a failed or empty
   * load asks for the same page again.
   */
  int page = 1;

  CommentUserAdapter adapter = null;

  TextView tvTip;

  @SuppressLint("HandlerLeak") private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_THREAD_BUSYING:
        setBusying(true);
        // The wait dialog stays up until the request's onFinish event posts MSG_THREAD_IDEL.
        showWaittingDlg();
        break;

      case MSG_THREAD_IDEL:
        setBusying(false);
        cancelWaittingDlg();
        // Every request ends here, also one that failed or had no result.
        listView.stopRefresh();
        listView.stopLoadMore();
        break;

      case MSG_GET_COMMENTS:
        tvTip.setVisibility(View.GONE);
        // The current page is read here and passed by value, so the request keeps that number even
        // if page changes while it runs.
        getComments(page);
        break;

      case MSG_GET_COMMENTS_OK:
        // The page's rows come in msg.obj and are added here, on the main thread.
        getList().addAll((ArrayList<Comment>) msg.obj);
        // The first page creates the adapter over the list and sets the click listener; later
        // pages only notify the existing adapter.
        if (adapter == null) {
          adapter = new CommentUserAdapter(getContext(), getList());
          listView.setAdapter(adapter);
          listView.setOnItemClickListener(mOnItemClickListener);
          listView.scrollTo(0, -10);
        }
        else adapter.notifyDataSetChanged();
        listView.stopRefresh();
        listView.stopLoadMore();
        // With three or fewer comments in total, load-more is turned off: a first page of 3 turns
        // it off and page becomes 2; a first page of 10 keeps it on and the next load asks for
        // page 2.
        if (getList().size() <= 3) listView.setPullLoadEnable(false);
        page++;
        break;

      case MSG_GET_COMMENTS_FAIL:
        // The tip is shown only when nothing has loaded yet; a failed later page keeps the rows
        // already shown.
        if (adapter == null) {
          tvTip.setVisibility(View.VISIBLE);
        }
        listView.setPullLoadEnable(false);
        break;

      default:
        break;
      }
    }
  };

  private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

    @Override
    public void onRefresh() {
      // A refresh during a running request is dropped; otherwise iniViews resets page, adapter and
      // list and loads page 1 again.
      if (!isBusying()) {
        iniViews();
      }
    }

    @Override
    public void onLoadMore() {
      // Not checked against the busy flag, unlike onRefresh.
      handler.sendEmptyMessage(MSG_GET_COMMENTS);
    }
  };

  private PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
      // The row id is used as the index into the list, so it must match the comment's position in
      // getList().
      Comment comment = getList().get(Long.valueOf(id).intValue());
      String pid = comment.getPid();
      String qtype = comment.getQtype();
      Common.startActivity(getContext(), YHDetailsActivity.class, new String[] { "id", "type" }, new String[] { pid, qtype });
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_usercenter_comment);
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
    getCustomTitle().setTitle("点评记录");
    getCustomTitle().setLeftButton(R.drawable.fanhui);
    getCustomTitle().getLeftButton().setOnClickListener(this);

    listView = (XListView) findViewById(R.id.list);
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(true);
    listView.setSelector(Common.getResourcesDrawable(this, R.drawable.transparent));
    listView.setXListViewListener(mIXListViewListener);
    tvTip = (TextView) findViewById(R.id.tv_tip);
    tvTip.setVisibility(View.GONE);

    // Reset so the next MSG_GET_COMMENTS_OK builds a new adapter over an empty list, starting
    // again from page 1.
    page = 1;
    adapter = null;
    setList(null);
    listView.setAdapter(null);

    handler.sendEmptyMessage(MSG_GET_COMMENTS);
  }

  public void bindDataInfo(Object info) {
  }

  /**
   ********************************************************* 网络请求 *********************************************************
   */
  public void getComments(final int page) {
    new Thread() {
      @Override
      public void run() {
        getApp().getApi().getUserComment(page, new IBasicInterface() {

          @Override
          public void onEvent(int event, Exception errorInfo) {
            // Only the start and finish events are forwarded; any other event, and its exception,
            // is not passed on.
            if (event == INetWorkHandler.onStart) {
              handler.sendEmptyMessage(MSG_THREAD_BUSYING);
            }
            else if (event == INetWorkHandler.onFinish) {
              handler.sendEmptyMessage(MSG_THREAD_IDEL);
            }
          }

          @Override
          public void onReceiveResponse(SVRInformation svrMsg) {
            // A success with a null result posts nothing, so the list and page stay as they were.
            if (svrMsg.isSuccess()) {
              if (svrMsg.getResult() != null) {
                handler.sendMessage(Common.nMessage(MSG_GET_COMMENTS_OK, ((CommentInfo) svrMsg.getResult()).getComments()));
              }
            }
            else {
              // The error text travels in msg.obj, but the handler's fail case only acts on the
              // message code.
              handler.sendMessage(Common.nMessage(MSG_GET_COMMENTS_FAIL, svrMsg.getErrorMessage()));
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

  public ArrayList<Comment> getList() {
    // Created lazily, so after setList(null) the next call starts a fresh empty list.
    if (list == null) {
      list = new ArrayList<Comment>();
    }
    return list;
  }

  public void setList(ArrayList<Comment> list) {
    this.list = list;
  }
}
