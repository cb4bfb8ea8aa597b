/*
 * Builds the three-tab recommend screen and switches between its tabs, all through one shared
 * instance. The tabs are a scrolling column of recommendation blocks, a pull-to-refresh hot
 * cartoon list and a category grid, each swapped in and out of one body layout. initUI builds
 * every tab once and shows the recommendation tab. onClick and showcategory swap the body and
 * record the visible tab in flag, so tapping the current tab does nothing. The hot list's
 * callbacks fetch pages on worker threads and post them to handler, which alone changes data and
 * listData. Tab changes set ConstantsUtil.CALL_BACK_TYPE to 0 for the recommendation and hot tabs
 * and to 1 for the category grid and child category.
 */
package com.Xt.cangmangeCartoon;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.RecommendItem;
import com.Xt.cangmangeCartoon.Model.SecondClassify;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.UI.XlistView.XListView;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendLayout implements View.OnClickListener {
	private MainActivity context;

	/**
	 * Created by the first getRecommendManager call; later calls return it and ignore their
	 * argument, so the first activity passed stays in context.
	 */
	private static RecommendLayout recommendSelf;

	private CategoryChild child;

	/**
	 * Last hot cartoon page loaded. Its m_iPageNo and m_iPageCount decide whether load more asks
	 * for another page.
	 */
	private SecondClassify data;

	/**
	 * Backing list of the hot cartoon adapter. It is changed in place, so the adapter built over
	 * it sees each refill or addition.
	 */
	private ArrayList<BriefItem> listData;

	private View recommend;

	private LinearLayout layout_top;

	private ScrollView scrollview;

	private LinearLayout recom_list, recmdLayout;

	private LinearLayout hotcartoon_list;

	private ImageView btn_recom, btn_category, line1, line2, line3,
			btn_hotcartoon;

	private Button btn_search;

	private View categoryView;

	private LinearLayout index_line;

	private GridView gridview;

	private CategoryGridViewAdapter gridviewadapter;

	private XListView hotlist;

	private XListAdapter adapter;

	private SecondClassify second;

	/**
	 * Visible tab: 1 is recommendation, 2 is hot cartoon and 3 is category. It starts at 1 because
	 * initUI shows the recommendation tab.
	 */
	private int flag = 1;
	private MyProgressDialog newsdialog;

	private RecommendLayout(MainActivity mCox) {

		this.context = mCox;

		child = CategoryChild.getCategoryChildManager(context);

		// Starts from the page in LoadingActivity.hotCartoon, taking that page's own list object
		// rather than a copy. When the page is null, listData stays a new empty list and data
		// stays null, so load more requests nothing until a refresh returns a page.
		data = LoadingActivity.hotCartoon;
		listData = new ArrayList<BriefItem>();
		if (data != null)
			listData = (ArrayList<BriefItem>) data.m_lClassifyArray;
		initData();
		initUI();

	}

	/**
	 * Returns the shared instance; the constructor, and with it initUI, runs on the first call
	 * only.
	 */
	public static RecommendLayout getRecommendManager(MainActivity mCox) {

		if (recommendSelf == null) {
			recommendSelf = new RecommendLayout(mCox);
		}
		return recommendSelf;
	}

	public View toView() {
		return recommend;
	}

	private void initData() {

	}

	/**
	 * Builds all three tab bodies up front but attaches only the recommendation scroll view. The
	 * hot list and category grid are kept in fields and added to recmdLayout when their buttons
	 * are tapped.
	 */
	public void initUI() {
		recommend = LayoutInflater.from(context).inflate(R.layout.recommend,
				null);
		layout_top = (LinearLayout) recommend
				.findViewById(R.id.top_recommend_layout);
		btn_search = (Button) recommend.findViewById(R.id.search_btn);
		btn_recom = (ImageView) recommend.findViewById(R.id.btn_recom);
		btn_hotcartoon = (ImageView) recommend.findViewById(R.id.btn_hotcartoon);
		recmdLayout = (LinearLayout) recommend.findViewById(R.id.layout_body);
		btn_category = (ImageView) recommend.findViewById(R.id.btn_catehory);
		index_line = (LinearLayout) recommend.findViewById(R.id.index_line);
		index_line.setBackgroundColor(Color.rgb(223, 223, 223));
		// Created in code rather than inflated. It wraps recom_list and is reused by upDataUI and
		// the recommendation tab.
		scrollview = new ScrollView(context);
		scrollview.setFadingEdgeLength(0);
		scrollview.setVerticalFadingEdgeEnabled(false);

		ViewGroup.LayoutParams para_btn_recom = btn_recom.getLayoutParams();
		ViewGroup.LayoutParams para_btn_hotcartoon = btn_hotcartoon.getLayoutParams();
		ViewGroup.LayoutParams para_btn_category = btn_category
				.getLayoutParams();

		// Tab buttons are 45/800 of the screen height; on a 960-pixel-high screen, 960 * 45 / 800
		// gives 54 px, with integer division rounding down.
		para_btn_recom.height = MainActivity.screenHeight * 45 / 800;
		para_btn_hotcartoon.height = MainActivity.screenHeight * 45 / 800;
		para_btn_category.height = MainActivity.screenHeight * 45 / 800;

		btn_recom.setOnClickListener(this);
		btn_hotcartoon.setOnClickListener(this);
		btn_category.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		/*************************** category **********************************/
		categoryView = LayoutInflater.from(context).inflate(
				R.layout.recommend_category_linear, null);
		gridview = (GridView) categoryView
				.findViewById(R.id.recom_category_grid);
		gridviewadapter = new CategoryGridViewAdapter(context,
				LoadingActivity.categoryList);
		// Shows LoadingActivity.categoryList in three columns.
		gridview.setNumColumns(3);
		gridview.setAdapter(gridviewadapter);
		/************************** category *********************************/
		/***************************
		 * main_body
		 *********************************/
		List<RecommendItem> list = DataManager.getInstance(context)
				.GetRecommend();
		recom_list = new LinearLayout(context);
		LinearLayout.LayoutParams recom_list_paras = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		recom_list.setLayoutParams(recom_list_paras);
		recom_list.setOrientation(LinearLayout.VERTICAL);
		// Stacks one RecommendAdapter view per recommendation group. A null or empty list leaves
		// the column empty, and adapter2 ends up holding the last adapter built.
		for (int i = 0; list != null && i < list.size(); i++) {
			RecommendItem item = list.get(i);
			adapter2 = new RecommendAdapter(context, item);
			recom_list.addView(adapter2.toView());
		}

		/***************************
		 * main_body
		 *********************************/

		/***************************hotcartoon********************************/

		hotcartoon_list = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.recommend_hotcartoonlist, null);
		hotlist = (XListView) hotcartoon_list.findViewById(R.id.recom_hotcartoon_list);
		adapter = new XListAdapter(context, listData, hotlist);
		hotlist.setAdapter(adapter);
		// Turns on the load-more footer, whose trigger calls onLoadMore.
		hotlist.setPullLoadEnable(true);
		hotlist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// A refresh waits 2000 ms on the handler's thread and then 2500 ms on a worker
				// before it reloads page "1". The handler then refills the list on the UI thread;
				// a null result leaves it empty.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						new Thread() {
							public void run() {
								super.run();
								try {
									sleep(2500);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
								Message msg = new Message();
								msg.what = 1;
								msg.obj = DataManager
										.getInstance(context).GetHotCartoonData(
												"1");
								handler.sendMessage(msg);
							}
						}.start();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						new Thread() {
							public void run() {
								super.run();
								try {
									sleep(2500);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
								// More is fetched only while the page count is above the current
								// page number. For example, page 2 of 5 requests "3". Message 2 is
								// sent in every case so the footer stops loading; it carries the
								// new page, or null.
								Message msg = new Message();
								msg.what = 2;
								if (data != null) {
									if (data.m_iPageCount > 1) {
										if (data.m_iPageCount > data.m_iPageNo) {
											msg.obj = DataManager.getInstance(
													context)
													.GetHotCartoonData(
															"" + (data.m_iPageNo
																	+ 1));
										}
									}
								}
								handler.sendMessage(msg);
							}
						}.start();
					}
				}, 2000);

			}
		});

		line1 = (ImageView) recommend.findViewById(R.id.btn_recom_line);
		line2 = (ImageView) recommend.findViewById(R.id.btn_hotcartoon_line);
		line3 = (ImageView) recommend.findViewById(R.id.btn_catehory_line);
		// A ScrollView takes only one direct child, so it is emptied before recom_list is added.
		scrollview.removeAllViews();
		scrollview.addView(recom_list);
		recmdLayout.addView(scrollview);
		btn_recom.setBackgroundResource(R.drawable.recom_recom_pressed);
		btn_hotcartoon.setBackgroundResource(R.drawable.recom_hotcartoon_normal);
		btn_category.setBackgroundResource(R.drawable.recom_category_normal);
		line1.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the recommendation column from a new GetRecommend result and returns to the
	 * recommendation tab, whichever tab was showing. recmdLayout and scrollview are emptied before
	 * views are re-added, because a view can have only one parent.
	 */
	public void upDataUI() {

		recmdLayout.removeAllViews();
		recom_list.removeAllViews();
		List<RecommendItem> list = DataManager.getInstance(context)
				.GetRecommend();

		for (int i = 0; list != null && i < list.size(); i++) {
			RecommendItem item = list.get(i);
			RecommendAdapter adapter = new RecommendAdapter(context, item);
			recom_list.addView(adapter.toView());
		}
		flag = 1;
		scrollview.removeAllViews();
		scrollview.addView(recom_list);
		recmdLayout.addView(scrollview);
		btn_recom.setBackgroundResource(R.drawable.recom_recom_pressed);
		btn_hotcartoon.setBackgroundResource(R.drawable.recom_hotcartoon_normal);
		btn_category.setBackgroundResource(R.drawable.recom_category_normal);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
	}

	/**
	 * Loads keyWords and second into the child category view through child.upDataUI, then makes
	 * that view the only content of the body. flag keeps its value.
	 */
	public void toChildCategory(String keyWords, SecondClassify second) {
		this.second = second;
		ConstantsUtil.CALL_BACK_TYPE = 1;
		child.upDataUI(keyWords, second);
		recmdLayout.removeAllViews();
		recmdLayout.addView(child.toView());
	}

	RecommendAdapter adapter2;

	/**
	 * A tab button acts only when flag shows a different tab. It then swaps the body, sets pressed
	 * and normal button images, animates the indicator lines and records the new flag. The search
	 * button starts an AsyncTaskDataLoader in mode "d" and keeps it in ConstantsUtil.task.
	 */
	@Override
	public void onClick(View v) {
		if (v == btn_recom) {
			if (flag != 1) {
				ConstantsUtil.CALL_BACK_TYPE = 0;
				recmdLayout.removeAllViews();
				recmdLayout.addView(scrollview);
				btn_recom
						.setBackgroundResource(R.drawable.recom_recom_pressed);
				btn_hotcartoon
						.setBackgroundResource(R.drawable.recom_hotcartoon_normal);
				btn_category
						.setBackgroundResource(R.drawable.recom_category_normal);
				line1.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.translate_in_fromleft_anim));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				flag = 1;
			}
		} else if (v == btn_hotcartoon) {
			if (flag != 2) {
				ConstantsUtil.CALL_BACK_TYPE = 0;	
				recmdLayout.removeAllViews();
				recmdLayout.addView(hotcartoon_list);
				btn_recom.setBackgroundResource(R.drawable.recom_recom_normal);
				btn_hotcartoon.setBackgroundResource(R.drawable.recom_hotcartoon_pressed);
				btn_category.setBackgroundResource(R.drawable.recom_category_normal);

				// line1 slides out only when leaving the recommendation tab; coming from the
				// category tab, line3 is hidden without an animation.
				if (flag == 1) {
					line1.setAnimation(AnimationUtils.loadAnimation(context,
							R.anim.translate_out_fromright_anim));
				}
				line2.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.translate_in_fromleft_anim));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.GONE);
				flag = 2;
			}
		} else if (v == btn_category) {
			if (flag != 3) {
				ConstantsUtil.CALL_BACK_TYPE = 1;
				recmdLayout.removeAllViews();
				recmdLayout.addView(categoryView);
				btn_recom.setBackgroundResource(R.drawable.recom_recom_normal);
				btn_hotcartoon.setBackgroundResource(R.drawable.recom_hotcartoon_normal);
				btn_category
						.setBackgroundResource(R.drawable.recom_category_pressed);
				// line2 slides out only when leaving the hot tab; coming from the recommendation
				// tab, line1 is hidden without an animation.
				if (flag == 2) {
					line2.setAnimation(AnimationUtils.loadAnimation(context,
							R.anim.translate_out_fromright_anim));
				}
				line3.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.translate_in_fromleft_anim));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.VISIBLE);
				flag = 3;
			}
		} else if (v == btn_search) {
			
			ConstantsUtil.task = new AsyncTaskDataLoader(context, "d");
			ConstantsUtil.task.execute();
		}
	}

	/**
	 * Starts an AsyncTaskDataLoader in mode "c" with date as its argument and keeps it in
	 * ConstantsUtil.task.
	 */
	public void showchil(String date) {

		ConstantsUtil.task = new AsyncTaskDataLoader(context, "c");
		ConstantsUtil.task.execute(date);

	}

	/**
	 * Shows the category grid and sets flag to 3 without changing button images, indicator lines
	 * or CALL_BACK_TYPE.
	 */
	public void showcategory() {

		recmdLayout.removeAllViews();
		recmdLayout.addView(categoryView);
		flag = 3;

	}

	/**
	 * Created with no looper argument, so it runs messages on the thread that constructs
	 * RecommendLayout. The worker threads in the list listener only fetch and post.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 (refresh) refills listData with its page and builds a new adapter over
				// it. Message 2 (load more) adds its page, if any, and notifies the current
				// adapter; the list changes here, on the UI thread. A page that failed to load
				// keeps data, so the next load more asks again.
				data = (SecondClassify) msg.obj;
				listData.clear();
				if (data != null)
					listData.addAll(data.m_lClassifyArray);
				adapter.notifyDataSetChanged();
				// A new adapter over the same listData replaces the old one after the refill.
				adapter = new XListAdapter(context, listData, hotlist);
				hotlist.setAdapter(adapter);
				onLoad();
				break;
			case 2:
				if (msg.obj != null) {
					data = (SecondClassify) msg.obj;
					listData.addAll(data.m_lClassifyArray);
				}
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ends the refresh and load-more states, whichever is running, and stamps the header with the
	 * current time as year-month-day hour:minute:second, with no zero padding. Time.month counts
	 * from 0, hence the +1; a month value of 2 shows as 3.
	 */
	private void onLoad() {
		hotlist.stopRefresh();
		hotlist.stopLoadMore();
		Time t = new Time();
		t.setToNow();
		String dateTime = t.year + "-" + (t.month + 1) + "-" + t.monthDay
				+ " " + t.hour + ":" + t.minute + ":" + t.second;
		hotlist.setRefreshTime(dateTime);
	}

}
