/*
 * A VideoView that adds tap handling, aspect-ratio sizing and a once-per-second playback progress
 * callback. It registers itself for the player's prepared, completion and error events and
 * forwards each one to an optional second listener. Touches are split into single and double taps
 * through a shared Handler: a touch schedules a delayed single-tap message, and a quick second
 * touch sets a flag that suppresses it. Progress ticks begin in onPrepared or start2, and each
 * tick schedules the next one only while the video is playing.
 */
package com.sm.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

public class MVideoView extends VideoView implements OnPreparedListener, OnCompletionListener, OnErrorListener {

	public MVideoView(Context context) {
		super(context);
		iniView();
	}

	public MVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniView();
	}

	public MVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	/**
	 * Every constructor calls this, so the view is its own prepared, completion and error
	 * listener; replacing those with the plain setters would cut out the prepared flag and the
	 * progress ticks, so outside code should use the ...2 setters.
	 */
	public void iniView() {
		setOnPreparedListener(this);
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}

	/**
	 * The first measure pass with a preset video size takes the width spec and derives the height
	 * from the preset ratio, then caches both, so later passes reuse that size even if the spec
	 * changes. Example: width 1080 with a 1920x1080 preset gives 1080*1080/1920 = 607.5, which
	 * rounds up to 608.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getSizedWidth() > 0) {
			setMeasuredDimension(getSizedWidth(), getSizedHeight());
		} else {
			if (getPreVideoWidth() > 0) {
				setSizedWidth(MeasureSpec.getSize(widthMeasureSpec));
				setSizedHeight((int) Math.ceil((float) getSizedWidth() * getPreVideoHeight() / getPreVideoWidth()));
				setMeasuredDimension(getSizedWidth(), getSizedHeight());
			} else {
				// With no preset size, VideoView's own measuring applies.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/**
	 * Time of the last touch that started a tap; touches in the double-tap branch leave it
	 * unchanged.
	 */
	private long lastClickTime = 0;
	final int DOUBLE_CLICK_TIME_LIMIT = 300;

	/**
	 * A touch within 300 ms of the recorded one counts as a double tap and sets the interrupt flag
	 * that the pending single-tap message checks. Example: a touch at t=0 schedules a single tap
	 * for t=400, and a touch at t=250 fires onDoubleClick, so at t=400 the single tap is skipped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if ((System.currentTimeMillis() - lastClickTime) <= DOUBLE_CLICK_TIME_LIMIT) {
			setDoubleClickInterrupt(true);
			if (getOnDoubleClick() != null) {
				getOnDoubleClick().onClick(this);
			}
			flag = super.onTouchEvent(ev);
		} else {
			lastClickTime = System.currentTimeMillis();
			setDoubleClickInterrupt(false);
			// Clears any earlier pending single tap, so only one is ever queued.
			handler.removeMessages(MSG_SHOW_CONTROLLER);
			handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLLER, 400);
			flag = super.onTouchEvent(ev);
		}
		return flag;
	}

	/**
	 * Preset video dimensions; only their ratio is read, and only until a size has been cached.
	 */
	private int preVideoWidth;
	private int preVideoHeight;

	public void setPreVideoSize(int width, int height) {
		this.setPreVideoWidth(width);
		this.setPreVideoHeight(height);
	}

	public int getPreVideoWidth() {
		return preVideoWidth;
	}

	public void setPreVideoWidth(int preVideoWidth) {
		this.preVideoWidth = preVideoWidth;
	}

	public int getPreVideoHeight() {
		return preVideoHeight;
	}

	public void setPreVideoHeight(int preVideoHeight) {
		this.preVideoHeight = preVideoHeight;
	}

	/**
	 * Cached measured size; zero width means nothing is cached yet.
	 */
	private int sizedWidth;
	private int sizedHeight;

	private int getSizedWidth() {
		return sizedWidth;
	}

	private void setSizedWidth(int sizedWidth) {
		this.sizedWidth = sizedWidth;
	}

	private int getSizedHeight() {
		return sizedHeight;
	}

	private void setSizedHeight(int sizedHeight) {
		this.sizedHeight = sizedHeight;
	}

	private boolean doubleClickInterrupt;

	private boolean isDoubleClickInterrupt() {
		return doubleClickInterrupt;
	}

	private void setDoubleClickInterrupt(boolean doubleClickInterrupt) {
		this.doubleClickInterrupt = doubleClickInterrupt;
	}

	private OnSingleClick onSingleClick;

	private OnSingleClick getOnSingleClick() {
		return onSingleClick;
	}

	public void setOnSingleClick(OnSingleClick onSingleClick) {
		this.onSingleClick = onSingleClick;
	}

	public interface OnSingleClick {
		void onClick(View v);
	}

	private OnDoubleClick onDoubleClick;

	private OnDoubleClick getOnDoubleClick() {
		return onDoubleClick;
	}

	public void setOnDoubleClick(OnDoubleClick onDoubleClick) {
		this.onDoubleClick = onDoubleClick;
	}

	public interface OnDoubleClick {
		void onClick(View v);
	}

	private OnTimeElapse onTimeElapse;

	private OnTimeElapse getOnTimeElapse() {
		return onTimeElapse;
	}

	public void setOnTimeElapse(OnTimeElapse onTimeElapse) {
		this.onTimeElapse = onTimeElapse;
	}

	public interface OnTimeElapse {
		void onTimeElapse(int cTime, int dTime);
	}

	private OnPreparedListener onPreparedListener2;

	public OnPreparedListener getOnPreparedListener2() {
		return onPreparedListener2;
	}

	public void setOnPreparedListener2(OnPreparedListener onPreparedListener2) {
		this.onPreparedListener2 = onPreparedListener2;
	}

	private OnCompletionListener onCompletionListener2;

	public OnCompletionListener getOnCompletionListener2() {
		return onCompletionListener2;
	}

	public void setOnCompletionListener2(OnCompletionListener onCompletionListener2) {
		this.onCompletionListener2 = onCompletionListener2;
	}

	private OnErrorListener onErrorListener2;

	public OnErrorListener getOnErrorListener2() {
		return onErrorListener2;
	}

	public void setOnErrorListener2(OnErrorListener onErrorListener2) {
		this.onErrorListener2 = onErrorListener2;
	}
	
	/**
	 * Sets the prepared flag and calls the forwarded listener before starting the progress ticks.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		setPrepared(true);
		if (getOnPreparedListener2() != null)
			getOnPreparedListener2().onPrepared(mp);
		handler.sendEmptyMessage(MSG_TIME_ELAPSE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		if (getOnCompletionListener2() != null)
			getOnCompletionListener2().onCompletion(mp);
	}

	/**
	 * The second listener's return value is ignored and false is returned, so VideoView's default
	 * error handling still runs.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		if (getOnErrorListener2() != null)
			getOnErrorListener2().onError(mp, what, extra);
		return false;
	}

	final int MSG_SHOW_CONTROLLER = 0x701;
	final int MSG_TIME_ELAPSE = 0x702;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_CONTROLLER:
				if (!isDoubleClickInterrupt()) {
					if (getOnSingleClick() != null)
						getOnSingleClick().onClick(MVideoView.this);
				}
				break;
			case MSG_TIME_ELAPSE:
				// Drops queued ticks so that start2 and onPrepared together do not run two chains
				// at once.
				handler.removeMessages(MSG_TIME_ELAPSE);
				// Once playback is paused or stopped, no next tick is scheduled; start2 starts the
				// chain again.
				if (isPlaying()) {
					if (getOnTimeElapse() != null)
						getOnTimeElapse().onTimeElapse(getCurrentPosition(), getDuration());
					handler.sendEmptyMessageDelayed(MSG_TIME_ELAPSE, 1000);
				}
				break;
			}
		}
	};

	public void pause2() {
		pause();
	}

	/**
	 * Starts playback and restarts the progress ticks that a pause ended.
	 */
	public void start2() {
		start();
		handler.sendEmptyMessage(MSG_TIME_ELAPSE);
	}

	private boolean prepared;

	public boolean isPrepared() {
		return prepared;
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}
}
