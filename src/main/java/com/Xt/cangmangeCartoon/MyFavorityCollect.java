/*
 * Holds the favorites page: a frame with list, grid and history buttons and a layout slot that
 * shows either the list or the grid. upDateUI refills listData from DataManager.GetCollection in
 * place, rebuilds both adapters and puts back whichever view flag selects. Clicks on the list and
 * grid buttons swap the slot's content and button images only when the choice changes; the history
 * button hands off to the favorite page's goToHistory.
 */
package com.Xt.cangmangeCartoon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.UI.MyGridViewAdapter;

import java.util.ArrayList;

/**
 * Singleton favorites page. One listData backs both the list and the 3-column grid, and flag
 * records which one is shown.
 */
public class MyFavorityCollect implements View.OnClickListener {

	/**
	 * Kept as a MainActivity, and the first one passed to getFavoriteCollectManager is the only
	 * one used.
	 */
	private MainActivity context;
	// 我的收藏
	private static MyFavorityCollect favoriteCollectSelf;

	// favorite_collect
	private View favoriteCollect;
	// 列表视图
	private ListView listView;
	// 历史记录
	public MyHistoryCollect historyLayout;
	private LinearLayout layout;
	// gridView
	private GridView gridview;
	// 继承适配器
	private MListAdapter listadapter;
	// 列表宫格适配器
	private MyGridViewAdapter gridadapter;
	public ArrayList<DetailRecord> listData;
	// 按钮：：
	private ImageView btn_gridview;
	private ImageView btn_listview;
	private ImageView btn_history;

	public static MyFavorityCollect getFavoriteCollectManager(MainActivity mCox) {
		if (favoriteCollectSelf == null) {
			favoriteCollectSelf = new MyFavorityCollect(mCox);
		}
		return favoriteCollectSelf;
	}

	private MyFavorityCollect(MainActivity mCox) {
		this.context = mCox;
		initUI();
	}

	public View toView() {
		return favoriteCollect;
	}

	/**
	 * Starts at 1, so the list view is shown first.
	 */
	private int flag = 1;
	// （1:listview 2:gridview）

	public void upDateUI() {
		// The same ArrayList is cleared and refilled, since both adapters and other screens hold
		// this object.
		this.listData.clear();
		listData.addAll(DataManager.getInstance(context).GetCollection());

		// The old adapters are notified before being replaced by new ones built over the same
		// listData.
		listadapter.notifyDataSetChanged();
		listadapter = new MListAdapter(context, listData, listView, 1);
		listView.setAdapter(listadapter);

		gridadapter.notifyDataSetChanged();
		gridadapter = new MyGridViewAdapter(context, listData, gridview, 1);
		gridview.setAdapter(gridadapter);

		// Puts the chosen view back into the slot after the rebuild; button images are not changed
		// here.
		if (flag == 1) {
			layout.removeAllViews();
			layout.addView(listView);
		} else if (flag == 2) {
			layout.removeAllViews();
			layout.addView(gridview);
		}

	}

	public void initUI() {
		// 引入布局
		favoriteCollect = LayoutInflater.from(context).inflate(R.layout.favorite_collect, null);
		listView = (ListView) favoriteCollect.findViewById(R.id.collect_list);
		btn_gridview = (ImageView) favoriteCollect.findViewById(R.id.favorite_collect_gridview);
		btn_listview = (ImageView) favoriteCollect.findViewById(R.id.favorite_collect_listview);
		btn_history = (ImageView) favoriteCollect.findViewById(R.id.favorite_collect_history);
		layout = (LinearLayout) favoriteCollect.findViewById(R.id.favorite_collect_layout);

		ViewGroup.LayoutParams para_btn_gridview;
		ViewGroup.LayoutParams para_btn_listview;
		ViewGroup.LayoutParams para_btn_history;

		para_btn_gridview = btn_gridview.getLayoutParams();
		para_btn_listview = btn_listview.getLayoutParams();
		para_btn_history = btn_history.getLayoutParams();

		// Buttons scale with the screen: on 720x1280 each is 720*56/480 = 84 wide and 1280*45/800
		// = 72 high.
		para_btn_gridview.width = MainActivity.screenWidth * 56 / 480;
		para_btn_gridview.height = MainActivity.screenHeight * 45 / 800;

		para_btn_listview.width = MainActivity.screenWidth * 56 / 480;
		para_btn_listview.height = MainActivity.screenHeight * 45 / 800;

		para_btn_history.width = MainActivity.screenWidth * 56 / 480;
		para_btn_history.height = MainActivity.screenHeight * 45 / 800;

		// 首先获取收藏的数据
		listData = new ArrayList<DetailRecord>();
		// The data is loaded before either adapter is built, so both start with the stored
		// favorites.
		listData.addAll(DataManager.getInstance(context).GetCollection());
		// 设置适配器
		listadapter = new MListAdapter(context, listData, listView, 1);
		// 将Adapter设置给列表视图
		listView.setAdapter(listadapter);

		// The grid is inflated on its own and only enters the layout slot when grid mode is
		// chosen.
		gridview = (GridView) LayoutInflater.from(context).inflate(R.layout.favorite_collect_gridview, null);
		gridview.setNumColumns(3);
		gridadapter = new MyGridViewAdapter(context, listData, gridview, 1);
		gridview.setAdapter(gridadapter);

		btn_gridview.setOnClickListener(this);
		btn_listview.setOnClickListener(this);
		btn_history.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == btn_listview) {

			// Nothing changes when the list is already showing; otherwise the slot gets the list
			// and the button images switch.
			if (flag != 1) {
				layout.removeAllViews();
				layout.addView(listView);
				btn_listview.setBackgroundResource(R.drawable.list_pressed);
				btn_gridview.setBackgroundResource(R.drawable.grid_normal);
				flag = 1;
			}

		}
		if (v == btn_gridview) {
			if (flag != 2) {
				layout.removeAllViews();
				layout.addView(gridview);
				btn_listview.setBackgroundResource(R.drawable.list_normal);
				btn_gridview.setBackgroundResource(R.drawable.grid_pressed);
				flag = 2;
			}

		}
		// Switching to history goes through MainActivity's favorite page rather than this class.
		if (v == btn_history) {
			MainActivity.getInstance().favorite.goToHistory();
		}

	}

}
