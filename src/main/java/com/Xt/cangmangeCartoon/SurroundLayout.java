/*
 * Holds the three-tab surround screen as one shared instance: the first getSurroundManager call
 * builds it with that MainActivity, and later calls return it whatever context they pass. initUI
 * inflates surr_layout and wires the tab buttons, then initPage creates the game, reading and
 * navigation layouts and shows the game layout. onClick swaps the content area to the chosen
 * layout, updates the button backgrounds and indicator lines, and records the tab in layoutID.
 * startAnim and stopAnim forward to the game layout's timer and gallery.
 */
package com.Xt.cangmangeCartoon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SurroundLayout implements View.OnClickListener {
	private static SurroundLayout surrSelf; // 本类自实例化对象
	private MainActivity context; // 主Activity
	public SurroundGameLayout gameLayout; //周边游戏Layout
	public SurroundReadLayout readLayout; // 周边阅读layout
	public SurroundNaviLayout naviLayout; // 网址导航Layout
	/**
	 * 1 is games, 2 is reading and 3 is navigation; it starts at 1 to match the game tab that
	 * initUI and initPage show.
	 */
	private int layoutID = 1; // 指示Layout的ID
	private View surr; // 主布局显示的view

	private Button gameBtn = null; // 游戏按钮
	private Button readBtn = null; // 阅读按钮
	private Button navBtn = null; // 网址按钮
	private ImageView imgLine1; // 游戏按钮对应的线条
	private ImageView imgLine2; // 书籍按钮对应的线条
	private ImageView imgLine3; // 网址按钮对应的线条
	private LinearLayout contentLayout; // 装载各子Layout的内容区域

	/**
	 * 构造函数
	 * */
	private SurroundLayout(MainActivity context) {
		this.context = context;
		initUI(); //初始化布局
		// initPage must follow initUI, because it fills contentLayout, which initUI looks up.
		initPage(); // 初始化页面
	}

	/**
	 * 获得本类的唯一对象
	 * */
	public static SurroundLayout getSurroundManager(MainActivity mCox) {
		if (surrSelf == null) {
			surrSelf = new SurroundLayout(mCox);
		}
		return surrSelf;
	}

	/**
	 * 返回主Layout的view
	 * */
	public View toView() {

		return surr;
	}

	/**
	 * 初始化主页面，即将主页面布局添加到Activity中
	 * */
	private void initPage() {
		gameLayout = new SurroundGameLayout(context);
		readLayout = new SurroundReadLayout(context);
		naviLayout = new SurroundNaviLayout(context);
		// All three child layouts are built here once and kept, so switching tabs only reattaches
		// their views instead of rebuilding them.
		contentLayout.removeAllViews();
		contentLayout.addView(gameLayout.toView());

	}

	/**
	 * 初始化主Layout界面
	 * */
	public void initUI() {
		// 获得Surround的主视图
		surr = LayoutInflater.from(context).inflate(R.layout.surr_layout, null);

		gameBtn = (Button) surr.findViewById(R.id.game_btn); // 游戏按钮
		readBtn = (Button) surr.findViewById(R.id.read_btn); // 阅读按钮
		navBtn = (Button) surr.findViewById(R.id.nav_btn); // 导航按钮

		imgLine1 = (ImageView) surr.findViewById(R.id.game_btn_linebtn1);
		imgLine2 = (ImageView) surr.findViewById(R.id.read_btn_linebtn2);
		imgLine3 = (ImageView) surr.findViewById(R.id.nav_btn_linebtn3);

		contentLayout = (LinearLayout) surr.findViewById(R.id.content_layout);

		// 以下为按屏幕自适应的代码:
		ViewGroup.LayoutParams para_gameBtn = gameBtn.getLayoutParams();
		ViewGroup.LayoutParams para_readBtn = readBtn.getLayoutParams();
		ViewGroup.LayoutParams para_navBtn = navBtn.getLayoutParams();
		// 修改整个界面组件的位置和大小
		para_gameBtn.height = MainActivity.screenHeight * 45 / 800;
		para_readBtn.height = MainActivity.screenHeight * 45 / 800;
		para_navBtn.height = MainActivity.screenHeight * 45 / 800;

		gameBtn.setOnClickListener(this);
		readBtn.setOnClickListener(this);
		navBtn.setOnClickListener(this);

		gameBtn.setBackgroundResource(R.drawable.surr_game_pressed); // 默认是游戏为前景颜色
		imgLine1.setVisibility(View.VISIBLE); // 默认前景的游戏的line为显示状态
	}

	/**
	 * 单击事件的监听
	 * */
	@Override
	public void onClick(View view) {
		// 游戏按钮
		if (view == gameBtn) {
			// Tapping the tab that is already shown does nothing.
			if (layoutID != 1) {
				contentLayout.removeAllViews();
				contentLayout.addView(gameLayout.toView());
				gameBtn.setBackgroundResource(R.drawable.surr_game_pressed);
				readBtn.setBackgroundResource(R.drawable.surr_read_normal);
				navBtn.setBackgroundResource(R.drawable.surr_ninv_normal);

				// 动画效果,从左边划进其指示条
				imgLine1.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.translate_in_fromleft_anim));
				// Only the incoming line is animated here; the other lines are just hidden.
				imgLine1.setVisibility(View.VISIBLE);
				imgLine2.setVisibility(View.GONE);
				imgLine3.setVisibility(View.GONE);
				layoutID = 1;// 将Layout ID 更改为1
			}
		}

		// 阅读按钮
		else if (view == readBtn) {
			if (layoutID != 2) {
				contentLayout.removeAllViews();
				contentLayout.addView(readLayout.toView());
				gameBtn.setBackgroundResource(R.drawable.surr_game_normal);
				readBtn.setBackgroundResource(R.drawable.surr_read_pressed);
				navBtn.setBackgroundResource(R.drawable.surr_ninv_normal);

				if (layoutID == 1) {
					imgLine1.setAnimation(AnimationUtils.loadAnimation(context,
							R.anim.translate_out_fromright_anim));
				}
				imgLine2.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.translate_in_fromleft_anim));
				imgLine1.setVisibility(View.GONE);
				imgLine2.setVisibility(View.VISIBLE);
				imgLine3.setVisibility(View.GONE);
				layoutID = 2;
			}
		}

		//网址按钮
		else if (view == navBtn) {
			if (layoutID != 3) {
				//得到对应Layout，将其添加到layout中
				contentLayout.removeAllViews();
				contentLayout.addView(naviLayout.toView());
				
				//改变前景颜色
				gameBtn.setBackgroundResource(R.drawable.surr_game_normal);
				readBtn.setBackgroundResource(R.drawable.surr_read_normal);
				navBtn.setBackgroundResource(R.drawable.surr_ninv_pressed);
				
				//动画显示效果
				if (layoutID == 2) {
					imgLine2.setAnimation(AnimationUtils.loadAnimation(context,
							R.anim.translate_out_fromright_anim));
				}
				imgLine3.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.translate_in_fromleft_anim));
				imgLine1.setVisibility(View.GONE);
				imgLine2.setVisibility(View.GONE);
				imgLine3.setVisibility(View.VISIBLE);
				layoutID = 3;
			}
		}
	}

	//停止动画线程
	public void stopAnim() {
		// The constructor sets this through initPage, so every instance from getSurroundManager
		// starts with it set.
		if (gameLayout != null) {
			gameLayout.stop();
		}
	}

	//开始动画线程
	public void startAnim() {
		if (gameLayout != null) {
			gameLayout.start();
		}
	}
}
