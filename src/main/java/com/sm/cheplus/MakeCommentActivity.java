/*
 * Collects three star ratings and a text and posts them as a comment. onCreate copies five intent
 * extras into fields, and view setup finds the widgets and shows the name and title fields. The OK
 * tap only queues a message, and the handler checks the busy flag and text length on the main
 * thread. It then calls newComment, whose background thread calls the API. Every callback only
 * posts a message back to the handler, so the busy flag and views are changed on the main thread.
 * Success returns RESULT_OK and closes the screen.
 */
package com.sm.cheplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.BaseActivity;

public class MakeCommentActivity extends BaseActivity implements
		View.OnClickListener {

	final int MSG_THREAD_BUSYING = 0x0400;
	final int MSG_THREAD_IDEL = 0x0401;
	final int MSG_MAKE_COMMENT = 0x0701;
	final int MSG_MAKE_COMMENT_OK = 0x0702;
	final int MSG_MAKE_COMMENT_FAIL = 0x0703;

	/**
	 * Set when a send is accepted and again on network start, cleared on network finish; read only
	 * in the handler, so it blocks repeated sends.
	 */
	boolean busying;
	TextView tvTitle;
	TextView tvStoreName;
	RatingBar rbService;
	RatingBar rbPrice;
	RatingBar rbEnv;
	EditText edContent;
	String comId;
	String comName;
	String comTitle;
	String pid;
	String qid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment);
		// getStringExtra gives null for an absent key, and the ids go to newComment as they are.
		setComId(getIntent().getStringExtra("comid"));
		setComName(getIntent().getStringExtra("comname"));
		setComTitle(getIntent().getStringExtra("comtitle"));
		setPid(getIntent().getStringExtra("pid"));
		setQid(getIntent().getStringExtra("qid"));
		iniViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.tv_ok:
			// Queuing rather than sending here means two quick taps are checked one after the
			// other against the busy flag.
			handler.sendEmptyMessage(MSG_MAKE_COMMENT);
			break;
		default:
			break;
		}
	}

	public void iniViews() {
		getCustomTitle().setTitle("评价优惠");
		getCustomTitle().setLeftButton(R.drawable.fanhui);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		tvStoreName = (TextView) findViewById(R.id.tv_store);
		tvTitle = (TextView) findViewById(R.id.tv_discri);
		rbService = (RatingBar) findViewById(R.id.rk_service_score);
		rbPrice = (RatingBar) findViewById(R.id.rk_price_score);
		rbEnv = (RatingBar) findViewById(R.id.rk_env_score);
		edContent = (EditText) findViewById(R.id.ed_content);
		// bindDataInfo ignores its argument and reads the fields set in onCreate, so it must run
		// after those setters and after the views are found.
		bindDataInfo(null);
	}

	public void bindDataInfo(Object data) {
		tvStoreName.setText(getComName());
		tvTitle.setText(getComTitle());
	}

	public void newComment(final float serviceScore,final float priceScore,final float environmentScore,final String pid,final String qid,final String comid,final String content) {
		new Thread() {
			public void run() {
				getApp().getApi().newComment(serviceScore, priceScore, environmentScore,pid, qid,comid,content, new IBasicInterface() {
					@Override
					public void onReceiveResponse(SVRInformation svrMsg) {
						if (svrMsg.isSuccess()) {
							handler.sendEmptyMessage(MSG_MAKE_COMMENT_OK);
						} else {
							handler.sendMessage(Common.nMessage(
									MSG_MAKE_COMMENT_FAIL,
									svrMsg.getErrorMessage()));
						}
					}

					@Override
					public void onEvent(int eventID, Exception e) {
						if (eventID == INetWorkHandler.onStart) {
							handler.sendEmptyMessage(MSG_THREAD_BUSYING);
						} else if (eventID == INetWorkHandler.onFinish) {
							handler.sendEmptyMessage(MSG_THREAD_IDEL);
						}
					}
				});
			}
		}.start();
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			// Idle also follows a failed send, so clearing the flag here lets the user try again.
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			case MSG_MAKE_COMMENT:
				// A tap while a comment is being sent sends nothing more.
				if (isBusying())
					break;
				float scoreService = rbService.getRating();
				float scorePrice=rbPrice.getRating();
				float scoreEnv=rbEnv.getRating();
				String content=edContent.getText().toString();
				// Length counts every char with no trimming, e.g. a 9-char text shows the dialog
				// and sends nothing, while 10 spaces are sent.
				if(content.length()>=10){
					// Set here, not only when the request reports its start, so a second tap
					// queued right behind this one is already refused.
					setBusying(true);
					newComment(scoreService, scorePrice, scoreEnv, getPid(), getQid(), getComId(), content);
				}else {
					showDialog("评论至少10个字", null);
				}
				break;
			case MSG_MAKE_COMMENT_OK:
				// Tells the activity that started this one for a result that the comment was
				// saved.
				setResult(RESULT_OK);
				finish();
				break;
			case MSG_MAKE_COMMENT_FAIL:
				// The server's message carried in msg.obj is not shown; a fixed text is.
				showDialog("添加评论失败", null);
				break;
			}
		}

	};

	/**
	 * @return the comId
	 */
	public String getComId() {
		return comId;
	}

	/**
	 * @param comId
	 *            the comId to set
	 */
	public void setComId(String comId) {
		this.comId = comId;
	}

	/**
	 * @return the comName
	 */
	public String getComName() {
		return comName;
	}

	/**
	 * @param comName
	 *            the comName to set
	 */
	public void setComName(String comName) {
		this.comName = comName;
	}

	/**
	 * @return the comTitle
	 */
	public String getComTitle() {
		return comTitle;
	}

	/**
	 * @param comTitle
	 *            the comTitle to set
	 */
	public void setComTitle(String comTitle) {
		this.comTitle = comTitle;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @param pid
	 *            the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @return the qid
	 */
	public String getQid() {
		return qid;
	}

	/**
	 * @param qid
	 *            the qid to set
	 */
	public void setQid(String qid) {
		this.qid = qid;
	}

	/**
	 * @return the busying
	 */
	public boolean isBusying() {
		return busying;
	}

	/**
	 * @param busying the busying to set
	 */
	public void setBusying(boolean busying) {
		this.busying = busying;
	}

}
