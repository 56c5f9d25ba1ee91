/*
 * Shows a store's home page. A header is filled from intent extras, and a pager holds four
 * fragments: intro, cases, offers and comments. Four tab texts above the pager jump to a page and
 * highlight themselves. Every click is also passed to whichever fragment is showing. The extras
 * are read in onCreate before iniViews, because iniViews fills the header from the getters.
 */
package com.sm.cheplus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.adapter.FragAdapter;
import com.sm.common.Common;
import com.sm.view.BaseFragment;
import com.sm.view.BaseFragmentActivity;
import com.sm.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺主页滑动菜单
 */
public class TabHostStore extends BaseFragmentActivity implements View.OnClickListener {
	final int MSG_SHOW_USER_INFO = 4097;

	ImageView ivLogo;
	TextView tvName,tvAddress,tvDistance;
	Context context = null;
	String imageUrl,name,address,distance,phone;
	MyViewPager vp;
	private FragAdapter	adapter;
	List<Fragment>	fragments = null;
	int defaultIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_store);
		setImageUrl(getIntent().getStringExtra("image"));
		setName(getIntent().getStringExtra("name"));
		setAddress(getIntent().getStringExtra("address"));
		setDistance(getIntent().getStringExtra("distance"));
		setPhone(getIntent().getStringExtra("phone"));
		if(getIntent().hasExtra("defaultIndex")){
			// The index arrives as a string extra. A non-numeric value throws
			// NumberFormatException here. Values outside 0..3 fail later, when scrollToSheetIndex
			// indexes its id array.
			setDefaultIndex(Integer.parseInt(getIntent().getStringExtra("defaultIndex")));
		}
		iniViews();
		
	}

	private void iniViews(){
		getCustomTitle().setTitle(getName()+"主页");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		tvName = (TextView)findViewById(R.id.tv_store_name);
		tvAddress = (TextView)findViewById(R.id.tv_store_address);
		tvDistance = (TextView)findViewById(R.id.tv_store_distance);
		ivLogo = (ImageView)findViewById(R.id.iv_photo);
		tvName.setText(getName());
		tvAddress.setText(getAddress());
		// Example: a distance extra of "1.2km" shows as " 距离1.2km". A missing extra shows "null".
		tvDistance.setText(String.format(" 距离%s", getDistance()));
		ImageLoader.getInstance().displayImage(getImageUrl(), ivLogo);
		vp = (MyViewPager)findViewById(R.id.viewpager);
		// The limit of 5 is more than the four pages, so all four fragments stay alive once
		// created.
		vp.setOffscreenPageLimit(5);
		vp.setOnPageChangeListener(mOnPageChangeListener);
		// The order of this list must match the tab ids in setButtonState and scrollToSheetIndex:
		// index 0 is tv_js and index 3 is tv_dp.
		fragments = new ArrayList<Fragment>();
		fragments.add(new FragmentStoreIntro());
		fragments.add(new FragmentStoreCase());
		fragments.add(new FragmentStoreYH());
		fragments.add(new FragmentStoreComment());
		adapter = new FragAdapter(getSupportFragmentManager(), fragments);
		vp.setAdapter(adapter);
		// Highlights the first tab; the next call sets the highlight again for the default index.
		setButtonState(R.id.tv_js);
		scrollToSheetIndex(getDefaultIndex());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.tv_js:
			scrollToSheetIndex(0);
			break;
		case R.id.tv_case:
			scrollToSheetIndex(1);
			break;
		case R.id.tv_yh:
			scrollToSheetIndex(2);
			break;
		case R.id.tv_dp:
			scrollToSheetIndex(3);
			break;
		case R.id.tv_tel:
			Common.phoneCall(this, getPhone());
			break;
		default:break;
		}
		// Runs after the switch for every click, including back and phone. The click is passed to
		// the fragment at the pager's current page, which must be a BaseFragment.
		Fragment fragment = fragments.get(vp.getCurrentItem());
		BaseFragment bf = (BaseFragment) fragment;
		bf.onClick(v);
	}
	private void setButtonState(int ButtonId) {
		int[] btnIds = { R.id.tv_js, R.id.tv_case,  R.id.tv_yh,
				R.id.tv_dp };
		// All four tabs are first reset to opaque dark grey (ARGB 0xff333333), then only the
		// chosen one is coloured orange.
		for (int i = 0; i < btnIds.length; i++) {
			((TextView) findViewById(btnIds[i])).setTextColor(0xff333333);
		}
		((TextView) findViewById(ButtonId)).setTextColor(Common
				.getResourcesColor(TabHostStore.this, R.color.text_orange));
	}
	public void scrollToSheetIndex(int sheetIndex) {
		int[] ids = { R.id.tv_js, R.id.tv_case,  R.id.tv_yh,
				R.id.tv_dp };
		
		// The page is moved only when it differs, but the highlight is set either way.
		if (sheetIndex != vp.getCurrentItem()) {
			vp.setCurrentItem(sheetIndex);
		}
		setButtonState(ids[sheetIndex]);
		scrollAnimation(sheetIndex);
		
	}
	public void scrollAnimation(int index) {
	}
	private ViewPager.OnPageChangeListener	mOnPageChangeListener	= new ViewPager.OnPageChangeListener() {//ViewPager页面切换监听
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			}
	};	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getDefaultIndex() {
		return defaultIndex;
	}
	public void setDefaultIndex(int defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	
}
