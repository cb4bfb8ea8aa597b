/*
 * A Gallery that moves one item per fling and can advance on a timer. startAutoSlide schedules a
 * TimerTask that sends MSG_SLIDE to handler, which scrolls right on the handler's thread. When
 * auto mode is on, a touch-down cancels the timer and a fling restarts it. cancelAutoSlide nulls
 * the timer so that startAutoSlide builds a new one, since a cancelled java.util.Timer cannot
 * schedule again.
 */
package com.Xt.cangmangeCartoon.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class WawaGallery extends Gallery {
	/** 自动滚动 */
	private boolean isAutoSlideMode;
	private static final int MSG_SLIDE = 1;
	private static final long PERIOD = 6000;
	private Timer timer = new Timer();

	/** 定时自动执行任务 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = MSG_SLIDE;
			handler.sendMessage(message);
		}
	};

	public WawaGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSoundEffectsEnabled(false);
	}

	public WawaGallery(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public WawaGallery(Context context) {
		super(context);
	}

	/**
	 * Moves one item by sending a small scroll and then a D-pad key event to the gallery.
	 */
	private void scrollToLeft() {
		onScroll(null, null, -1, 0);
		super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	private void scrollToRight() {
		try {
			onScroll(null, null, 1, 0);
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		} catch (Exception e) {
		}
	}

	public void cancelAutoSlide() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public boolean isAutoSlideMode() {
		return isAutoSlideMode;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (isAutoSlideMode) {
			cancelAutoSlide();
		}
		myX1 = e.getRawX();
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		myX2 = e2.getRawX();
		// A rightward fling (positive raw x change) shows the previous item, a leftward one the
		// next, and no change in x does nothing.
		if (myX2 - myX1 >= 0) {
			if (myX2 - myX1 > 0)
				scrollToLeft();
		} else {
			scrollToRight();
		}
		// onDown has cancelled the timer, so the fling starts it again.
		if (isAutoSlideMode)
			startAutoSlide();
		// super.onFling is not called, so the gallery's own fling motion never runs; the only
		// movement is the single step above.
		return false;
	}

	private float myX1;
	private float myX2;
	/**
	 * This Handler is bound to the looper of the thread that builds the view, so Timer ticks
	 * scroll there rather than on the Timer thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SLIDE:
				scrollToRight();
				break;
			default:
				break;
			}
		}
	};

	public void startAutoSlide() {
		if (timer == null) {
			timer = new Timer();
		}
		// The old task is cancelled and replaced, because a TimerTask cannot be scheduled twice.
		// The new one first runs after PERIOD - 2000 = 4000 ms and repeats at that interval.
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = MSG_SLIDE;
				handler.sendMessage(message);
			}
		};
		// 延迟4秒执行，每4秒执行一次。
		timer.schedule(task, PERIOD - 2000, PERIOD - 2000);
		isAutoSlideMode = true;
	}
}
