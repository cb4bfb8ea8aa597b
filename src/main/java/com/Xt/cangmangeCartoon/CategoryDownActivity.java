/*
 * Lets the user pick chapters of one comic for download, shows how many are picked and their total
 * size, and queues them when confirmed. The chapter record arrives in the starting intent, and the
 * static ischeck list holds one "true"/"false" entry per chapter. CategoryDownAdapter reads and
 * flips ischeck and calls back into totleZipSize through the static instance oo, so onCreate must
 * set both before the grid draws. On confirm each checked chapter goes to
 * MainActivity.startDownload, the favourite and history screens are told to refresh, and the
 * activity closes.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Model.DetailRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CategoryDownActivity extends Activity implements OnClickListener {
	private CategoryDownAdapter adapter;
	private GridView downLoadGrid;
	private Button returnBtn;
	private Button selectBtn;
	private Button downBtn;
	private TextView zipSize;
	private TextView text;
	private RelativeLayout bottom;
	private DetailRecord gridData;
	private boolean isAllChecked;
	/**
	 * Set in onCreate so the adapter's click handler can reach this activity through
	 * getIntentManger.
	 */
	public static CategoryDownActivity oo = null;
	/**
	 * One entry per chapter, at the same index as gridData.m_lDetailItem; "true" means chosen for
	 * download.
	 */
	public static ArrayList<String> ischeck;

	public static CategoryDownActivity getIntentManger() {
		return oo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		oo = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_download);
		downLoadGrid = (GridView) findViewById(R.id.category_download_grid);
		returnBtn = (Button) findViewById(R.id.return_btn);
		selectBtn = (Button) findViewById(R.id.select_all);
		downBtn = (Button) findViewById(R.id.download_ok);
		zipSize = (TextView) this.findViewById(R.id.zipsize);
		bottom = (RelativeLayout) this.findViewById(R.id.bottom_layout);
		text = (TextView) this.findViewById(R.id.bottom_layout_text);
		bottom.setBackgroundColor(Color.rgb(37, 37, 37));
		ViewGroup.LayoutParams params = bottom.getLayoutParams();
		// Bottom bar height scales with the screen height against a base of 800; for example, a
		// height of 1280 gives 1280 * 70 / 800 = 112 pixels.
		params.height = MainActivity.screenHeight * 70 / 800;
		downLoadGrid.setNumColumns(4);

		Intent intent = getIntent();
		// The starting intent must carry extras with a serializable "gridData" DetailRecord, or
		// this line throws.
		gridData = (DetailRecord) intent.getExtras().getSerializable("gridData");
		// Every onCreate starts with nothing chosen, one "false" per chapter.
		ischeck = new ArrayList<String>();
		for (int i = 0; i < gridData.m_lDetailItem.size(); i++) {
			ischeck.add("false");
		}
		adapter = new CategoryDownAdapter(this, gridData);
		downLoadGrid.setAdapter(adapter);
		returnBtn.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		isAllChecked = false;
	}

	/**
	 * Adds up m_size over the chapters marked "true" and shows the count and sum; with none
	 * marked, both labels are cleared. For example, two checked chapters of 1.25 and 2.5 give
	 * "共选2项" and "3.75MB".
	 */
	public void totleZipSize() {
		double sizeTemp = 0;
		int numTemp = 0;
		for (int i = 0; i < gridData.m_lDetailItem.size(); i++) {
			if (ischeck.get(i).equals("true")) {
				sizeTemp += gridData.m_lDetailItem.get(i).m_size;
				numTemp += 1;
			}
		}
		if (numTemp == 0) {
			text.setText("");
			zipSize.setText("");
		} else {
			// The "#.00" pattern always keeps two decimals, and a value below one has no leading
			// zero; for example, 0.5 is shown as ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			text.setText("  共选" + numTemp + "项");
			zipSize.setText("  " + df.format(sizeTemp) + "MB");
		}

	}

	public void onClick(View v) {
		// Only entries marked "true" are queued. The refresh calls that follow rely on
		// MainActivity and CategoryDetailActivity still holding their managers.
		if (v == downBtn) {
			for (int i = 0; i < gridData.m_lDetailItem.size(); i++) {
				if (ischeck.get(i).equals("true")) {
					MainActivity.getInstance().startDownload(gridData.m_BriefItem,gridData.m_lDetailItem.get(i));
				}
			}
			Toast.makeText(this, "已加入下载列表，请到\"下载管理\"查看",Toast.LENGTH_LONG).show();
			MainActivity.getInstance().favorite.collectLayout.upDateUI();
			CategoryDetailActivity.getFavoriteHistoryManager().updateUI2();
			this.finish();
		} else if (v == selectBtn) {
			// Alternates between selecting all and clearing all; chapters already downloaded stay
			// out, as a tap leaves them. A new adapter is set so every visible cell repaints from
			// the rebuilt ischeck.
			if (isAllChecked==false) {
				ischeck.clear();
				for (int i = 0; i < gridData.m_lDetailItem.size(); i++) {
					ischeck.add(gridData.m_lDetailItem.get(i).m_bDownloadStatus ? "false" : "true");
				}
				isAllChecked=true;
			} else {
				ischeck.clear();
				for (int i = 0; i < gridData.m_lDetailItem.size(); i++) {
					ischeck.add("false");
				}				
				isAllChecked=false;
			}
			adapter = new CategoryDownAdapter(this, gridData);
			downLoadGrid.setAdapter(adapter);
			totleZipSize();
		} else if (v == returnBtn) {
			this.finish();
		}

	}

	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			} else if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			}
		} catch (Exception ex) {

		}
	}
}
