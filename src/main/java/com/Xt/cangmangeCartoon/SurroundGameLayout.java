/*
 * Builds the games page: initUI inflates surr_game_layout and adds one SurroundGameAdapter_new
 * view per template from GetTemplateData, while num counts upward from count. Once start()
 * schedules a TimerTask every 4 s, each tick sends MSG_CHANGE_IMG to handler, which flips a
 * randomly chosen ViewSwitcher with an id in count+1..num. stop() cancels the timer and the
 * auto-slide of the gallery found under id count, and start() restores both.
 */
package com.Xt.cangmangeCartoon;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.Xt.cangmangeCartoon.Ad.GameDataManager;
import com.Xt.cangmangeCartoon.Ad.Model.TemplateItem;
import com.Xt.cangmangeCartoon.UI.WawaGallery;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: SurroundGameLayout
 * 
 *             周边游戏总界面
 * 
 */
public class SurroundGameLayout {
	final Handler handler;
	private final int MSG_CHANGE_IMG = 1;
	private Timer timer;
	private TimerTask task;
	private int num = 0;

	private MainActivity context;
	private View view;
	private ListView gameList;
	private WawaGallery gallery;
	private LinearLayout gameLayout;

	private int count = 100;

	public SurroundGameLayout(MainActivity context) {
		num = count;
		timer = new Timer();
		// 定义执行的任务
		task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(MSG_CHANGE_IMG);
			}
		};
		handler = new Handler() {
			public void handleMessage(Message msg) {
				int id = 0;
				switch (msg.what) {
				case MSG_CHANGE_IMG:
					// With num = 106, id = 101 + ((0..99) % 6), which lies in 101..106. While num
					// still equals count, id stays 0.
					if (num > count) {
						id = count + 1 + (int) (Math.random() * 100)
								% (num - count);
					}
					ViewSwitcher vs = (ViewSwitcher) gameLayout
							.findViewById(id);
					if (vs != null) {
						if (vs.getNextView() != null) {
							vs.showNext();
						} else {
							vs.showPrevious();
						}
					}
					break;
				}
			};
		};
		this.context = context;
		gallery = new WawaGallery(context);
		initUI();
	}

	/**
	 * 返回此Layout的view
	 * */
	public View toView() {

		return view;
	}

	/**
	 * 初始化界面
	 * */
	public void initUI() {
		// 初始化此Layout的view
		view = LayoutInflater.from(context).inflate(R.layout.surr_game_layout,
				null);
		gameLayout = (LinearLayout) view.findViewById(R.id.layout_body);
		// 获得模块数据
		List<TemplateItem> list = GameDataManager.getInstance(context)
				.GetTemplateData();
		for (int i = 0; list != null && i < list.size(); i++) {
			TemplateItem item = list.get(i);
			// Both branches build an adapter with the current num, but only templates whose type
			// is not "0" advance num by their game count, which widens the random id range.
			if (item.m_sType.equals("0")) {
				SurroundGameAdapter_new adapter = new SurroundGameAdapter_new(context,
						item, num);
				gameLayout.addView(adapter.toView());
			} else {
				SurroundGameAdapter_new adapter = new SurroundGameAdapter_new(context,
						item, num);
				gameLayout.addView(adapter.toView());
				num = num + list.get(i).m_lGameItem.size();
			}
		}
	}

	public void stop() {
		if (view != null) {
			gallery = (WawaGallery) view.findViewById(count);
			if (gallery != null) {
				gallery.cancelAutoSlide();
			}
			if (timer != null) {
				timer.cancel();
				// Set to null because a cancelled Timer cannot schedule again, so start() creates
				// a new one.
				timer = null;
			}
		}
	}

	public void start() {
		if (view != null) {
			gallery = (WawaGallery) view.findViewById(count);
			if (gallery != null) {
				gallery.startAutoSlide();
			}
			if (timer == null) {
				timer = new Timer();
			}
			if (task != null) {
				// Any earlier task is cancelled before the new one is scheduled, so repeated
				// start() calls leave a single task running on the timer.
				task.cancel();
				task = null;
			}
			task = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(MSG_CHANGE_IMG);
				}
			};
			// 开始定时任务，4秒切换一次
			timer.schedule(task, 4000, 4000);
		}

	}
}
