/*
 * Shows a paged, pull-to-refresh list of events with two tabs, one requesting type "1" and the
 * other type "0". Each request runs on its own thread and posts its rows to the Handler tagged
 * with the type and page it asked for. The handler appends them to the shared events list, builds
 * the adapter on the first page and advances page. A tab click or a refresh clears the list,
 * adapter and page before asking again, and tapping an item opens the details screen with that
 * event's id.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sm.adapter.EventAdapter;
import com.sm.bean.Event;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import java.util.ArrayList;

import me.maxwin.view.XListView;

public class ActionListActivity extends BaseActivity implements View.OnClickListener {
	final int MSG_THREAD_BUSYING = 0x900;
	final int MSG_THREAD_IDEL = 0x901;
	final int MSG_GET_HOTACTION = 0x700 + 1;
	final int MSG_GET_HOTACTION_OK = 0x700 + 2;
	final int MSG_GET_HOTACTION_FAIL = 0x700 + 3;
	
	XListView listView;
	EventAdapter adapter;
	
	ArrayList<Event> events;
	
	boolean busying;
	
	/**
	 * Next page to request: it starts at 1 and grows by one after each page is added.
	 */
	int page = 1;
	/**
	 * "1" and "0" pick the two tabs; iniViews highlights the tab that matches this value.
	 */
	String type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_list);
		iniViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_event_cheplus:
			setButtonState(v.getId());
			setType("1");
			setPage(1);
			// With the adapter and list dropped, the next accepted OK message builds a fresh
			// adapter over a new list.
			adapter = null;
			setEvents(null);
			listView.setAdapter(null);
			handler.sendEmptyMessage(MSG_GET_HOTACTION);
			break;
		case R.id.tv_event_sj:
			setButtonState(v.getId());
			setType("0");
			setPage(1);
			adapter = null;
			setEvents(null);
			listView.setAdapter(null);
			handler.sendEmptyMessage(MSG_GET_HOTACTION);
			break;
		case R.id.title_btn_left:
			finish();
			break;
		}
	}
	
	
	public void iniViews() {
		getCustomTitle().setTitle("活动");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setSelector(Common.getResourcesDrawable(this, R.drawable.transparent));
		listView.setXListViewListener(mIXListViewListener);
		listView.setOnItemClickListener(mOnItemClickListener);
		setButtonState("0".equals(getType()) ? R.id.tv_event_sj : R.id.tv_event_cheplus);
		handler.sendEmptyMessage(MSG_GET_HOTACTION);
	}

	public void bindDataInfo(Object data) {
	}

	
	/**
	 * Sets both tab labels to dark grey, then colors the chosen one orange.
	 */
	private void setButtonState(int ButtonId){
		int[] btnIds = new int[]{R.id.tv_event_cheplus,R.id.tv_event_sj};
		for(int i = 0; i< btnIds.length; i++){
			((TextView)findViewById(btnIds[i])).setTextColor(0xFF333333);
		}
		((TextView)findViewById(ButtonId)).setTextColor(Common.getResourcesColor(getContext(),R.color.text_orange));
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_HOTACTION:
				getHotActions(getType(),getPage());
				break;
			case MSG_GET_HOTACTION_OK:
				// Rows asked for another tab or page than the one now wanted (a tab switch or a
				// refresh came in between) are dropped. getEvents creates the list when it is null,
				// so the first page after a tab switch fills a new list.
				if(!getType().equals(msg.getData().getString("type")) || getPage() != msg.getData().getInt("page")){
					break;
				}
				getEvents().addAll((ArrayList<Event>)msg.obj);
				if(adapter == null){
					adapter = new EventAdapter(getContext(), getEvents());
					listView.setAdapter(adapter);
					listView.scrollBy(0, -10);
				}else{
					adapter.notifyDataSetChanged();	
				}
				// Example: after page 1 of type "1" arrives, page becomes 2, so the next load-more
				// asks for page 2 and a late reply still tagged page 1 is dropped.
				setPage(getPage() + 1);
				break;
			case MSG_GET_HOTACTION_FAIL:
				// A failed request turns off load-more for this list; a refresh turns it on again
				// through iniViews.
				listView.setPullLoadEnable(false);
				break;
			case MSG_THREAD_BUSYING:
				setBusying(true);
				showWaittingDlg();
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				cancelWaittingDlg();
				// Both the refresh and load-more indicators stop on the idle event, whether the
				// request succeeded or failed.
				if(listView != null){
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;
			default:
				break;
			}
		};
	};
	
	public void getHotActions(final String type,final int page){
		new Thread(){
			public void run() {
				getApp().getApi().getEvent(type,page, new IBasicInterface() {
					
					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if(svrMsg.isSuccess()){
							if(svrMsg.getResult() != null){
								// The rows go to the handler with the type and page they were
								// asked for; the list is changed only on the main thread.
								Message ok = Common.nMessage(MSG_GET_HOTACTION_OK, new String[]{"type","page"}, new Object[]{type, page});
								ok.obj = svrMsg.getResult();
								handler.sendMessage(ok);
							}
						}else{
							handler.sendMessage(Common.nMessage(MSG_GET_HOTACTION_FAIL, "error",svrMsg.getErrorMessage()));
						}
					}
					
					@Override
					public void onEvent(int event, Exception exception) {
						if(event == INetWorkHandler.onStart){
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						}else if(event == INetWorkHandler.onFinish){
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}
				});
			};
		}.start();
	}
	

	public PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
				long id) {
			// The item id is taken as an index into events, narrowed from long to int.
			Event data = getEvents().get(new Long(id).intValue());
			Common.startActivity(getContext(), ActionDetailsActivity.class, "id",data.getId());
		}
	};
	
	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// A refresh is ignored while a request runs; otherwise the current type reloads from
			// page 1 into a new list, and iniViews re-enables load-more.
			if(!isBusying()){
				setPage(1);
				adapter = null;
				setEvents(null);
				listView.setAdapter(null);
				iniViews();
			}
		}
		
		@Override
		public void onLoadMore() {
			// Load-more asks for the current page of the current type; page was already advanced
			// by the last accepted OK message.
			handler.sendMessage(Common.nMessage(MSG_GET_HOTACTION));
		}
	};
	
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


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Never returns null: a null list is replaced by a new empty one, which is why setEvents(null)
	 * works as a reset.
	 */
	public ArrayList<Event> getEvents() {
		if(events == null){
			events = new ArrayList<Event>();
		}
		return events;
	}

	public void setEvents(ArrayList<Event> events) {
		this.events = events;
	}
}
