/*
 * Shows one page of search results in a three-column grid and pages through them. onCreate reads
 * the first page and its keyword from the launching intent's extras. The search, prior and next
 * buttons each start an AsyncTaskDataLoader in mode "g" with a keyword and a page, and UpdateUI
 * puts in the page that comes back. getIntentManger returns the most recently created instance,
 * which onCreate sets. Touching the right end of the input field clears it.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.Xt.cangmangeCartoon.Model.SearchResult;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

public class SearchActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private static SearchActivity instance;

	private GridView gridView;

	/**
	 * Current page; its m_iPageNo and m_iPageCount drive the prior and next buttons.
	 */
	private SearchResult gridData;

	private SearchGridAdapter adapter;

	private Button returnBtn, nBtn, pBtn;

	private Button searchBtn;
	private MyProgressDialog newsdialog;
	private EditText inputEdit; 
	/**
	 * Keyword that paging requests reuse. It comes from the intent and is replaced by each new
	 * search.
	 */
	private String  searchWord;  

	public static SearchActivity getIntentManger() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.search_layout);

		gridView = (GridView) findViewById(R.id.search_grid);
		returnBtn = (Button) findViewById(R.id.return_btn);
		searchBtn = (Button) findViewById(R.id.serch_btn);
		inputEdit = (EditText) findViewById(R.id.input_edit);
		nBtn = (Button) findViewById(R.id.next_btn);
		pBtn = (Button) findViewById(R.id.prior_btn);

		Intent intent = getIntent();
        
		Bundle bundle = intent.getExtras();
		// The extras must hold a SearchResult under "data"; the string under "keyword" is used for
		// paging.
		gridData = (SearchResult) bundle.getSerializable("data");
		
		this.searchWord=bundle.getString("keyword");

		adapter = new SearchGridAdapter(this, gridData.m_lResultItem, gridView);

		gridView.setNumColumns(3);

		gridView.setAdapter(adapter);

		returnBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		inputEdit.setOnTouchListener(this);
		nBtn.setOnClickListener(this);
		pBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {  

		if (v == returnBtn) {
			finish();
		} else if (v == searchBtn) {
			if (inputEdit.getText().toString().equals("")
					|| inputEdit.getText().toString() == null) {
				CustomToast.showToast(this, "内容不能为空！", 1000);
			} else{ 
				searchWord=  inputEdit.getText().toString();
				 ConstantsUtil.task = new AsyncTaskDataLoader(
				 this, "g");
				 // A new search passes page 1 as an Integer, while paging passes the page number
				 // as a String.
				 ConstantsUtil.task .execute(inputEdit.getText().toString(),1); 
			}
			
		}

		else if (v == pBtn) {
			// pBtn (prior) asks for page m_iPageNo - 1, and only when the current page is above 1.
			// For example, page 3 of 5 requests "2".
			if (gridData.m_iPageCount > 1) {
				if (gridData.m_iPageNo > 1) {
					ConstantsUtil.task = new AsyncTaskDataLoader(
							this, "g");
					ConstantsUtil.task.execute(this.searchWord,(gridData.m_iPageNo-1)+"");
				}
			} 
		} else if (v == nBtn) {
			if (gridData != null) {
				if (gridData.m_iPageCount > 1) {
					// nBtn (next) asks for the following page while pages remain. Page 4 of 5
					// requests "5", and page 5 of 5 does nothing.
					if (gridData.m_iPageCount > gridData.m_iPageNo)
					{
						ConstantsUtil.task = new AsyncTaskDataLoader(
								this, "g");
						ConstantsUtil.task.execute(this.searchWord,(gridData.m_iPageNo+1)+"");
					}
				} 
			}
		}

	}

	/**
	 * Replaces the current page and rebuilds the adapter over its items, so later prior and next
	 * taps count from this page.
	 */
	public void UpdateUI(SearchResult data) {

		this.gridData = data;
		adapter = new SearchGridAdapter(this, gridData.m_lResultItem, gridView);
		gridView.setAdapter(adapter);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int curX =  (int) (event.getX());
		int leftion = inputEdit.getLeft();
		// touches on the right end of the field, where the clear icon sits, clear the text
		int righticon = inputEdit.getRight() - 36 - leftion + 4;
		boolean consumed = false;
		// event.getX() is relative to the field. With left 20 and right 500, righticon is 500 - 36
		// - 20 + 4 = 448, so a touch at an x above 448 clears the text and is consumed.
		if (curX > righticon) {
			inputEdit.setText("");
			consumed = true;
		}
		return consumed; 
	} 
	/**
	 * Passes configuration changes to the superclass and catches any exception thrown inside the
	 * block.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		try{
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				
			}
			else {
				int orientation=this.getResources().getConfiguration().orientation;
			}
		}
		catch(Exception e){
			
		}
		

	}
}
