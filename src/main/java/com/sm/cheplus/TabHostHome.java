/*
 * Hosts four activities as tabs of a TabHost and switches between them when the bottom radio
 * group's selection changes. onCreate builds the four intents first, then setupIntent adds one tab
 * per intent. The radio listener maps each radio button id to one tab tag.
 */
package com.sm.cheplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.sm.view.BaseTabActivity;

/**
 * 底部菜单容器
 */
public class TabHostHome extends BaseTabActivity implements View.OnClickListener {
	final int MSG_SHOW_USER_INFO = 4097;

	/**
	 * These tags are the keys that tie tab creation to the radio listener. Both places must use
	 * the same constants.
	 */
	final public static String tagPageMain = "YDGL_TAB";
	final public static String tagPageNear = "TICKETS_TAB";
	final public static String tagUserCenter = "PAY_TAB";
	final public static String tagTools = "PASSENGERS_TAB";
	Context context = null;
	
	private TabHost   	mTabHost;    
	private RadioGroup radioGroup;

	private Intent pageMainIntent,pageNearIntent,pageUserCenterIntent,pageToolsIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_main);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		pageMainIntent = new Intent(TabHostHome.this,
				FragmentHomeMain.class);
		pageNearIntent = new Intent(TabHostHome.this,
				YHListActivity.class);
		pageUserCenterIntent = new Intent(TabHostHome.this,
				UserCenterActivity.class);
		pageToolsIntent = new Intent(TabHostHome.this,
				FragmentHomeTools.class);
		// Must run after the intents are created, because each tab takes its intent as content.
		setupIntent();
		
	}
	@Override
	public void onClick(View v) {
}
	private void setupIntent() {
		this.mTabHost					= getTabHost();
		
		// All four tabs share the same label and icon, so the tabs can only be told apart by their
		// tags.
		mTabHost.addTab(buildTabSpec(
				tagPageMain, R.string.app_name,
				R.drawable.pic_set_confirm, pageMainIntent));
		mTabHost.addTab(buildTabSpec(
				tagPageNear, R.string.app_name,
				R.drawable.pic_set_confirm, pageNearIntent));
		mTabHost.addTab(buildTabSpec(
				tagUserCenter, R.string.app_name,
				R.drawable.pic_set_confirm, pageUserCenterIntent));
		mTabHost.addTab(buildTabSpec(
				tagTools, R.string.app_name,
				R.drawable.pic_set_confirm, pageToolsIntent));
		
	}
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// The indicator label is taken from the string resource, and the tab's content is the
		// given activity intent.
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon)).setContent(content);
	}
	 public RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves the current tab unchanged.
				switch (checkedId) {
				case R.id.radio_button0:
					mTabHost.setCurrentTabByTag(tagPageMain);
					break;
				case R.id.radio_button1:
					mTabHost.setCurrentTabByTag(tagPageNear);
					break;
				case R.id.radio_button2:
					mTabHost.setCurrentTabByTag(tagUserCenter);
					break;
				case R.id.radio_button3:
					mTabHost.setCurrentTabByTag(tagTools);
					break;
				default:
					break;
				}
			}
		};
}
