/*
 * Shows a store's comments in a pull-to-refresh list that loads one page per request. The layout
 * is inflated once and kept; lazyLoad runs iniViews the first time the fragment is prepared and
 * visible, and iniViews posts a delayed load request to handler. The handler starts
 * getStoreComment on a background thread unless busying is set, and the API callbacks only post
 * messages back: busy and idle around the request, then the page's rows or a failure. On success
 * the handler appends the rows to the comments list, builds or refreshes the adapter, and advances
 * page, so page, busying and comments change only on the handler's thread.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sm.adapter.CommentAdapter;
import com.sm.bean.Comment;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseFragment;

import java.util.ArrayList;

import me.maxwin.view.XListView;

public class FragmentStoreComment extends BaseFragment {
    /**
     * Null until the first successful page; onActivated uses the null check to decide whether a
     * load is still needed.
     */
    CommentAdapter adapter;
    private View baseLayout;
    /**
     * Set and cleared only by the API events relayed through handler. While it is true, load
     * requests (MSG_GET_STORE_COMMENT) are dropped, not queued.
     */
    private boolean busying;
    ArrayList<Comment> comments;
    /**
     * Set once the layout exists, so lazyLoad never runs iniViews before the views it looks up
     * have been inflated.
     */
    private boolean isPrepared;
    XListView listView;
    /**
     * Makes lazyLoad run iniViews at most once; a pull-to-refresh calls iniViews directly and
     * bypasses this flag.
     */
    private boolean mHasLoadedOnce;
    RatingBar ratingBar;
    String storeId;
    TextView tvScoreEnv;
    TextView tvScorePrice;
    TextView tvScoreService;
    /**
     * The message codes only need to differ from each other within this handler; the sibling
     * fragments reuse the same values without clashing because each has its own handler.
     */
    final int MSG_THREAD_BUSYING = 1024;
    final int MSG_THREAD_IDEL = 1025;
    final int MSG_GET_STORE_COMMENT = 1793;
    final int MSG_GET_STORE_COMMENT_OK = 1794;
    final int MSG_GET_STORE_COMMENT_FAIL = 1795;
    /**
     * Next page to request, starting at 1. It only grows on a successful page, so after a failure
     * the next request asks for the same page again.
     */
    int page = 1;
    /**
     * Created with no Looper argument, so messages run on the thread that constructed the
     * fragment, which is where the views are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THREAD_BUSYING:
                    FragmentStoreComment.this.setBusying(true);
                    return;
                case MSG_THREAD_IDEL:
                    FragmentStoreComment.this.setBusying(false);
                    // Runs on every finished request, success or failure, so the pull indicators
                    // always close once the API reports it is done.
                    FragmentStoreComment.this.listView.stopRefresh();
                    FragmentStoreComment.this.listView.stopLoadMore();
                    return;
                case MSG_GET_STORE_COMMENT:
                    if (!FragmentStoreComment.this.isBusying()) {
                        // The request uses the page field, not the "page" value carried in the
                        // message, so the value passed by iniViews or onLoadMore does not choose
                        // the page.
                        FragmentStoreComment.this.getStoreComment(FragmentStoreComment.this.getStoreId(), FragmentStoreComment.this.page);
                        return;
                    }
                    return;
                // The page's rows come in the message and are appended here, on the handler's
                // thread. The first success builds the adapter over the same list object that
                // getComments() returns; later successes append into that list and notify.
                case MSG_GET_STORE_COMMENT_OK:
                    FragmentStoreComment.this.getComments().addAll((ArrayList) msg.obj);
                    if (FragmentStoreComment.this.adapter == null) {
                        FragmentStoreComment.this.adapter = new CommentAdapter(FragmentStoreComment.this.getContext(), FragmentStoreComment.this.getComments(), R.layout.adapter_comment_girdline);
                        FragmentStoreComment.this.listView.setAdapter(FragmentStoreComment.this.adapter);
                        FragmentStoreComment.this.listView.setOnItemClickListener(FragmentStoreComment.this.mOnItemClickListener);
                        FragmentStoreComment.this.listView.scrollTo(0, -10);
                    } else {
                        FragmentStoreComment.this.adapter.notifyDataSetChanged();
                    }
                    FragmentStoreComment.this.listView.setVisibility(View.VISIBLE);
                    // For example, after pages 1 and 2 load, page is 3 and the next load-more asks
                    // for page 3.
                    FragmentStoreComment.this.page++;
                    return;
                // On failure the list is hidden. Comments that were already loaded stay in the
                // list.
                case MSG_GET_STORE_COMMENT_FAIL:
                    FragmentStoreComment.this.listView.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        }
    };
    private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh during a request is ignored. Otherwise iniViews looks up the views again,
            // hides the list and posts a new request.
            if (!FragmentStoreComment.this.isBusying()) {
                FragmentStoreComment.this.iniViews();
            }
        }

        @Override
        public void onLoadMore() {
            // Posted without a busy check here; the handler drops it if a request is still
            // running.
            FragmentStoreComment.this.handler.sendMessage(Common.nMessage(MSG_GET_STORE_COMMENT, "page", FragmentStoreComment.this.page));
        }
    };
    public PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only on the first call keeps the loaded list and adapter when the fragment's
        // view is created again.
        if (getBaseLayout() == null) {
            setBaseLayout(inflater.inflate(R.layout.fragment_store_comment, container, false));
            this.isPrepared = true;
            lazyLoad();
        }
        // A View can have only one parent, so the kept layout is detached from any earlier
        // container before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) getBaseLayout().getParent();
        if (parent != null) {
            parent.removeView(getBaseLayout());
        }
        return getBaseLayout();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The list stays hidden until the first successful load shows it. The
     * score header is filled only if the intro tab has already published the store info; otherwise
     * onActivated fills it later.
     */
    public void iniViews() {
        // This tab takes its id from getGid(), while the intro and discount tabs use getId().
        setStoreId(getApp().getComBase().getGid());
        this.ratingBar = (RatingBar) getBaseLayout().findViewById(R.id.rk_p_score);
        this.tvScoreService = (TextView) getBaseLayout().findViewById(R.id.tv_service_count);
        this.tvScorePrice = (TextView) getBaseLayout().findViewById(R.id.tv_service_price);
        this.tvScoreEnv = (TextView) getBaseLayout().findViewById(R.id.tv_service_surroundings);
        this.listView = (XListView) getBaseLayout().findViewById(R.id.list);
        this.listView.setPullRefreshEnable(true);
        this.listView.setPullLoadEnable(true);
        this.listView.setSelector(Common.getResourcesDrawable(getContext(), R.drawable.transparent));
        this.listView.setXListViewListener(this.mIXListViewListener);
        this.listView.setVisibility(View.GONE);
        if (getApp().getCurrentStoreInfo() != null) {
            this.tvScoreService.setText(String.format("服务:%s", getApp().getCurrentStoreInfo().getScoreSer()));
            this.tvScorePrice.setText(String.format("价格:%s", getApp().getCurrentStoreInfo().getScorePri()));
            this.tvScoreEnv.setText(String.format("环境:%s", getApp().getCurrentStoreInfo().getScoreEnv()));
            this.ratingBar.setRating(Common.formatRatting(getApp().getCurrentStoreInfo().getScoreAve()));
        }
        // Requested 300 ms later rather than at once; the handler then checks busying before
        // starting the thread.
        this.handler.sendMessageDelayed(Common.nMessage(MSG_GET_STORE_COMMENT, "page", 1), 300L);
    }

    /**
     * The network call runs on a new thread each time. Its callbacks only post messages, so every
     * view and field change happens later on the handler's thread.
     */
    public void getStoreComment(final String id, final int page) {
        new Thread() {
            @Override
            public void run() {
                FragmentStoreComment.this.getApp().getApi().getCOMComments(id, page, new IBasicInterface() {
                    @Override
                    public void onEvent(int event, Exception e) {
                        if (event == INetWorkHandler.onStart) {
                            FragmentStoreComment.this.handler.sendEmptyMessage(MSG_THREAD_BUSYING);
                        } else if (event == INetWorkHandler.onFinish) {
                            FragmentStoreComment.this.handler.sendEmptyMessage(MSG_THREAD_IDEL);
                        }
                    }

                    @Override
                    public void onReceiveResponse(SVRInformation svrMsg) {
                        if (svrMsg.isSuccess()) {
                            // A success with a null result posts nothing, so the list keeps its
                            // current contents.
                            if (svrMsg.getResult() != null) {
                                // The rows go to the handler in MSG_GET_STORE_COMMENT_OK, so the
                                // adapter's list changes only on its thread.
                                FragmentStoreComment.this.handler.sendMessage(Common.nMessage(MSG_GET_STORE_COMMENT_OK, svrMsg.getResult()));
                                return;
                            }
                            return;
                        }
                        // The error text travels in the message, but the handler's failure case
                        // only hides the list and does not read it.
                        FragmentStoreComment.this.handler.sendMessage(Common.nMessage(MSG_GET_STORE_COMMENT_FAIL, "error", svrMsg.getErrorMessage()));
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

    /**
     * Creates the list on first use, so the handler can append to it before any adapter exists.
     */
    public ArrayList<Comment> getComments() {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        return this.comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    @Override
    protected void lazyLoad() {
        // All three conditions must hold. onCreateView calls this once the layout is ready, and
        // BaseFragment can call it again when visibility changes.
        if (this.isPrepared && this.isVisible && !this.mHasLoadedOnce) {
            iniViews();
            this.mHasLoadedOnce = true;
        }
    }

    @Override
    protected void onActivated() {
        // Refreshes the score header each time the tab is activated, picking up store info that
        // the intro tab may have published after iniViews ran.
        if (getApp().getCurrentStoreInfo() != null) {
            this.tvScoreService.setText(String.format("服务:%s", getApp().getCurrentStoreInfo().getScoreSer()));
            this.tvScorePrice.setText(String.format("价格:%s", getApp().getCurrentStoreInfo().getScorePri()));
            this.tvScoreEnv.setText(String.format("环境:%s", getApp().getCurrentStoreInfo().getScoreEnv()));
            this.ratingBar.setRating(Common.formatRatting(getApp().getCurrentStoreInfo().getScoreAve()));
        }
        // A request is sent only while no page has loaded yet. Once the adapter exists, further
        // pages come only from load-more.
        if (this.adapter == null) {
            this.handler.sendMessage(Common.nMessage(MSG_GET_STORE_COMMENT, "page", this.page));
        }
    }
}
