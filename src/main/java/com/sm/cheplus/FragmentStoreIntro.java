/*
 * Shows a store's detail tab: a description, a horizontal strip of tappable images, and a map
 * marker at the store's coordinates. It uses the same pattern as the comment tab: the layout is
 * inflated once, lazyLoad runs iniViews on first visibility, and the handler starts getBaseInfo on
 * a background thread unless a request is already running. The callback saves the result in store
 * before posting the success message. The handler then publishes the store app-wide through
 * setCurrentStoreInfo, where the comment tab reads its scores, and binds the views. Tapping an
 * image opens ImageViewerActivity with that single image's URL.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.bean.StoreInfo;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseFragment;

public class FragmentStoreIntro extends BaseFragment {
    private View baseLayout;
    private boolean busying;
    HorizontalScrollView horizontalScrollView;
    private boolean isPrepared;
    BaiduMap mBaiduMap;
    private boolean mHasLoadedOnce;
    MapView mMapView;
    /**
     * Null until a successful response. onActivated asks for the details again while it stays
     * null.
     */
    StoreInfo store;
    String storeId;
    TextView tvStoreDiscri;
    final int MSG_THREAD_BUSYING = 1024;
    final int MSG_THREAD_IDEL = 1025;
    final int MSG_GET_BASEINFO = 1793;
    final int MSG_GET_BASEINFO_OK = 1794;
    final int MSG_GET_BASEINFO_FAIL = 1795;
    int page = 1;
    /**
     * The URL comes from the view's tag, which bindDataInfo sets for each image, and is passed as
     * a one-element "images" array.
     */
    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = (String) view.getTag();
            Bundle extras = new Bundle();
            extras.putStringArray("images", new String[]{url});
            Common.startActivity(FragmentStoreIntro.this.getContext(), ImageViewerActivity.class, extras);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MSG_GET_BASEINFO_FAIL has no case, so a failure is silently dropped. store stays
            // null and onActivated requests again.
            switch (msg.what) {
                case MSG_THREAD_BUSYING:
                    FragmentStoreIntro.this.setBusying(true);
                    return;
                case MSG_THREAD_IDEL:
                    FragmentStoreIntro.this.setBusying(false);
                    return;
                case MSG_GET_BASEINFO:
                    if (!FragmentStoreIntro.this.isBusying()) {
                        FragmentStoreIntro.this.getBaseInfo(FragmentStoreIntro.this.getStoreId());
                        return;
                    }
                    return;
                case MSG_GET_BASEINFO_OK:
                    // Publishing before binding means the comment tab's onActivated can fill its
                    // score header even if binding later fails.
                    FragmentStoreIntro.this.getApp().setCurrentStoreInfo(FragmentStoreIntro.this.getStore());
                    FragmentStoreIntro.this.bindDataInfo(FragmentStoreIntro.this.getStore());
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getBaseLayout() == null) {
            setBaseLayout(inflater.inflate(R.layout.fragment_store_intro, container, false));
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
    }

    public void iniViews() {
        // The request is posted at once, with no delay, after the map view and its controller are
        // looked up.
        setStoreId(getApp().getComBase().getId());
        this.tvStoreDiscri = (TextView) getBaseLayout().findViewById(R.id.tv_store_discri);
        this.horizontalScrollView = (HorizontalScrollView) getBaseLayout().findViewById(R.id.hsv_images);
        this.mMapView = (MapView) getBaseLayout().findViewById(R.id.bmapView);
        this.mBaiduMap = this.mMapView.getMap();
        this.mMapView.showZoomControls(false);
        this.handler.sendEmptyMessage(MSG_GET_BASEINFO);
    }

    /**
     * Each image is inflated from adapter_storeimage, tagged with its URL for the click listener,
     * loaded asynchronously by ImageLoader, and appended to pnl_images. The container is not
     * cleared first, so every call adds a full set of images.
     */
    public void bindDataInfo(StoreInfo store) {
        this.tvStoreDiscri.setText(store.getDiscri());
        // An empty image list adds nothing to the strip, but the marker and map position are still
        // set.
        for (int i = 0; i < store.getImages().size(); i++) {
            ImageView imageView = (ImageView) View.inflate(getContext(), R.layout.adapter_storeimage, null);
            imageView.setTag(store.getImages().get(i).getUrl());
            imageView.setClickable(true);
            imageView.setOnClickListener(this.mImageClickListener);
            ImageLoader.getInstance().displayImage(store.getImages().get(i).getUrl(), imageView);
            ((ViewGroup) this.horizontalScrollView.findViewById(R.id.pnl_images)).addView(imageView);
        }
        // LatLng takes latitude first, then longitude.
        LatLng point = new LatLng(store.getLat(), store.getLng());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_dest_lt_new_location);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        this.mBaiduMap.addOverlay(option);
        // Centers the map on the marker at zoom level 15, after the marker overlay has been added.
        this.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 15.0f));
    }

    /**
     * storeDetails runs on a new thread. Its callbacks post busy/idle around the call and set
     * store only on a non-null successful result.
     */
    public void getBaseInfo(final String id) {
        new Thread() {
            @Override
            public void run() {
                FragmentStoreIntro.this.getApp().getApi().storeDetails(id, new IBasicInterface() {
                    @Override
                    public void onEvent(int event, Exception e) {
                        if (event == INetWorkHandler.onStart) {
                            FragmentStoreIntro.this.handler.sendEmptyMessage(MSG_THREAD_BUSYING);
                        } else if (event == INetWorkHandler.onFinish) {
                            FragmentStoreIntro.this.handler.sendEmptyMessage(MSG_THREAD_IDEL);
                        }
                    }

                    @Override
                    public void onReceiveResponse(SVRInformation svrMsg) {
                        if (svrMsg.isSuccess()) {
                            if (svrMsg.getResult() != null) {
                                // store is set before MSG_GET_BASEINFO_OK is posted, so the handler
                                // reads the new value.
                                FragmentStoreIntro.this.setStore((StoreInfo) svrMsg.getResult());
                                FragmentStoreIntro.this.handler.sendEmptyMessage(MSG_GET_BASEINFO_OK);
                                return;
                            }
                            return;
                        }
                        // Posted with the error text, but the handler has no case for this code,
                        // so nothing changes on screen.
                        FragmentStoreIntro.this.handler.sendMessage(Common.nMessage(MSG_GET_BASEINFO_FAIL, "error", svrMsg.getErrorMessage()));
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

    public StoreInfo getStore() {
        return this.store;
    }

    public void setStore(StoreInfo store) {
        this.store = store;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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
        // Only a missing store triggers a request; if the details already loaded, activating the
        // tab does nothing.
        if (this.store == null) {
            this.handler.sendEmptyMessage(MSG_GET_BASEINFO);
        }
    }
}
