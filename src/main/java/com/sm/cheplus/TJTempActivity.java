/*
 * Shows a paged list of discount offers with pull-to-refresh and load-more, plus category
 * shortcuts. Each fetch runs getDiscounts on a worker thread. Its callback posts busy or idle
 * events and the page of results to the Handler. The Handler appends rows to one shared list and
 * moves the page counter forward. Refresh clears the list, the adapter and the page, then re-runs
 * iniViews to fetch page 1 again. Category taps open YHListActivity with a filter and close this
 * screen; row taps open the offer's details.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

/**
 * 特价
 */
public class TJTempActivity extends BaseActivity implements View.OnClickListener {

	final int MSG_THREAD_BUSYING = 1024;
	final int MSG_THREAD_IDEL =1025;
	/**
	 * Derived codes: MSG_GET_TJ is 1025+767 = 1792, OK is 1793 and FAIL is 1794.
	 */
	final int MSG_GET_TJ = MSG_THREAD_IDEL+767;
	final int MSG_GET_TJ_OK = MSG_GET_TJ+1;
	final int MSG_GET_TJ_FAIL = MSG_GET_TJ+2;
	boolean isBusying;
	ArrayList<Discount> list;
	XListView listView;
	DiscountAdapter adapter = null;
	/**
	 * The next page to request. It starts at 1 and goes up only after a successful page is
	 * appended, so a failed or empty load asks for the same page again.
	 */
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tj_temp);
		iniViews();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case MSG_THREAD_BUSYING:
				setBusying(true);
				showWaittingDlg();
				break;
			case MSG_THREAD_IDEL:
				//异步处理完毕
				setBusying(false);
				// The idle event also ends both pull gestures' animations, whichever one started
				// the fetch.
				cancelWaittingDlg();
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;
			case MSG_GET_TJ:
				if(!isBusying()){
					// Only qtype ("2") and the current page are set. Every other filter is sent as
					// an empty string.
					getDiscounts("", "", "", "2", "", "", page);
				}
				break;
			case MSG_GET_TJ_OK:
				// The page's rows are appended here. The first success binds the adapter to the list
				// instance from getList(). Later pages are appended to that same instance, so only a
				// change notification is needed.
				getList().addAll((ArrayList<Discount>)msg.obj);
				if(adapter==null){
					adapter = new DiscountAdapter(getContext(), getList());
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(mOnItemClickListener);
					listView.scrollTo(0, -10);
				}else{
					adapter.notifyDataSetChanged();
				}
				// Example: after the first success, page goes from 1 to 2, so the next load-more
				// asks for page 2.
				page++;
				break;
			default:break;
			}
		}
	};
	
	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() { // 下拉刷新
			// Refresh starts again from page 1 with a new list, then re-runs iniViews, which
			// queues MSG_GET_TJ.
			if (isBusying())
				return;
			// The order matters: adapter is nulled and the list dropped, so the first page after
			// refresh builds a new adapter over a fresh list.
			page = 1;
			adapter = null;
			setList(null);
			listView.setAdapter(null);
			iniViews();
		}

		@Override
		public void onLoadMore() { // 加载更多
			// Sent through the Handler, where it is ignored while a fetch is busy.
			handler.sendMessage(Common.nMessage(MSG_GET_TJ));
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.tv_xc://洗车
			// The tapped view's hint text becomes yhqtype; the fixed Chinese label becomes
			// secondFilter.
			Common.startActivity(TJTempActivity.this, YHListActivity.class, Common.nBundle(
					new String[] { "type", "yhqtype", "secondFilter" },
					new String[] { "2", ((TextView)v).getHint().toString(), "洗车" }));
			// Each category tap replaces this screen, so back does not return here.
			finish();
			break;
		case R.id.tv_dl://打蜡
			Common.startActivity(TJTempActivity.this, YHListActivity.class, Common.nBundle(
					new String[] { "type", "yhqtype", "secondFilter" },
					new String[] { "2", ((TextView)v).getHint().toString(), "打蜡" }));
			finish();
			break;
		case R.id.tv_nsqx://内饰清洗
			Common.startActivity(TJTempActivity.this, YHListActivity.class, Common.nBundle(
					new String[] { "type", "yhqtype", "secondFilter" },
					new String[] { "2", ((TextView)v).getHint().toString(), "内饰清洗" }));
			finish();
			break;
		case R.id.tv_qt://其他
			Common.startActivity(TJTempActivity.this, YHListActivity.class, Common.nBundle(
					new String[] { "type", "yhqtype", "secondFilter" },
					new String[] { "2", ((TextView)v).getHint().toString() , "其他"}));
			finish();
			break;
		default:break;
		}
		
	}

	/**
	  * 初始化数据
	  */
	public void iniViews(){
		getCustomTitle().setTitle("特价");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		// iniViews runs again on every refresh, so these set-up calls and listener assignments
		// repeat each time.
		listView = (XListView) findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setSelector(Common.getResourcesDrawable(this,
				R.drawable.transparent));
		listView.setXListViewListener(mIXListViewListener);
		// Queues the first fetch, so data loading begins as soon as the views are set up.
		handler.sendEmptyMessage(MSG_GET_TJ);
	}

	public void bindDataInfo(final Object data) {
		
	}
	
	/**
	 * The page argument hides the field of the same name. The caller passes the field's current
	 * value.
	 */
	public void getDiscounts(final String keyword,final String areaId,final String yhqType,final String qtype,final String selectType,
			final String comgid,final int page) {
		new Thread() {
            @Override
            public void run() {
            IBasicInterface call = new IBasicInterface() {
            
            	@Override
            	public void onReceiveResponse(SVRInformation svrMsg) {
            		if(svrMsg.isSuccess()){
	            		// A successful reply with a null result posts nothing, so page is not
	            		// advanced.
	            		if (svrMsg.getResult() != null){
	            			// The rows go to the handler, which appends them on the main thread.
	        				handler.sendMessage(Common.nMessage(MSG_GET_TJ_OK, svrMsg.getResult()));
	            		}
            		}else{
            			// The failure message is built with an extra "error" argument, unlike the
            			// OK message.
            			handler.sendMessage(Common.nMessage(MSG_GET_TJ_FAIL,"error",svrMsg.getErrorMessage()));
            		}
           }
 	
           @Override
           public void onEvent(int event, Exception e) {
           	if(event==INetWorkHandler.onStart){
           		handler.sendEmptyMessage(MSG_THREAD_BUSYING);
           	}else if(event == INetWorkHandler.onFinish){
           		handler.sendEmptyMessage(MSG_THREAD_IDEL);
           	}
           }
          	};
 	            
           // Runs on the worker thread; the callback above only posts to the Handler.
           getApp().getApi().getDiscounts(keyword,areaId,yhqType,qtype,selectType,comgid,page, call);
	     }
	 	        }.start();
	 		
	 	}

	public boolean isBusying() {
		return isBusying;
	}

	public void setBusying(boolean isBusying) {
		this.isBusying = isBusying;
	}


	/**
	 * Created lazily, so after setList(null) the next call returns a new empty list. The adapter
	 * is built over that list.
	 */
	public ArrayList<Discount> getList() {
		if(list==null){
			list = new ArrayList<Discount>();
		}
		return list;
	}

	public void setList(ArrayList<Discount> list) {
		this.list = list;
	}
	public PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// The clicked row's id, narrowed to int, is used as the index into the list, not its
			// position.
			Discount discount = getList().get(new Long(id).intValue());
			Common.startActivity(getContext(), YHDetailsActivity.class,
					new String[] { "id", "type" }, new String[] { discount.getId(), discount.getType() });
		}
	};
}
