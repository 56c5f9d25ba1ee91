/*
 * Loads the user's saved discounts in a single request and shows them in a list whose rows open
 * the detail screen. iniViews sends MSG_GET_FAVS; the handler starts getFavs only when no request
 * is busy, and getFavs calls the API on a new thread, adds the returned rows to the list there and
 * then posts MSG_GET_FAVS_OK so the adapter is built or notified on the main thread. Start and
 * finish events from the request drive the busy flag and the wait dialog.
 */
package com.sm.cheplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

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

public class UserCenterFavsActivity extends BaseActivity implements View.OnClickListener {

  final int MSG_GENRAL_SERVICE_ERROR = 0x0400;
  final int MSG_THREAD_BUSYING = 0x0400;
  /**
   * Resolves to 0x0401, one above MSG_THREAD_BUSYING.
   */
  final int MSG_THREAD_IDEL = MSG_GENRAL_SERVICE_ERROR + 1;

  final int MSG_GET_FAVS = 0x0700;
  final int MSG_GET_FAVS_OK = MSG_GET_FAVS + 1;
  final int MSG_GET_FAVS_FAIL = MSG_GET_FAVS + 2;

  boolean busying;
  XListView listView;
  ArrayList<Discount> list;
  /**
   * Increased after each successful load and sent along by onLoadMore; getFavs itself takes no
   * page.
   */
  int page = 1;

  DiscountAdapter adapter = null;

  @SuppressLint("HandlerLeak") private Handler handler = new Handler() {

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
        break;

      case MSG_GET_FAVS:
        // Skipped while the busy flag, set by an onStart event from the request, is on.
        if (!isBusying()) {
          getFavs();
        }
        break;

      case MSG_GET_FAVS_OK:
        // The first result builds the adapter over the list and sets the click listener; later
        // results only notify the existing adapter.
        if (adapter == null) {
          adapter = new DiscountAdapter(getContext(), getList());
          listView.setAdapter(adapter);
          listView.setOnItemClickListener(mOnItemClickListener);
          listView.scrollTo(0, -10);
        }
        else adapter.notifyDataSetChanged();
        listView.stopRefresh();
        listView.stopLoadMore();
        page++;
        break;

      case MSG_GET_FAVS_FAIL:
        // Here msg.obj carries the whole SVRInformation, not just its error text.
        SVRInformation svrInfo = (SVRInformation)msg.obj;
        // Error code 6001 opens the login screen and closes this one; other error codes change
        // nothing on screen.
        if (svrInfo.getErrorCode().equals("6001")){
            Common.startActivity(getContext(), AccountLoginActivity.class); 
            UserCenterFavsActivity.this.finish();
          }
        break;

      default:
        break;
      }
    }
  };

  private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

    @Override
    public void onRefresh() {
      // iniViews turns both pull gestures off, so these callbacks run only after one of them is
      // turned on again.
      if (!isBusying()) {
        // iniViews resets page and adapter but not the list, so the next result's rows are
        // appended to those already held.
        iniViews();
      }
    }

    @Override
    public void onLoadMore() {
      handler.sendMessage(Common.nMessage(MSG_GET_FAVS, "page", page));
    }
  };

  public PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
      // The row id is used as the index into the list.
      Discount data = getList().get(new Long(id).intValue());
      Common.startActivity(getContext(), YHDetailsActivity.class, new String[] { "id", "type" }, new String[] { data.getId(), data.getType() });
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_usercenter_fav);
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
    getCustomTitle().setTitle("我的收藏");
    getCustomTitle().setLeftButton(R.drawable.fanhui);
    getCustomTitle().getLeftButton().setOnClickListener(this);

    listView = (XListView) findViewById(R.id.list);
    listView.setPullRefreshEnable(false);
    listView.setPullLoadEnable(false);
    listView.setSelector(Common.getResourcesDrawable(this, R.drawable.transparent));
    listView.setXListViewListener(mIXListViewListener);

    // Cleared so the next MSG_GET_FAVS_OK builds a fresh adapter.
    page = 1;
    adapter = null;
    handler.sendEmptyMessage(MSG_GET_FAVS);
  }

  public void bindDataInfo(Object info) {
  }

  /**
   ********************************************************* 网络请求
   *********************************************************
   */
  public void getFavs() {
    new Thread() {
      @Override
      public void run() {
        getApp().getApi().getCollection(new IBasicInterface() {

          @Override
          public void onEvent(int event, Exception errorInfo) {
            if (event == INetWorkHandler.onStart) {
              handler.sendEmptyMessage(MSG_THREAD_BUSYING);
            }
            else if (event == INetWorkHandler.onFinish) {
              handler.sendEmptyMessage(MSG_THREAD_IDEL);
            }
          }

          @Override
          public void onReceiveResponse(SVRInformation svrMsg) {
            if (svrMsg.isSuccess()) {
              if (svrMsg.getResult() != null) {
                // Rows are added on the request thread before MSG_GET_FAVS_OK is posted, so the
                // handler finds them already in the list.
                getList().addAll((ArrayList<Discount>) svrMsg.getResult());
                handler.sendEmptyMessage(MSG_GET_FAVS_OK);
              }
            }
            else {
              handler.sendMessage(Common.nMessage(MSG_GET_FAVS_FAIL, svrMsg));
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

  public ArrayList<Discount> getList() {
    // Created lazily on first use.
    if (list == null) {
      list = new ArrayList<Discount>();
    }
    return list;
  }

  public void setList(ArrayList<Discount> list) {
    this.list = list;
  }
}
