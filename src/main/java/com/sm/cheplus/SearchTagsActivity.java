/*
 * Lets the user pick a search keyword and hands it back to the calling screen as the "keywords"
 * extra of a RESULT_OK intent. The keyword is either typed into the title search box or tapped
 * from two panels of suggested labels. iniViews posts MSG_GET_KEYWORDS, and the handler starts
 * getSVRKeywords unless a request is busy. The API callback stores the Keywords result and posts
 * MSG_GET_KEYWORDS_OK, after which the handler fills the labels through makeKeywords. Horizontal
 * flings, routed through a GestureDetector, switch the ViewFlipper between the two panels.
 */
package com.sm.cheplus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sm.bean.Keywords;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseFragmentActivity;

import java.util.ArrayList;

public class SearchTagsActivity extends BaseFragmentActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_search_tag);
		this.iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;

		case R.id.title_btn_right:
			String keywords = ((EditText) findViewById(R.id.title_search))
					.getText().toString().trim();
			// Blank or whitespace-only input sets no result, so the caller gets the default
			// canceled result and no keyword.
			if (keywords.length() > 0) {
				this.setResult(Activity.RESULT_OK,
						Common.nIntent("keywords", keywords));
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the clicked label's text as the keyword. A label showing the fixed heading text is
	 * skipped, and the screen stays open.
	 */
	public void onKeywordsClick(View v) {
		String keywords = ((TextView) v).getText().toString();
		if (!keywords.equals("热门搜索")) {
			this.setResult(Activity.RESULT_OK,
					Common.nIntent("keywords", keywords));
			this.finish();
		}
	}

	public void iniViews() {
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOutAnimation = AnimationUtils
				.loadAnimation(this, R.anim.right_out);
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		// The one-argument constructor makes this activity the listener, so onFling and the other
		// gesture callbacks below receive its events.
		detector = new GestureDetector(this);
		view1 = viewFlipper.findViewById(R.id.pnl_1);
		view2 = viewFlipper.findViewById(R.id.pnl_2);
		// The fetch is posted rather than called, so it starts from the handler after setup
		// finishes.
		handler.sendEmptyMessage(MSG_GET_KEYWORDS);
	}

	public void bindDataInfo(Object data) {

	}

	public void makeKeywords(Keywords tag) {
		int[] ids = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5,
				R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_10 };

		ArrayList<String> first = tag.getFirst();
		ArrayList<String> seconds = tag.getSeconds();
		// The first list starts at the second id, so panel 1 takes at most nine entries, in tv_2
		// to tv_10; a tenth would index past the array. The second list fills from tv_1 and holds
		// at most ten.
		for (int i = 0; i < first.size(); i++) {
			((TextView) view1.findViewById(ids[i + 1])).setText(first.get(i));
		}

		for (int i = 0; i < seconds.size(); i++) {
			((TextView) view2.findViewById(ids[i])).setText(seconds.get(i));
		}
	}

	public void getSVRKeywords() {
		new Thread() {
			public void run() {

				getApp().getApi().getKeywords(new IBasicInterface() {
					public void onEvent(int event, Exception ex) {
						if (event == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (event == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}

					public void onReceiveResponse(SVRInformation msg) {
						if (msg.isSuccess()) {
							if (msg.getResult() != null) {
								// The field is written before the OK message is posted, so the
								// handler reads the new value when it runs.
								setKeywords((Keywords) msg.getResult());
								handler.sendEmptyMessage(MSG_GET_KEYWORDS_OK);
							}
						} else {
							handler.sendMessage(Common
									.nMessage(MSG_GET_KEYWORDS_FAIL, "error",
											msg.getErrorMessage()));
						}
					}
				});
			}
		}.start();
	}

	final int MSG_THREAD_BUSYING = 1024, MSG_THREAD_IDEL = 1025;
	final int MSG_GET_KEYWORDS = 1793, MSG_GET_KEYWORDS_OK = 1794,
			MSG_GET_KEYWORDS_FAIL = 1795;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;

			case MSG_THREAD_IDEL:
				setBusying(false);
				break;

			case MSG_GET_KEYWORDS:
				// The fetch is skipped while another is marked busy.
				if (!isBusying()) {
					getSVRKeywords();
				}
				break;

			case MSG_GET_KEYWORDS_OK:
				makeKeywords(getKeywords());
				break;

			case MSG_GET_KEYWORDS_FAIL:
				Toast.makeText(getContext(), "获取关键字失败", Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	};

	boolean busying;
	private GestureDetector detector;
	private ViewFlipper viewFlipper;
	View view1;
	View view2;
	Animation leftInAnimation, leftOutAnimation;
	Animation rightInAnimation, rightOutAnimation;

	Keywords keywords;

	public boolean isBusying() {
		return busying;
	}

	public void setBusying(boolean busying) {
		this.busying = busying;
	}

	public Keywords getKeywords() {
		return keywords;
	}

	public void setKeywords(Keywords keywords) {
		this.keywords = keywords;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only touches that no child view consumes reach this method; the detector turns them into
		// the gesture callbacks below.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = false;
		// A fling counts only when horizontal travel passes 120 pixels. From x=400 to x=250 gives
		// 150, so the next panel shows with the left animations; from 250 to 400 gives -150 and
		// shows the previous panel.
		if (e1.getX() - e2.getX() > 120) {
			flag = true;
			viewFlipper.setInAnimation(this.leftInAnimation);
			viewFlipper.setOutAnimation(this.leftOutAnimation);
			viewFlipper.showNext();
		} else if (e1.getX() - e2.getX() < -120) {
			flag = true;
			viewFlipper.setInAnimation(this.rightInAnimation);
			viewFlipper.setOutAnimation(this.rightOutAnimation);
			viewFlipper.showPrevious();
		}
		// This is true only when a panel changed.
		return flag;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
