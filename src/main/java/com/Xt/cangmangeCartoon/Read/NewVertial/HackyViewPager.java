/*
 * Watches touches before ViewPager handles them, to open or close a reading menu and to report
 * horizontal slides to ImageDetailActivity through getIntener. A press in the middle half of the
 * screen height, at least a second after the last accepted press, starts a thread that waits 500
 * ms. If the finger has not moved past the threshold by then, the thread posts to the handler,
 * which shows the menu and marks it open. The next press while the menu is open closes it instead.
 * The flags isShow, threading and isMenu are shared by the touch path, the thread and the handler.
 */
package com.Xt.cangmangeCartoon.Read.NewVertial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.Xt.cangmangeCartoon.MainActivity;

/**
 * 滑动控制父类
 */
public class HackyViewPager extends ViewPager {
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private boolean threading = false;
	private boolean isShow = false;
	private boolean isMenu = false;
	private long exitTime = 0;
	int m_x = 0;
	int m_y = 0;
	private int changeX = 0;

	int mode = NONE;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		float touchX = ev.getX();
		float touchY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changeX = (int) touchX;
			if (isMenu) {// 如果菜单打开就关闭
				ImageDetailActivity.getIntener().DemissMenu();
				isMenu = false;
			} else {
				// With screenHeight 800, only presses with y strictly between 200 and 600 can
				// start the menu timer.
				if (touchY > MainActivity.screenHeight * 1 / 4 && touchY < MainActivity.screenHeight * 3 / 4) {
					if ((System.currentTimeMillis() - exitTime) > 1000) {// 距上次按下超过1秒才处理
						isShow = true;
						// exitTime moves only when a press is accepted, so a rejected quick press
						// does not restart the one-second window.
						exitTime = System.currentTimeMillis();
						m_x = (int) touchX;
						m_y = (int) touchY;
						// Allows at most one timer thread at a time; a press while one is running
						// records the point but relies on the running thread's isShow check.
						if (!threading) {
							threading = true;
							// 按住500毫秒且未移动则显示菜单
							new Thread() {
								@Override
								public void run() {
									super.run();
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (isShow) {
										// Handler was built without a Looper, so it runs on the
										// looper of the thread that constructed the view, letting
										// ShowMenu run there rather than on the timer thread.
										Message msg = new Message();
										handler.sendMessage(msg);
										isShow = false;
									}
									threading = false;
								}
							}.start();
						}
					} else {
						isShow = false;// 间隔太短就否定掉
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Compares squared distances, so a move of more than about 14 px on either axis
			// cancels the pending menu: 15 px gives 225 > 200.
			if ((m_x - touchX) * (m_x - touchX) > 200 || (m_y - touchY) * (m_y - touchY) > 200) {
				isShow = false;
			}
			// 区分左右滑动
			if ((changeX - touchX) > 70) {
				// More than 70 px left of the press point gives SlideView(true), more than 70 px
				// right gives SlideView(false); this check runs on every move event past the
				// threshold, not once per swipe.
				ImageDetailActivity.getIntener().SlideView(true);
			}
			else if((changeX - touchX) < -70){
				ImageDetailActivity.getIntener().SlideView(false);
			}
			switch (ev.getPointerCount()) {// 根据屏幕上手指的数目，识别当前事件
			case 1:// 单指
				mode = DRAG;
				break;
			case 2:// 双指
				mode = ZOOM;
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		try {
			// If ViewPager throws IllegalArgumentException, result stays false and the event is
			// not intercepted.
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageDetailActivity.getIntener().ShowMenu();// 显示按钮
			isMenu = true;
		}
	};

}
