/*
 * Lets the user pick a car type and a service for one consumption item and submit the purchase.
 * onCreate reads the item id and image URL from the intent. iniViews then fills up to three
 * car-type and three service radio buttons from the application's shared CarMsg list and checks
 * the first of each, which makes the checked-change listener load the matching PriceInfo into the
 * price and type labels. Tapping OK posts MSG_GET_SERVICE to the handler, which starts a
 * background call with the item id and the chosen price id. The call's callback reports back
 * through the same handler, which shows the result and closes the screen.
 */
package com.sm.cheplus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.bean.CarMsg;
import com.sm.bean.PickService;
import com.sm.bean.PriceInfo;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BuyActivity extends BaseActivity implements View.OnClickListener {
	ImageView ivPhoto;
	TextView tvPrice;
	TextView tvType;

	ArrayList<CarMsg> carMsgs;
	/**
	 * Maps each car-type button id to its index in carMsgs, e.g. tv_car_type_2 → 1; filled before
	 * the listener is attached, because the listener unboxes this lookup.
	 */
	HashMap<Integer, Integer> hashMapCarTypes;
	HashMap<Integer, Integer> hashMapServices;
	String imageURL;
	RadioGroup rgCarType;
	RadioGroup rgService;
	/**
	 * Price entry for the current car type and service; set only by the checked-change listener
	 * and read when OK is tapped.
	 */
	PriceInfo priceInfo;
	String pid;// 消费项目id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_buy);
		setPid(getIntent().getStringExtra("pid"));
		setImageURL(getIntent().getStringExtra("imageUrl"));
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pnl_blank:
			finish();
			break;
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_ok:
			// The request goes through the handler, so pickService runs with whatever priceInfo is
			// selected when the message is handled.
			handler.sendEmptyMessage(MSG_GET_SERVICE);
			break;
		case R.id.title_btn_left:
			finish();
			break;
		}
	}

	public void iniViews() {
		// The list comes from the application and must already be set there, since the loops below
		// call size() on it.
		setCarMsgs(getApp().getCarMsgs());
		{
			hashMapCarTypes = new HashMap<Integer, Integer>();
			hashMapCarTypes.put(R.id.tv_car_type_1, 0);
			hashMapCarTypes.put(R.id.tv_car_type_2, 1);
			hashMapCarTypes.put(R.id.tv_car_type_3, 2);
			hashMapServices = new HashMap<Integer, Integer>();
			hashMapServices.put(R.id.tv_car_services_1, 0);
			hashMapServices.put(R.id.tv_car_services_2, 1);
			hashMapServices.put(R.id.tv_car_services_3, 2);

		}
		{
			int i;
			for (i = 0; i < carTypes.length; i++) {
				findViewById(carTypes[i]).setVisibility(View.GONE);
			}
			for (i = 0; i < services.length; i++) {
				findViewById(services[i]).setVisibility(View.GONE);
			}
			// 车型和服务按钮各三个，多出的车型和服务不显示
			for (i = 0; i < getCarMsgs().size() && i < carTypes.length; i++) {
				RadioButton btn = ((RadioButton) findViewById(carTypes[i]));
				btn.setText(getCarMsgs().get(i).getTypeName());
				btn.setVisibility(View.VISIBLE);
				// Service buttons are shared by all car types: each type makes visible as many as
				// it has, so the visible count is the largest list among the first three types,
				// and slot j keeps the name from the last type that has a j-th service. E.g. types
				// with 2 and 3 services leave all three service buttons visible.
				for (int j = 0; j < getCarMsgs().get(i).getList().size() && j < services.length; j++) {
					RadioButton btnChild = ((RadioButton) findViewById(services[j]));
					btnChild.setText(getCarMsgs().get(i).getList().get(j).getTypeName());
					btnChild.setVisibility(View.VISIBLE);
				}
			}
		}
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		ImageLoader.getInstance().displayImage(getImageURL(), ivPhoto);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvType = (TextView) findViewById(R.id.tv_type);

		rgCarType = (RadioGroup) findViewById(R.id.lyt_car_type);
		rgService = (RadioGroup) findViewById(R.id.lyt_car_services);
		rgCarType.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rgService.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// Checking the car type first fires the listener while no service is checked, so the
		// listener checks the first service itself and computes the price; the next line then
		// finds that button already checked.
		rgCarType.check(R.id.tv_car_type_1);
		rgService.check(R.id.tv_car_services_1);
	}

	/**
	 * Busy/idle codes that pickService posts; the handler has no case for them, so they reach its
	 * default branch.
	 */
	final int MSG_THREAD_BUSYING = 0x400;
	final int MSG_THREAD_IDEL = MSG_THREAD_BUSYING + 1;
	/**
	 * Request code followed by its OK and FAIL results, 0x702 and 0x703.
	 */
	final int MSG_GET_SERVICE = 0x701;
	final int MSG_GET_SERVICE_OK = MSG_GET_SERVICE + 1;
	final int MSG_GET_SERVICE_FAIL = MSG_GET_SERVICE + 2;
	/**
	 * Button ids in display order; index i here matches index i in carMsgs and in each car type's
	 * price list.
	 */
	int[] carTypes = { R.id.tv_car_type_1, R.id.tv_car_type_2, R.id.tv_car_type_3 };
	int[] services = { R.id.tv_car_services_1, R.id.tv_car_services_2, R.id.tv_car_services_3 };
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_SERVICE:
				pickService(getPid(), getPriceInfo().getPirceId());
				break;
			case MSG_GET_SERVICE_OK:
				// The server's info text arrives in the message bundle under "msg"; RESULT_OK
				// tells the calling screen that the purchase went through.
				showDialog(msg.getData().getString("msg"), null);
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case MSG_GET_SERVICE_FAIL:
				SVRInformation svrInfo = (SVRInformation) msg.obj;
				// Error code 6001 opens AccountLoginActivity instead of showing the error; either
				// way this screen closes.
				if (!svrInfo.getErrorCode().equals("6001"))
					showDialog(svrInfo.getErrorMessage(), null);
				else {
					Common.startActivity(getContext(), AccountLoginActivity.class);
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads both groups' current selections instead of checkedId, so a change in either
			// group recomputes the price from the pair.
			int carTypeIndex = hashMapCarTypes.get(rgCarType.getCheckedRadioButtonId());
			// Integer, because getCheckedRadioButtonId returns -1 when nothing is checked, and -1
			// has no entry, so the lookup gives null.
			Integer serviceIndex = hashMapServices.get(rgService.getCheckedRadioButtonId());
			// 还没有选中服务，或所选车型没有这个服务时，选中第一个服务（会再次回调这里）
			if (serviceIndex == null || serviceIndex >= getCarMsgs().get(carTypeIndex).getList().size()) {
				rgService.check(R.id.tv_car_services_1);
				return;
			}
			// E.g. the second car type with the first service selects
			// carMsgs.get(1).getList().get(0).
			setPriceInfo(getPriceInfo(carTypeIndex, serviceIndex));
			bindDataInfo(getPriceInfo());
		}
	};

	public void bindDataInfo(PriceInfo priceInfo) {
		tvPrice.setText(priceInfo.getPrice());
		tvType.setText(priceInfo.getTypeName());
	}

	/**
	 * Runs the API call on a new thread; its callbacks only post messages, so all view and
	 * activity work happens in handleMessage on the main thread, where the handler was created.
	 */
	public void pickService(final String id, final String priceId) {
		new Thread() {
			public void run() {
				getApp().getApi().pickService(id, priceId, new IBasicInterface() {

					@Override
					public void onEvent(int event, Exception e) {
						if (event == INetWorkHandler.onStart)
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						else if (event == INetWorkHandler.onFinish)
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
					}

					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							// On success, the PickService info text becomes the dialog message; on
							// failure, the whole SVRInformation is passed so the handler can read
							// its error code.
							handler.sendMessage(Common.nMessage(MSG_GET_SERVICE_OK, "msg", ((PickService)svrMsg.getResult()).getInfo()));
						} else {
							handler.sendMessage(Common.nMessage(MSG_GET_SERVICE_FAIL, svrMsg));
						}
					}
				});
			}
		}.start();
	}

	private PriceInfo getPriceInfo(int carTypeIndex, int serviceIndex) {
		return getCarMsgs().get(carTypeIndex).getList().get(serviceIndex);
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public ArrayList<CarMsg> getCarMsgs() {
		return carMsgs;
	}

	public void setCarMsgs(ArrayList<CarMsg> carMsgs) {
		this.carMsgs = carMsgs;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

}
