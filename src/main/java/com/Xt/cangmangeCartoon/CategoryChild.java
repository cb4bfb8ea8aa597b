/*
 * Holds one shared pull-to-refresh list of search results for a category keyword, built once
 * through getCategoryChildManager. upDataUI stores the keyword and the first page and fills the
 * list. onRefresh and onLoadMore wait two seconds on mHandler, fetch page 1 or the next page from
 * DataManager on a new thread, and post the result back as message 1 or 2. handleMessage replaces
 * or appends listData on the UI thread, then calls onLoad to stop the XListView indicators.
 */
package com.Xt.cangmangeCartoon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.SearchResult;
import com.Xt.cangmangeCartoon.Model.SecondClassify;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.UI.XlistView.XListView;

import java.util.ArrayList;

/**
 * 分类子页
 */
public class CategoryChild implements XListView.IXListViewListener, View.OnTouchListener {
	private View categoryChild;			// 分类子页View
	private XListView listView;			// 分类子页的列表
	private static CategoryChild categoryChildSelf = null;
	private CategoryChild(MainActivity mCox) {
		this.context = mCox;
		initUI();
	}
	/**
	 * Singleton: the first MainActivity passed in is kept, and later calls ignore their argument.
	 */
	public static CategoryChild getCategoryChildManager(MainActivity mCox) {
		if(categoryChildSelf == null) {
			categoryChildSelf = new CategoryChild(mCox);
		}
		return categoryChildSelf;
	}
	private MainActivity context;
	private MyProgressDialog newsdialog;
	private XListAdapter adapter;
	private ArrayList<BriefItem> listData;
	
	private String keyWord;
	/**
	 * The last page loaded; its page number and page count decide whether onLoadMore fetches
	 * anything.
	 */
	private SecondClassify data;
	
	/**
	 * @function  返回分类子页的View
	 * */
	public View toView() {
		return categoryChild;
	}
	
	/**
	 * @function  用于刷新当前分类子页的列表
	 * */
	public void upDataUI(String keyWord, SecondClassify data) {
		this.keyWord = keyWord;
		this.data = data;
		// A null page updates the keyword but leaves the old rows on screen.
		if(this.data != null) {
			listData.clear();
			listData.addAll(data.m_lClassifyArray);
			adapter = new XListAdapter(context, listData, listView);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * @function  初始化控件
	 * */
	@SuppressLint("ClickableViewAccessibility") 
	public void initUI() {
		categoryChild = LayoutInflater.from(context).inflate(R.layout.category_child, null);
		listView = (XListView) categoryChild.findViewById(R.id.usalist);
		// listData is created only here and is afterwards only cleared or appended, so every
		// adapter wraps this same list.
		listData = new ArrayList<BriefItem>();
		listView.setXListViewListener(this);
		// Load more is enabled from the start, and onLoadMore itself checks whether another page
		// exists.
		listView.setPullLoadEnable(true);
		adapter = new XListAdapter(context, listData,listView);
		listView.setAdapter(adapter);
	}
	

	/**
	 * @function  处理加载以及刷新后的数据，key:=1刷新数据，key:=2加载更多数据
	 * */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			// The attached adapter stays, so load more notifies the one the list reads.
			if (adapter == null)
				adapter = new XListAdapter(context, listData,listView);
				switch (msg.what) {
				case 1:			// 刷新数据
					// The list changes here, on the UI thread, with the page the worker fetched.
					data = (SecondClassify) msg.obj;
					// Rows are cleared even when the fetch returned null, so a failed refresh
					// shows an empty list.
					listData.clear();
					if(data != null) {
						listData.addAll(data.m_lClassifyArray);
					}
					adapter.notifyDataSetChanged();		//重新获取数据,适配器就会立刻更新这些数据了
					adapter = new XListAdapter(context, listData,listView);
					listView.setAdapter(adapter);
					onLoad();
					break;

				case 2:			// 加载更多数据
					// A page that failed to load keeps data, so the next load more asks again.
					if(msg.obj != null) {
						data = (SecondClassify) msg.obj;
						listData.addAll(data.m_lClassifyArray);
					}
					adapter.notifyDataSetChanged();
					onLoad();
					break;

				case 3:			// 加载跳转到搜索界面的数据
					SearchResult dataTemp = (SearchResult) msg.obj;
					newsdialog.closeDialog();
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", dataTemp);
					intent.putExtras(bundle);
					context.startActivity(intent);
					break;

				default:
					break;
				}
		};
	};

	/**
	 * @function  刷新结束时候，界面刷新和时间的设定
	 * */
	private void onLoad() {
		// Both indicators are stopped whichever message arrived, so a single helper serves refresh
		// and load more alike.
		listView.stopRefresh();
		listView.stopLoadMore();
		Time t=new Time();
		t.setToNow(); // 取得系统时间
		// Time counts months from zero, hence the +1; the parts are not zero-padded.
		String dateTime=t.year+"-"+(t.month+1)+"-"+t.monthDay+" "+
				t.hour+":"+t.minute+":"+t.second;
		listView.setRefreshTime(dateTime);
	}

	/**
	 * @function  刷新事件
	 * */
	@Override
	public void onRefresh() {
		// The fetch starts two seconds after the pull. It runs on its own thread because the
		// DataManager call's return value is used directly, and only sendMessage brings the result
		// back to the UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override

			public void run() {
				new Thread() {
					public void run() {
						super.run();
				        Message msg = new Message();
	                	msg.what = 1;
	                	// Refresh always asks for page 1 of the current keyword.
	                	msg.obj = DataManager.getInstance(context).GetClassify2SearchData(keyWord,""+1);
	                	mHandler.sendMessage(msg);
					};
				}.start();
			}
		}, 2000);
	}

	/**
	 * @function  加载更多事件
	 * */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					public void run() {
						super.run();
						Message msg = new Message();
	                	msg.what = 2;
						// For example, on page 2 of 3 this requests page 3. On page 3 of 3, or
						// with no data, msg.obj stays null and the handler only stops the footer.
						if(data != null && data.m_iPageCount > 1 && data.m_iPageCount > data.m_iPageNo) {
							msg.obj = DataManager.getInstance(context).GetClassify2SearchData(keyWord, (data.m_iPageNo+1) + "");
						}
	                	mHandler.sendMessage(msg);
					};
				}.start();
			}
		}, 2000);

	}
	
	/**
	 * Returning false leaves the touch unconsumed, so it passes on to other handlers.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}
}
