/*
 * Lets the user pick items from a DetailRecord, received as the gridData extra, in a four-column
 * grid and mark them as collected. The static ischeck list holds one "true" or "false" string per
 * m_lDetailItem entry at the same index, and CategoryCollectAdapter is rebuilt to redraw it. The
 * collect button saves each checked item through DataManager, refreshes the favorite and detail
 * screens, then finishes.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailRecord;

import java.util.ArrayList;

public class CategoryCollectActivity extends Activity implements View.OnClickListener{
	private Button returnBtn, selectBtn, collectBtn;		// 头部返回按钮、底部全选按钮、收藏按钮
	private GridView collectGrid;		// GridView控件
	private DetailRecord gridData;		// GridView数据
	private CategoryCollectAdapter adapter;
	private RelativeLayout bottom;	// 底部布局
	/**
	 * Static, so its contents outlive this activity and are visible as
	 * CategoryCollectActivity.ischeck; onCreate rebuilds it for each record opened.
	 */
	public static ArrayList<String> ischeck;		//是否被选中，true：为选中，false：为未选中
	private boolean isAllChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature runs before setContentView, as it must.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_collect);
		
		returnBtn = (Button) findViewById(R.id.return_btn);
		selectBtn = (Button) findViewById(R.id.select_all);
		collectBtn = (Button) findViewById(R.id.download_ok);
		collectGrid = (GridView) findViewById(R.id.category_collect_grid);
		bottom = (RelativeLayout) findViewById(R.id.bottom_layout);
		
		bottom.setBackgroundColor(Color.rgb(37, 37, 37));
		ViewGroup.LayoutParams params = bottom.getLayoutParams();
		// The bottom bar's height scales as 70 per 800 of screen height; for example, 1280 gives
		// 112.
		params.height = MainActivity.screenHeight*70/800;
		
		collectGrid.setNumColumns(4);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		gridData = (DetailRecord) bundle.getSerializable("gridData");
		// One "false" is added per item so the indexes line up, because the collect loop reads
		// ischeck.get(i) for every item index.
		ischeck = new ArrayList<String>();
		for(int i=0; i<gridData.m_lDetailItem.size(); i++) {
			ischeck.add("false");
		}
		adapter = new CategoryCollectAdapter(CategoryCollectActivity.this, gridData);
		collectGrid.setAdapter(adapter);
	
		returnBtn.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		isAllChecked = false;
	}

	@Override
	public void onClick(View v) {
		if(v == collectBtn) {				// 收藏选中项
			// Only entries whose flag is the string "true" are saved. Each has m_bCollectionStatus
			// set first and is saved together with the record's m_BriefItem.
			for(int i=0; i<gridData.m_lDetailItem.size(); i++) {
				if(ischeck.get(i).equals("true")) {
					gridData.m_lDetailItem.get(i).m_bCollectionStatus = true;
					DataManager.getInstance(CategoryCollectActivity.this).UpdateCollectionRecord(gridData.m_BriefItem, gridData.m_lDetailItem.get(i));
				}
			}
			
			MainActivity.getInstance().favorite.collectLayout.upDateUI();
			CategoryDetailActivity.getFavoriteHistoryManager().updateUI2();
			finish();
		} else if(v == selectBtn) {		// 全选
			// isAllChecked changes only here. The first tap sets every flag to true and the next
			// sets them all to false, whatever the individual flags were.
			if(!isAllChecked) {
				ischeck.clear();
				for(int i=0; i<gridData.m_lDetailItem.size(); i++) {
					ischeck.add("true");
				}
				isAllChecked = true;
			} else {
				ischeck.clear();
				for(int i=0; i<gridData.m_lDetailItem.size(); i++) {
					ischeck.add("false");
				}
				isAllChecked = false;
			}
			// A new adapter is set so that every cell redraws from the rebuilt list.
			adapter = new CategoryCollectAdapter(CategoryCollectActivity.this, gridData);
			collectGrid.setAdapter(adapter);
		} else if(v == returnBtn) {		// 返回
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			super.onConfigurationChanged(newConfig);
			if (getResources().getConfiguration().orientation
					!= Configuration.ORIENTATION_LANDSCAPE) {
				int orientation = getResources().getConfiguration().orientation;
			}
		}catch (Exception e){}
	}
}
