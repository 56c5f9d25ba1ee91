/*
 * Shows one discount offer: it reads an id and type from the launching intent, fetches the offer's
 * details on a background thread, and fills the price, rating, store, other-offers, HTML
 * description and comment views from the result. Every network call (details, coupon pick,
 * favorite add and remove) runs on its own thread and reports back only by posting messages to the
 * shared handler, which does all UI work on the main thread. The onStart and onFinish events
 * toggle the busying flag and the waiting dialog. yhDetails is set only when the details message
 * arrives, and most click actions read it, so they rely on that load having finished.
 */
package com.sm.cheplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.adapter.CommentAdapter;
import com.sm.adapter.YHSimpleAdapter;
import com.sm.bean.PickService;
import com.sm.bean.YHDetails;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class YHDetailsActivity extends BaseActivity implements View.OnClickListener {

	WebView webView;
	ListView lvYH, lvComment;
	ImageView ivPhoto;
	TextView tvDiscri;
	TextView tvOurPrice;
	TextView tvOldPrice;
	TextView tvMemberPrice;
	TextView tvGetNumbers;
	TextView tvYXQ;
	TextView tvScore;
	TextView tvCommentCount;
	RatingBar rbScoreAve;

	TextView tvStoreName;
	TextView tvStoreAddress;
	TextView tvDistance;
	TextView tvFav;

	RatingBar rbScoreAve1;
	TextView tvPScore;
	TextView tvPScoreService;
	TextView tvPScorePrice;
	TextView tvPScoreEnvironment;

	YHSimpleAdapter yhAdapter;
	CommentAdapter commentAdapter;

	String id;
	String type;

	YHDetails yhDetails;
	/**
	 * Request code for BuyActivity; onActivityResult needs both this code and RESULT_OK before it
	 * opens the coupons list and closes this screen.
	 */
	final int RCODE_BUY = 1025;
	
	/**
	 * Written only by the handler on the main thread, through MSG_THREAD_BUSYING and
	 * MSG_THREAD_IDEL, and read only before a details fetch; coupon and favorite requests do not
	 * consult it.
	 */
	boolean busying;
	
	/**
	 * Every message code here must be distinct, since the handler dispatches on msg.what alone.
	 */
	final int MSG_THREAD_BUSYING = 0x900;
	final int MSG_THREAD_IDEL = 0x901;
	
	final int MSG_GET_YD_DETAILS = 0x701;
	final int MSG_GET_YD_DETAILS_OK = 0x702;
	final int MSG_GET_YD_DETAILS_FAIL = 0x703;
	final int MSG_REFRESH_DATA = 0x704;

	final int MSG_GET_SERVICE = 0x705;
	final int MSG_GET_SERVICE_OK = 0x706;
	final int MSG_GET_SERVICE_FAIL = 0x707;
	final int MSG_JUMP_TO_COUPONS_ACTIVITY = 0x708;

	final int MSG_COLLECTION_IT = 0x709;
	final int MSG_COLLECTION_IT_OK = 0x710;
	final int MSG_COLLECTION_IT_FAIL = 0x711;

	final int MSG_CANCEL_COLLECTION_IT = 0x712;
	final int MSG_CANCEL_COLLECTION_IT_OK = 0x713;
	final int MSG_CANCEL_COLLECTION_IT_FAIL = 0X714;

	private IWXAPI wxApi;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage may touch views while the worker threads only post messages to it.
	 */
	private Handler handler = new Handler() {
		// Shared by the three failure cases and overwritten by each failure message before use.
		SVRInformation svrInfo = null;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_YD_DETAILS:// 获取优惠详情
				// While a request is in flight the details message is dropped rather than queued,
				// and nothing schedules a retry.
				if (!isBusying())
					getYHDetails(getId(), getType());
				break;
			case MSG_GET_YD_DETAILS_OK:// 获取商品信息完毕。
				// The details are stored before binding because bindViews and the click handlers
				// read them back through getYhDetails().
				setYhDetails((YHDetails) msg.obj);
				bindViews(getYhDetails());
				break;
			case MSG_GET_YD_DETAILS_FAIL:// 获取商品信息失败
				// The error text carried in the message is not shown; a failed load simply closes
				// the screen.
				finish();
				break;
			case MSG_REFRESH_DATA:		// 刷新数据
				break;
			case MSG_GET_SERVICE:		// 领券,需要先选择具体哪个服务项				
				// The price id is passed as an empty string, so the coupon is requested by product
				// id alone.
				pickService(getYhDetails().getPid(),"");
				break;
			case MSG_GET_SERVICE_OK:		// 领券成功
				// The dialog text is read from the "msg" key, the same key pickService uses when
				// it posts the server's info string.
				showDialog(msg.getData().getString("msg"),mOnGetCouponTicketSuccessClickListener);
				break;
			case MSG_GET_SERVICE_FAIL:		// 领券失败
				svrInfo = (SVRInformation) msg.obj;
				// Error code "6001" sends the user to the login screen and closes this one; any
				// other code only shows its message in a dialog.
				if(svrInfo.getErrorCode().equals("6001")){ //会话过期
					Common.startActivity(getContext(), AccountLoginActivity.class);
					finish();
				}
				else
					showDialog(svrInfo.getErrorMessage(), null);
				break;
				
			case MSG_JUMP_TO_COUPONS_ACTIVITY:	// 领取卡券完毕。
				Common.startActivity(getContext(), CouponsActivity.class);
				finish();
				break;
				
			case MSG_COLLECTION_IT:				// 收藏商品
				collectionIt(getYhDetails().getPid());
				break;
			case MSG_COLLECTION_IT_OK:
				// The local flag flips only after the server confirms, and the icon is redrawn
				// from that flag.
				getYhDetails().setCollectioned(true);
				setConllectionedView(getYhDetails().isCollectioned());
				break;
			case MSG_COLLECTION_IT_FAIL:
				// A failure with any code other than "6001" leaves the favorite view unchanged and
				// shows nothing.
				svrInfo = (SVRInformation) msg.obj;
				if(svrInfo.getErrorCode().equals("6001")){ //会话过期
					Common.startActivity(getContext(), AccountLoginActivity.class);
					finish();
				}				
				break;
			case  MSG_CANCEL_COLLECTION_IT:		//	取消商品收藏
				cancelCollectionIt(getYhDetails().getPid());
				break;
			case  MSG_CANCEL_COLLECTION_IT_OK:	//	取消商品收藏成功
				getYhDetails().setCollectioned(false);
				setConllectionedView(getYhDetails().isCollectioned());
				break;
			case  MSG_CANCEL_COLLECTION_IT_FAIL:
				svrInfo = (SVRInformation) msg.obj;
				if(svrInfo.getErrorCode().equals("6001")){ //会话过期
					Common.startActivity(getContext(), AccountLoginActivity.class);
					finish();
				}		
				break;
			case MSG_THREAD_BUSYING:
				setBusying(true);
				showWaittingDlg();
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				cancelWaittingDlg();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yh_details);
		// A missing "id" extra leaves id null; a missing "type" is later replaced by "2" in
		// getType.
		setId(getIntent().getStringExtra("id"));
		setType(getIntent().getStringExtra("type"));
		iniViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && requestCode == RCODE_BUY){
			Common.startActivity(getContext(), CouponsActivity.class);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Any exception while handling a click, for example a null getYhDetails() before the
		// details arrive, is caught and ignored, so that click does nothing.
		try {
			switch (v.getId()) {
			// Both the comments panel and the footer's "more" link open CommentActivity with the
			// product id and the current type.
			case R.id.pnl_comment: // 跳转到其他的评论。
			case R.id.tv_more_reply:// 跳转到其他的评论。
				Common.startActivity(this, CommentActivity.class, new String[] {
						"pid", "type" }, new String[] { getYhDetails().getPid(), getType() });
				break;

			case R.id.pnl_store:
				// The store object is put on the application object as well as passed as bundle
				// strings.
				getApp().setComBase(getYhDetails().getComBase());
				Common.startActivity(
						getContext(),
						TabHostStore.class,
						Common.nBundle(new String[] { "image", "name", "address",
								"distance", "phone" },
								new String[] {
										getYhDetails().getComBase().getLogo(),
										getYhDetails().getComBase().getName(),
										getYhDetails().getComBase().getAddress(),
										getYhDetails().getComBase().getDistance(),
										getYhDetails().getComBase().getTel() }));
				break;
			// Same target as the store panel; the only difference is the extra "defaultIndex"
			// value "2".
			case R.id.tv_more: // 其他优惠列表的"更多"按钮
				getApp().setComBase(getYhDetails().getComBase());
				Common.startActivity(
						getContext(),
						TabHostStore.class,
						Common.nBundle(new String[] { "image", "name", "address",
								"distance", "phone", "defaultIndex" },
								new String[] {
										getYhDetails().getComBase().getLogo(),
										getYhDetails().getComBase().getName(),
										getYhDetails().getComBase().getAddress(),
										getYhDetails().getComBase().getDistance(),
										getYhDetails().getComBase().getTel(), "2" }));
				break;
			case R.id.iv_phone: {			// 拨打电话
				Common.phoneCall(getContext(), getYhDetails().getComBase().getTel());
			}
				break;
			case R.id.tv_fav: {			// 添加\取消收藏
				// The request sent depends on the current local flag, so each tap toggles the
				// favorite state.
				if(getYhDetails().isCollectioned()){
					handler.sendEmptyMessage(MSG_CANCEL_COLLECTION_IT);
				}else
					handler.sendEmptyMessage(MSG_COLLECTION_IT);
			}
				break;
			case R.id.tv_share: {// 分享到微信
				final String url = "http://www.shop.example/index.php?m=weixin&c=FreeCar&a=show&pid="+getYhDetails().getPid();
				final String title = getYhDetails().getComBase().getName(), desc = getYhDetails().getTitle(),
						thumb = getYhDetails().getComBase().getLogo();
				// wechatShare loads the thumbnail and so blocks: it runs on a worker thread.
				new Thread() {
					public void run() {
						wechatShare(1, title, desc, url, thumb);
					}
				}.start();}
				break;
			case R.id.tv_get_coupon:
				// When the details carry car messages, they are stored on the application object
				// and BuyActivity is started for a result, with the "title" key carrying the
				// offer's price; otherwise the coupon is picked directly.
				if(getYhDetails().getCarMsgs()!=null && getYhDetails().getCarMsgs().size()> 0){
					getApp().setCarMsgs(getYhDetails().getCarMsgs());
					Common.startActivityForResult(this, BuyActivity.class,Common.nBundle(
									new String[] { "title", "imageUrl", "pid" },
									new String[] {
											getYhDetails().getOurPrice(),
											getYhDetails().getComBase().getLogo(),
											getYhDetails().getPid() }), RCODE_BUY);	
				}
				else
					handler.sendEmptyMessage(MSG_GET_SERVICE);
				break;

			case R.id.title_btn_left: // 导航栏左按钮
				finish();
				break;
			}
		} catch (Exception ex) {
		}
	}

	public void iniViews() {
		getCustomTitle().setTitle("优惠详情");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);

		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		tvDiscri = (TextView) findViewById(R.id.tv_discri);
		tvOurPrice = (TextView) findViewById(R.id.tv_price_our);
		tvOldPrice = (TextView) findViewById(R.id.tv_price_ori);
		tvMemberPrice = (TextView) findViewById(R.id.tv_price_member);
		tvGetNumbers = (TextView) findViewById(R.id.tv_pick_numbers);
		tvYXQ = (TextView) findViewById(R.id.tv_yxq);
		tvScore = (TextView) findViewById(R.id.tv_rank_count);
		tvCommentCount = (TextView) findViewById(R.id.tv_reply_more);
		lvYH = (ListView) findViewById(R.id.lv_services);
		lvComment = (ListView) findViewById(R.id.lv_comment);
		rbScoreAve = (RatingBar) findViewById(R.id.rb_ave);
		rbScoreAve1 = (RatingBar) findViewById(R.id.rk_p_score);
		tvPScore = (TextView) findViewById(R.id.tv_p_score);
		tvPScoreService = (TextView) findViewById(R.id.tv_service_count);
		tvPScorePrice = (TextView) findViewById(R.id.tv_service_price);
		tvPScoreEnvironment = (TextView) findViewById(R.id.tv_service_surroundings);

		tvStoreName = (TextView) findViewById(R.id.tv_store_name);
		tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
		tvDistance = (TextView) findViewById(R.id.tv_store_distance);
		tvFav = (TextView) findViewById(R.id.tv_fav);
		
		webView = (WebView)findViewById(R.id.webview);

		tvOldPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 删除线

		// Anti-aliasing is applied after setFlags because setFlags replaces the whole flag set and
		// would clear it.
		tvOldPrice.getPaint().setAntiAlias(true); // 抗锯齿

		tvMemberPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		tvMemberPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 删除线

		tvMemberPrice.getPaint().setAntiAlias(true); // 抗锯齿
		// Giving the title focus keeps the initial focus off the content views below it.
		getCustomTitle().setFocusable(true);  
		getCustomTitle().setFocusableInTouchMode(true);  
		getCustomTitle().requestFocus(); 
		
		// The WeChat API object is created and registered here, so wechatShare can work only after
		// iniViews has run.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// The argument is ignored; this call only queues the first details fetch.
		bindDataInfo(null);

	}

	public void bindDataInfo(Object data) {
		// Posting with a zero delay queues the fetch on the handler, so it runs after onCreate has
		// returned.
		handler.sendEmptyMessageDelayed(MSG_GET_YD_DETAILS, 0);

	}

	public void bindViews(YHDetails yhDetails) {
		ImageLoader.getInstance().displayImage(yhDetails.getComBase().getLogo(), ivPhoto);
		tvDiscri.setText(yhDetails.getTitle());
		tvOurPrice.setText(yhDetails.getOurPrice() + "元");
		tvOldPrice.setText(yhDetails.getOldPrice() + "元");
		tvMemberPrice.setText(yhDetails.getUserPrice() + "元");
		// A qtype of "5" also shows today's remaining count. With buyNum 12 and leftNum 8 the text
		// reads "12人领取,今日剩余8张", each number in its own colour; any other qtype shows only "12人领取".
		if(yhDetails.getQtype().equals("5")){		// 限量发售
			tvGetNumbers.setText(Html.fromHtml(
					"<font  color='#A60C12'>"+yhDetails.getBuyNum()+
					"</font>人领取,今日剩余<font  color='#3BAF4E'>"
					+ yhDetails.getLeftNum() + "</font>张"));

		}else
			tvGetNumbers.setText(Html.fromHtml(
					"<font  color='#A60C12'>"+yhDetails.getBuyNum()+
					"</font>人领取"));
		tvYXQ.setText(String.format("有效期:%s天内有效", yhDetails.getIndate()));

		// The score string is converted by formatRatting for the rating bar, while the text view
		// shows it unchanged with "分".
		rbScoreAve.setRating(Common.formatRatting(yhDetails.getScore()));
		tvScore.setText(yhDetails.getScore() + "分");
		tvCommentCount.setText(String.format("%s人评论", yhDetails.getCommentCount()));
		setConllectionedView(yhDetails.isCollectioned()); // 设置商品是否已经收藏

		tvStoreName.setText(yhDetails.getComBase().getName());
		tvStoreAddress.setText(yhDetails.getComBase().getAddress());
		tvDistance.setText(yhDetails.getComBase().getDistance());

		if (yhDetails.getComDiscounts() != null
				&& yhDetails.getComDiscounts().size() > 0) { // 商家其他优惠
			int yhCount = yhDetails.getComDiscounts().size();
			// With 5 other offers, only the first 3 are listed and the footer reads "查看更多2个特价优惠↓";
			// tapping it opens the store screen on its third tab.
			if (yhCount > 3) {
				yhAdapter = new YHSimpleAdapter(this, yhDetails.getComDiscounts().subList(0, 3));
				View footer = View.inflate(this, R.layout.footer_yh, null);
				TextView tvMore = (TextView) footer.findViewById(R.id.tv_more);
				tvMore.setText(String.format("查看更多%d个特价优惠↓", yhCount-3));
				tvMore.setOnClickListener(this);
				// The footer is added before setAdapter, which older ListView versions require.
				lvYH.addFooterView(footer);
			} else
				yhAdapter = new YHSimpleAdapter(this,yhDetails.getComDiscounts());
			lvYH.setAdapter(yhAdapter);
			lvYH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row id is used as an index into the full discount list, so this relies
					// on the adapter reporting the row position as its id. The tap opens a new
					// instance of this screen with type "2".
					int index = new Long(id).intValue();
					Common.startActivity(getContext(),
							YHDetailsActivity.class, new String[] { "id", "type" },new String[] {getYhDetails().getComDiscounts().get(
													index).getId(), "2" });
				}
			});
		} else
			findViewById(R.id.pnl_other_yh).setVisibility(View.GONE);

		
		setSpicalFlags(yhDetails);
		
		// The infoURL value is handed to loadHtml as the page content itself, with a null base
		// URL, not as an address to open; the panel stays hidden when it is null or empty.
		if(!Common.isNullOrEmpty(getYhDetails().getInfoURL())){
			loadHtml(webView, null, getYhDetails().getInfoURL());
			findViewById(R.id.pnl_yh_details).setVisibility(View.VISIBLE);
		}else
			findViewById(R.id.pnl_yh_details).setVisibility(View.GONE);
			
		
		rbScoreAve1.setRating(Common.formatRatting(yhDetails.getScore()));
		tvPScore.setText(yhDetails.getScore() + "分");
		tvPScoreService.setText(yhDetails.getComScoreService());
		tvPScorePrice.setText(yhDetails.getComScorePrice());
		tvPScoreEnvironment.setText(yhDetails.getComScoreEnvironment());

		// The comment count must be a decimal integer string, since Integer.parseInt throws
		// otherwise, and this runs outside onClick's catch.
		int commentCount = Integer.parseInt(yhDetails.getCommentCount());
		if (commentCount > 0) {
			// The list is capped at min(size, 3), so it never overruns a shorter comments list.
			if (commentCount > 3) { //如果节点大于3就加载footer，更多评价的按钮
				View footer = View.inflate(this, R.layout.footer_comment, null);
				((TextView) footer.findViewById(R.id.tv_more_reply))
						.setText(String.format("查看全部%s条评价", commentCount));
				// With a count of 10 the footer reads "查看全部10条评价", and it is added before
				// setAdapter for the same reason as the offers footer.
				lvComment.addFooterView(footer);
				commentAdapter = new CommentAdapter(this, yhDetails.getComments().subList(0,  Math.min(yhDetails.getComments().size(), 3)));
			} else {//小于3，全部加载进来
				commentAdapter = new CommentAdapter(this, yhDetails.getComments());
			}

			lvComment.setAdapter(commentAdapter);
		} else {	//没有评论就不加载评论
			// With zero comments the whole list view is hidden and no adapter is set.
			lvComment.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取优惠详情
	 */
	public void getYHDetails(final String id, final String type) {
		// The API call runs on a new thread and returns its results only through handler messages,
		// so the views are touched only on the main thread.
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().getDiscountDetails(id,type,
						new IBasicInterface() {
							@Override
							public void onEvent(int state, Exception ex) {
								// Each request brackets itself with onStart (busy, waiting dialog
								// shown) and onFinish (idle, dialog closed). This pair is what drives
								// the busying flag.
								if (state == INetWorkHandler.onStart) {// 联网中
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (state == INetWorkHandler.onFinish) {// 网络等待执行
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								}
							}

							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) { // 确定已经读到公共信息
									// A successful response with a null result posts no message at
									// all, so the screen stays unbound and open.
									if(svrMsg.getResult()!=null)
										handler.sendMessage(Common.nMessage(
												MSG_GET_YD_DETAILS_OK,
												svrMsg.getResult()));
								} else {
									// The error text is put under the "error" key, but the failure
									// case in the handler does not read it.
									handler.sendMessage(Common.nMessage(
											MSG_GET_YD_DETAILS_FAIL, "error",
											svrMsg.getErrorMessage()));
								}
							}
						});
			}
		}.start();
	}
	
	/**
	 * 领取卡券
	 */
	public void pickService(final String id, final String priceId) {
		// Requests a coupon for the product, bracketed by the same busy and idle messages as the
		// details fetch.
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().pickService(id,priceId,
						new IBasicInterface() {
							@Override
							public void onEvent(int state, Exception ex) {
								if (state == INetWorkHandler.onStart) {// 联网中
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (state == INetWorkHandler.onFinish) {// 网络等待执行
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								}
							}

							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) { // 确定已经读到公共信息
									// On success the result is cast to PickService, and its info
									// string is passed under the "msg" key for the success dialog.
									handler.sendMessage(Common.nMessage(
											MSG_GET_SERVICE_OK, "msg",((PickService)svrMsg.getResult()).getInfo()));
								} else {
									// The whole server response is posted so the handler can
									// inspect its error code.
									handler.sendMessage(Common.nMessage(
											MSG_GET_SERVICE_FAIL, svrMsg));
								}
							}
						});
			}
		}.start();
	}
	
	
	/**
	 * 收藏这件商品
	 */
	public void collectionIt(final String pid) {
		// Adds the product to the user's favorites; the handler updates the flag and icon only on
		// success.
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().collection(pid,
						new IBasicInterface() {
							@Override
							public void onEvent(int state, Exception ex) {
								if (state == INetWorkHandler.onStart) {// 联网中
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (state == INetWorkHandler.onFinish) {// 网络等待执行
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								}
							}

							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) { // 确定已经读到公共信息
									handler.sendEmptyMessage(MSG_COLLECTION_IT_OK);
								} else {
									handler.sendMessage(Common.nMessage(MSG_COLLECTION_IT_FAIL, svrMsg));
								}
							}
						});
			}
		}.start();
	}
	

	/**
	 * 取消商品收藏
	 */
	public void cancelCollectionIt(final String pid) {
		// Removes the product from favorites; success and failure are handled like collectionIt.
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().deleteCollection(pid, new IBasicInterface() {
							@Override
							public void onEvent(int state, Exception ex) {
								if (state == INetWorkHandler.onStart) {// 联网中
									handler.sendEmptyMessage(MSG_THREAD_BUSYING);
								} else if (state == INetWorkHandler.onFinish) {// 网络等待执行
									handler.sendEmptyMessage(MSG_THREAD_IDEL);
								}
							}

							@Override
							public void onReceiveResponse(SVRInformation svrMsg) {
								if (svrMsg.isSuccess()) { // 确定已经读到公共信息
									handler.sendEmptyMessage(MSG_CANCEL_COLLECTION_IT_OK);
								} else {
									
									handler.sendMessage(Common.nMessage(MSG_CANCEL_COLLECTION_IT_FAIL, svrMsg));
								}
							}
						});
			}
		}.start();
	}


	/**
	 * 领券成功对话框的点击事件
	 */
	private DialogInterface.OnClickListener mOnGetCouponTicketSuccessClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button queues the jump to the coupons list, 200 ms later; any
			// other button just closes the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE) { // 获取卡券成功，跳转到“卡券”
				handler.sendEmptyMessageDelayed(MSG_JUMP_TO_COUPONS_ACTIVITY, 200);
			}
			dialog.dismiss();
		}
	};

	public void loadHtml(WebView webView,String baseURL,String html){  
		// JavaScript, window opening and DOM storage are enabled before the content is loaded.
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  
		webView.getSettings().setDomStorageEnabled(true);
		//建议加上这句，webview加载html不填写baseUrl，页面中相对路径的资源无法加载  
		webView.loadDataWithBaseURL(baseURL, html, "text/html", "utf-8", null);  
		
		webView.setWebViewClient(new WebViewClient(){
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				view.loadUrl(url); 
				return true; 
			}
		}); 

		// 帮助WebView处理各种通知、请求事件的
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Requesting layout after the page finishes lets the view re-measure for the
				// loaded content.
				webView.requestLayout();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the default value leaves link loading to the WebView itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});					

	}  

	/**
	 * 更改收藏图标的显示
	 */
	private void setConllectionedView(boolean isCollected){
		// A collected product shows the shouchangx icon with "取消收藏"; an uncollected one shows
		// shouchang with "收藏".
		if(isCollected){
			Drawable img_off = Common.getResourcesDrawable(getContext(),
					R.drawable.shouchangx);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			tvFav.setCompoundDrawables(img_off, null, null, null);
			tvFav.setText("取消收藏");
		}else{
			Drawable img_on = Common.getResourcesDrawable(getContext(),
					R.drawable.shouchang);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(),
					img_on.getMinimumHeight());
			tvFav.setCompoundDrawables(img_on, null, null, null);
			tvFav.setText("收藏");
		}

	}

	
	/**
	 * 设置四个特殊图文的图标
	 */
	private void setSpicalFlags(YHDetails discount){

		// Each of the four tag flags picks one of two drawables for its label, so all four labels
		// are redrawn on every bind.
		setLeftDrawable(getResources().getDrawable(discount.isTagYZ()?R.drawable.y01 : R.drawable.y1),
				(TextView)findViewById(R.id.tv_cn_yzsj));
		
		setLeftDrawable(getResources().getDrawable(discount.isTagDB()?R.drawable.y02 : R.drawable.y2),
				(TextView)findViewById(R.id.tv_cn_zxbd));
		setLeftDrawable(getResources().getDrawable(discount.isTagJD()?R.drawable.y03 : R.drawable.y3),
				(TextView)findViewById(R.id.tv_cn_jdlp));
		setLeftDrawable(getResources().getDrawable(discount.isTagZP()?R.drawable.y04 : R.drawable.y4),
				(TextView)findViewById(R.id.tv_cn_zspj));
	}

	
	/**
	 * 设置TextView左边图片
	 */
	private void setLeftDrawable(Drawable drawable,TextView textView){

		// Bounds are set before attaching for the same reason as in setConllectionedView.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null,
				null);
	}



	/**
	 * Builds a web-page share message whose thumbnail is loaded synchronously from the store logo
	 * URL. A flag of 0 targets a chat session and any other value the timeline, so the share
	 * button's 1 posts to the timeline.
	 */
	private void wechatShare(int flag,String wxTitle,String wxDesc, String wxUrl, String wxThumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = wxUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = wxTitle;
		msg.description = wxDesc;
		Bitmap thumb = ImageLoader.getInstance().loadImageSync(wxThumb);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public YHDetails getYhDetails() {
		return yhDetails;
	}

	public void setYhDetails(YHDetails yhDetails) {
		this.yhDetails = yhDetails;
	}

	/**
	 * A null type becomes "2" and is stored, so later calls return the same value.
	 */
	public String getType() {
		if(type==null)
			type = "2";
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
