/*
 * Lists the discounts of the current store and opens YHDetailsActivity with a tapped entry's id.
 * Loading follows the same pattern as the other store tabs: the layout is inflated once, lazyLoad
 * runs iniViews on first visibility, and iniViews posts a delayed request. The handler starts
 * getStoreYH on a background thread unless busying is set. The callback replaces the discounts
 * field with the server's list and posts the success message, and the handler builds a fresh
 * adapter over that list. The field is therefore shared between the network thread, the handler
 * and the item click listener.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sm.adapter.YHSimpleAdapter;
import com.sm.bean.Discount;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseFragment;

import java.util.ArrayList;

public class FragmentStoreYH extends BaseFragment {
    YHSimpleAdapter adapter;
    private View baseLayout;
    private boolean busying;
    /**
     * Stays null until a successful response; unlike the comment tab's list, its getter does not
     * create it.
     */
    ArrayList<Discount> discounts;
    private boolean isPrepared;
    ListView listView;
    private boolean mHasLoadedOnce;
    String storeId;
    final int MSG_THREAD_BUSYING = 1024;
    final int MSG_THREAD_IDEL = 1025;
    /**
     * These codes share values with the other tabs' codes, but each tab has its own handler, so
     * they never meet.
     */
    final int MSG_GET_STORE_YH = 1793;
    final int MSG_GET_STORE_YH_OK = 1794;
    final int MSG_GET_STORE_YH_FAIL = 1795;
    /**
     * While busying is true, load requests (MSG_GET_STORE_YH) are discarded rather than queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THREAD_BUSYING:
                    FragmentStoreYH.this.setBusying(true);
                    return;
                case MSG_THREAD_IDEL:
                    FragmentStoreYH.this.setBusying(false);
                    return;
                case MSG_GET_STORE_YH:
                    if (!FragmentStoreYH.this.isBusying()) {
                        FragmentStoreYH.this.getStoreYH(FragmentStoreYH.this.getStoreId());
                        return;
                    }
                    return;
                case MSG_GET_STORE_YH_OK:
                    // Binds whatever list the field holds when this message runs, which is the one
                    // set just before it was posted.
                    FragmentStoreYH.this.bindDataInfo(FragmentStoreYH.this.getDiscounts());
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getBaseLayout() == null) {
            setBaseLayout(inflater.inflate(R.layout.fragment_store_yh, container, false));
            this.isPrepared = true;
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) getBaseLayout().getParent();
        if (parent != null) {
            parent.removeView(getBaseLayout());
        }
        return getBaseLayout();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void iniViews() {
        setStoreId(getApp().getComBase().getId());
        this.listView = (ListView) getBaseLayout().findViewById(R.id.lv_yh);
        // The load request is posted 200 ms later; the handler drops it if a request is already
        // running.
        this.handler.sendEmptyMessageDelayed(MSG_GET_STORE_YH, 200L);
    }

    /**
     * Each call builds a new adapter and replaces the previous one, so the list always shows only
     * the latest response, never an accumulation.
     */
    public void bindDataInfo(ArrayList<Discount> discounts) {
        this.adapter = new YHSimpleAdapter(getContext(), discounts);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the entry up in the field at click time by position. This matches the row
                // only while the field still holds the list that was given to the adapter.
                Discount data = FragmentStoreYH.this.getDiscounts().get(position);
                Common.startActivity(FragmentStoreYH.this.getContext(), YHDetailsActivity.class, "id", data.getId());
            }
        });
    }

    /**
     * getProjects runs on a new thread. Busy and idle are posted around it, and a successful null
     * result posts nothing.
     */
    public void getStoreYH(final String id) {
        new Thread() {
            @Override
            public void run() {
                FragmentStoreYH.this.getApp().getApi().getProjects(id, new IBasicInterface() {
                    @Override
                    public void onEvent(int event, Exception e) {
                        if (event == INetWorkHandler.onStart) {
                            FragmentStoreYH.this.handler.sendEmptyMessage(MSG_THREAD_BUSYING);
                        } else if (event == INetWorkHandler.onFinish) {
                            FragmentStoreYH.this.handler.sendEmptyMessage(MSG_THREAD_IDEL);
                        }
                    }

                    @Override
                    public void onReceiveResponse(SVRInformation svrMsg) {
                        if (svrMsg.isSuccess()) {
                            if (svrMsg.getResult() != null) {
                                // The list is replaced before MSG_GET_STORE_YH_OK is posted, and the
                                // handler binds whatever list the field holds when the message runs.
                                FragmentStoreYH.this.setDiscounts((ArrayList) svrMsg.getResult());
                                FragmentStoreYH.this.handler.sendEmptyMessage(MSG_GET_STORE_YH_OK);
                                return;
                            }
                            return;
                        }
                        // Carries the error text, but the handler has no case for it, so a failed
                        // load leaves the list unchanged.
                        FragmentStoreYH.this.handler.sendMessage(Common.nMessage(MSG_GET_STORE_YH_FAIL, "error", svrMsg.getErrorMessage()));
                    }
                });
            }
        }.start();
    }

    public boolean isBusying() {
        return this.busying;
    }

    public void setBusying(boolean busying) {
        this.busying = busying;
    }

    public View getBaseLayout() {
        return this.baseLayout;
    }

    public void setBaseLayout(View baseLayout) {
        this.baseLayout = baseLayout;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public ArrayList<Discount> getDiscounts() {
        return this.discounts;
    }

    public void setDiscounts(ArrayList<Discount> discounts) {
        this.discounts = discounts;
    }

    @Override
    protected void lazyLoad() {
        if (this.isPrepared && this.isVisible && !this.mHasLoadedOnce) {
            iniViews();
            this.mHasLoadedOnce = true;
        }
    }

    @Override
    protected void onActivated() {
        // Asks again only while no successful load has bound an adapter.
        if (this.adapter == null) {
            this.handler.sendEmptyMessage(MSG_GET_STORE_YH);
        }
    }
}
