/*
 * Drives the category grid and the keyword search box, and runs network lookups on background
 * threads that report back through one `Handler`. A search-button click fetches page "1" of search
 * results and, on message 0, opens `SearchActivity` with the result and the typed keyword.
 * `showchil` fetches page "1" of a second-level classification into the static `second`, and on
 * message 1 hands it with `keyWord` to the shared `CategoryChild`. Each request creates its own
 * progress dialog in `newsdialog`, and the handler closes it.
 */
package com.Xt.cangmangeCartoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.SearchResult;
import com.Xt.cangmangeCartoon.Model.SecondClassify;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class CategoryMain implements View.OnClickListener, View.OnTouchListener {

	private View categoryMain;
	private GridView gridview;
	private CategoryGridViewAdapter gridviewadapter;
	private List<String> categorylist = new ArrayList<String>();
	private Button searchBtn;
	private EditText inputEdit;
	private static CategoryMain categoryMainSelf;
	private MainActivity context;
	private CategoryChild child;
	private MyProgressDialog newsdialog;
	private String keyWord;
	public static SecondClassify second;
	/**
	 * A `Handler` built with no `Looper` binds to the thread that constructs this object, so
	 * `handleMessage` runs there, not on the worker threads. Message 0 carries a `SearchResult` in
	 * `obj`; message 1 carries nothing and reads the static `second` instead.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				SearchResult dataTemp = (SearchResult) msg.obj;
				newsdialog.closeDialog();
				Intent intent = new Intent(context, SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", dataTemp);
				// The keyword is read from the input box when the message arrives, not when the
				// search started, so it reflects any edits made while the request ran.
				bundle.putString("keyword", inputEdit.getText().toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

			break;
			case 1: {
				newsdialog.closeDialog();
				// The global callback type is set to 1 before the child screen is updated.
				ConstantsUtil.CALL_BACK_TYPE = 1;
				child.upDataUI(keyWord, second);
			}
				break;
			default:
				break;
			}
		}
	};

	private CategoryMain(MainActivity context) {
		this.context = context;
		child = CategoryChild.getCategoryChildManager(this.context);
		initUI();
	}

	/**
	 * Single shared instance; `context` matters only on the first call.
	 */
	public static CategoryMain getCategoryMainManager(MainActivity context) {
		if (categoryMainSelf == null) {
			categoryMainSelf = new CategoryMain(context);
		}
		return categoryMainSelf;
	}

	public View toView() {
		return categoryMain;
	}

	public void initUI() {
		// Replaces the list created at field initialisation with the static list from
		// `LoadingActivity`, so the grid shows whatever that list holds when `initUI` runs.
		categorylist = LoadingActivity.categoryList;
		categoryMain = LayoutInflater.from(context).inflate(R.layout.category_main, null);
		gridview = (GridView) categoryMain.findViewById(R.id.category_grid);
		searchBtn = (Button) categoryMain.findViewById(R.id.serch_btn);
		inputEdit = (EditText) categoryMain.findViewById(R.id.input_edit);
		gridviewadapter = new CategoryGridViewAdapter(context, categorylist);
		gridview.setNumColumns(3);
		gridview.setAdapter(gridviewadapter);
		inputEdit.setOnTouchListener(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == searchBtn) {
			// Only a non-empty box starts a search; an empty box shows a one-second toast and
			// sends no request.
			if (!(inputEdit.getText().toString().equals("") || inputEdit.getText().toString() == null)) {
				newsdialog = new MyProgressDialog(context);
				newsdialog.initDialog(CommonUtil.GetTips());

				// The worker thread blocks on the data call, then posts message 0 with the result,
				// which may be whatever `GetSearchData` returns, to the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						SearchResult data;
						data = DataManager.getInstance(context).GetSearchData(inputEdit.getText().toString(), "1");
						Message msg = new Message();
						msg.what = 0;
						msg.obj = data;
						handler.sendMessage(msg);
					}

				}).start();

			} else {
				CustomToast.showToast(context, "内容不能为空！", 1000);
			}
		}
	}

	// 利用触摸事件取消输入框内容
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isConsumed = false;
		int curX = (int) event.getX();
		// Treats a touch in the rightmost 36 pixels as tapping the clear icon: with `getRight()` =
		// 400, any `x` above 364 clears the text and consumes the event. Other touches return
		// false so normal editing goes on.
		final int righticon = inputEdit.getRight() - 36;
		if (curX > righticon) {
			inputEdit.setText("");
			isConsumed = true;

		}

		return isConsumed;
	}

	/**
	 * Stores the keyword in `keyWord` before the thread starts, because the thread and the
	 * message-1 handler both read that field.
	 */
	public void showchil(String date) {
		newsdialog = new MyProgressDialog(context);
		newsdialog.initDialog(CommonUtil.GetTips());
		keyWord = date;
		new Thread(new Runnable() {
			@Override
			public void run() {
				second = DataManager.getInstance(context).GetClassify2SearchData(keyWord, "1");
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}).start();

	}
}
