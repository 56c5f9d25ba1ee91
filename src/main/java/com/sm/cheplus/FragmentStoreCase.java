/*
 * Fragment that loads the current store's cases and shows them in a grid. The first lazyLoad runs
 * iniViews, which takes the store id from the app's company record and sends MSG_GET_STORE_CASE.
 * The handler then starts getStoreCase on a worker thread, unless the busy flag is set. The
 * worker's callbacks post busy, idle and result messages back to the handler, which binds a new
 * StoreCaseAdapter on success.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sm.adapter.StoreCaseAdapter;
import com.sm.bean.Discount;
import com.sm.bean.StoreCase;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseFragment;

import java.util.ArrayList;

public class FragmentStoreCase extends BaseFragment {

	final int MSG_THREAD_BUSYING = 0x400;

	final int MSG_THREAD_IDEL = 0x401;

	final int MSG_GET_STORE_CASE = 0x701;
	final int MSG_GET_STORE_CASE_OK = 0x702;
	final int MSG_GET_STORE_CASE_FAIL = 0x703;

	private View baseLayout;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	int page = 1;

	GridView gridView;
	StoreCaseAdapter adapter;
	ArrayList<StoreCase> storeCases;
	String storeId;
	ArrayList<Discount> yhList;

	/**
	 * Asks for the list again on each activation until an adapter exists, which happens only after
	 * a successful load has been bound.
	 */
	@Override
	protected void onActivated() {
		if(adapter==null){
			handler.sendEmptyMessage(MSG_GET_STORE_CASE);	
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getBaseLayout() == null) {
			setBaseLayout(inflater.inflate(R.layout.fragment_store_case, container, false));
			isPrepared = true;
			lazyLoad();
		}
		// The cached view is detached from its previous parent, because a view that already has a
		// parent cannot be returned to a new container.
		ViewGroup parent = (ViewGroup) getBaseLayout().getParent();
		if (parent != null) {
			parent.removeView(getBaseLayout());
		}
		return getBaseLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	public void iniViews() {
		setStoreId(getApp().getComBase().getId());
		gridView = (GridView) getBaseLayout().findViewById(R.id.gv_store_case);
		handler.sendEmptyMessage(MSG_GET_STORE_CASE);
	}

	/**
	 * Each call replaces the grid's adapter with a new one over the given list.
	 */
	public void bindDataInfo(ArrayList<StoreCase> storeCases) {
		adapter = new StoreCaseAdapter(getContext(), storeCases);
		gridView.setAdapter(adapter);
	}

	public void getStoreCase(final String id) {
		Thread t = new Thread() {
			@Override
			public void run() {
				getApp().getApi().storeCase(id, new IBasicInterface() {
					@Override
					public void onEvent(int eventID, Exception ex) {
						if (eventID == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (eventID == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						// A successful response with a null result posts nothing. A failed
						// response posts MSG_GET_STORE_CASE_FAIL with the server's error message
						// under "error".
						if (svrMsg.isSuccess()) {
							if (svrMsg.getResult() != null) {
								// The list is stored before MSG_GET_STORE_CASE_OK is posted, so
								// the handler reads it back through getStoreCases().
								setStoreCases(((ArrayList<StoreCase>)svrMsg.getResult()));
								handler.sendEmptyMessage(MSG_GET_STORE_CASE_OK);
							}
						} else {
							handler.sendMessage(Common.nMessage(MSG_GET_STORE_CASE_FAIL, "error", svrMsg.getErrorMessage()));
						}

					}
				});
			}
		};
		t.start();
	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public View getBaseLayout() {
		return baseLayout;
	}

	public void setBaseLayout(View baseLayout) {
		this.baseLayout = baseLayout;
	}

	private boolean busying;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			case MSG_GET_STORE_CASE:
				// Skips the request while the busy flag, set by the onStart status message, is
				// true.
				if (!isBusying()) {
					getStoreCase(getStoreId());
				}
				break;
			case MSG_GET_STORE_CASE_OK:
				bindDataInfo(getStoreCases());
				break;
			}
		}
	};

	public ArrayList<StoreCase> getStoreCases() {
		return storeCases;
	}

	public void setStoreCases(ArrayList<StoreCase> storeCases) {
		this.storeCases = storeCases;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public ArrayList<Discount> getYhList() {
		return yhList;
	}

	public void setYhList(ArrayList<Discount> yhList) {
		this.yhList = yhList;
	}

	@Override
	protected void lazyLoad() {
		// load only once, after the layout exists and the fragment is visible
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			iniViews();
			mHasLoadedOnce = true;
		}
	}

}
