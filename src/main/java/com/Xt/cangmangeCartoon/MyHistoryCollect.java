package com.Xt.cangmangeCartoon;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailRecord;

import java.util.ArrayList;

/**
 * Singleton history page; only the first MainActivity passed is kept. listData is public, so other
 * screens remove records from it by index.
 */
public class MyHistoryCollect {

	private MainActivity context;
	// 历史记录
	private static MyHistoryCollect historyCollectSelf;

	// history_collect
	private View historyCollect;
	// 列表视图
	private ListView listView;
	// 继承适配器
	private MListAdapter adapter;
	public ArrayList<DetailRecord> listData;

	public static MyHistoryCollect getFavoriteHistoryManager(MainActivity mCox) {
		if (historyCollectSelf == null) {
			historyCollectSelf = new MyHistoryCollect(mCox);
		}
		return historyCollectSelf;
	}

	private MyHistoryCollect(MainActivity mCox) {
		this.context = mCox;
		initUI();
	}

	public View toView() {
		return historyCollect;
	}

	/**
	 * Refills the same listData from GetHistory and sets a new adapter. Type 0 marks history,
	 * while favorites use 1.
	 */
	public void upDateUI() {
		this.listData.clear();
		listData.addAll(DataManager.getInstance(context).GetHistory());
		adapter.notifyDataSetChanged();
		adapter = new MListAdapter(context, listData, listView, 0);
		listView.setAdapter(adapter);
	}

	public void initUI() {
		// 引入布局
		historyCollect = LayoutInflater.from(context).inflate(R.layout.history_collect, null);
		listView = (ListView) historyCollect.findViewById(R.id.collect_list);

		// 首先获取历史的数据
		listData = new ArrayList<DetailRecord>();
		listData.addAll(DataManager.getInstance(context).GetHistory());
		// 设置适配器
		adapter = new MListAdapter(context, listData, listView, 0);
		// 将Adapter设置给列表视图
		listView.setAdapter(adapter);

	}

}
