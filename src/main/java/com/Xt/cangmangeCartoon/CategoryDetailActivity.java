/*
 * Shows one comic from the BriefItem in the intent: its cover, title, update time, state, category
 * and star rating. Three tabs list the online chapters, the saved chapters and other websites. The
 * online tab shows whatever page LoadingActivity.third holds; the sort and paging buttons start an
 * AsyncTaskDataLoader for this comic, and updateUIPN redraws from the result. The saved tab merges
 * the chapters of every collection record that has this comic's brief id. Read opens the reader
 * chosen by ConstantsUtil.READ_MODE and closes this screen. It opens at the chapter passed back
 * from a reader, or else at the first chapter listed.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.Model.ThirdClassify;
import com.Xt.cangmangeCartoon.Model.WebsiteItem;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Detail screen of one comic: its cover and state, the online chapters page by page, the
 * collected and downloaded chapters, and the other websites that carry it. The chapters come
 * from LoadingActivity.third and the websites from LoadingActivity.weblist.
 */
public class CategoryDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate to the screen created last and returned by getFavoriteHistoryManager;
	 * nothing here clears it when the screen finishes.
	 */
	private static CategoryDetailActivity context;

	private BriefItem brief;
	private DetailItem detailItem; // 从阅读器返回时的当前章节
	/**
	 * Page of the reader to reopen at, used only when detailItem is not null; getInt gives 0 when
	 * the extra is absent.
	 */
	private int nowPage;
	/**
	 * Chapter order passed to the loader; the online sort button switches it between asc and desc.
	 */
	private String order = "asc";
	/**
	 * Saved chapters of this comic, rebuilt by updateOffline; positions in the saved grid index
	 * into its list.
	 */
	private DetailRecord offline;

	private Button returnBtn, collectBtn, readBtn, downloadBtn;
	private Button onlineSortBtn, priorBtn, nextBtn, offlineSortBtn;
	private GridView onlineGrid, offlineGrid;

	public static CategoryDetailActivity getFavoriteHistoryManager() {
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_detail_new);
		context = this;
		Bundle bundle = getIntent().getExtras();
		// briefdate must be present, because the whole screen is built from it.
		brief = (BriefItem) bundle.getSerializable("briefdate");
		detailItem = (DetailItem) bundle.getSerializable("detail_item");
		nowPage = bundle.getInt("nowpage");
		// GetDetailData gives null when the chapters can't be had
		if (LoadingActivity.third == null) {
			LoadingActivity.third = new ThirdClassify();
		}
		initUI();
	}

	private void initUI() {
		returnBtn = (Button) findViewById(R.id.return_btn_new);
		collectBtn = (Button) findViewById(R.id.collect_btn_new);
		readBtn = (Button) findViewById(R.id.read_btn_new);
		downloadBtn = (Button) findViewById(R.id.download_btn_new);
		onlineSortBtn = (Button) findViewById(R.id.tab_online_sort_btn);
		priorBtn = (Button) findViewById(R.id.tab_online_prior_btn);
		nextBtn = (Button) findViewById(R.id.tab_online_next_btn);
		offlineSortBtn = (Button) findViewById(R.id.tab_offline_sort_btn);
		onlineGrid = (GridView) findViewById(R.id.tab_online_category_grid);
		offlineGrid = (GridView) findViewById(R.id.tab_offline_category_grid);
		for (View v : new View[] { returnBtn, collectBtn, readBtn, downloadBtn, onlineSortBtn, priorBtn, nextBtn, offlineSortBtn }) {
			v.setOnClickListener(this);
		}

		((TextView) findViewById(R.id.title_new)).setText(brief.m_sTitle);
		((TextView) findViewById(R.id.uptime_new)).setText("更新:" + brief.m_sUpdateTime);
		((TextView) findViewById(R.id.popularity_new)).setText("人气:");
		// m_sSearch holds the state and the category together, e.g. "热血连载中".
		String strState = brief.m_sSearch == null ? "" : brief.m_sSearch;
		// Anything without 连载中 counts as finished, even an empty m_sSearch. The category shown is
		// m_sSearch with the state word removed, so 热血连载中 shows 热血.
		String sState = strState.indexOf("连载中") != -1 ? "连载中" : "已完结";
		((TextView) findViewById(R.id.state_new)).setText(sState);
		((TextView) findViewById(R.id.category_title_new)).setText("类别：" + strState.replaceAll(sState, ""));
		// m_sPopular runs from 0 to 10, each unit half a star.
		int iPopular = Integer.valueOf(brief.m_sPopular);
		// iPopular comes from Integer.valueOf, which throws NumberFormatException when m_sPopular
		// is null or not a number.
		int[] stars = { R.id.star1_new, R.id.star2_new, R.id.star3_new, R.id.star4_new, R.id.star5_new };
		for (int i = 0; i < stars.length; i++) {
			// half is the rating left for star i: with iPopular 7, stars 1 to 3 get 7, 5 and 3 and
			// are full, star 4 gets 1 and is half, and star 5 gets -1 and is empty.
			int half = iPopular - 2 * i;
			findViewById(stars[i]).setBackgroundResource(
					half >= 2 ? R.drawable.star_full : (half == 1 ? R.drawable.star_half : R.drawable.star_null));
		}
		ImageView img = (ImageView) findViewById(R.id.img_logo_new);
		img.setBackgroundResource(R.drawable.icon_default);
		// The cover is stored per comic under dir/indexId/briefId/logo.dm; the default icon is set
		// as the background before loading starts.
		String sLocalImage = CommonUtil.getSuitableDir(this) + "/" + brief.m_iIndexId + "/" + brief.m_iBriefId + "/logo.dm";
		AsyncImageLoader.getInstance().loadDrawable(brief.m_sLogoUrl, sLocalImage, img);

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		addTab(tabHost, "online", "在线阅读", R.id.tab_online_list);
		addTab(tabHost, "offline", "收藏/下载", R.id.tab_offline_list);
		addTab(tabHost, "other", "其他网站", R.id.tab_other_resource);

		// GetWebsite gives null when the request fails
		ArrayList<WebsiteItem> websites = LoadingActivity.weblist == null ? new ArrayList<WebsiteItem>() : LoadingActivity.weblist;
		ListView webList = (ListView) findViewById(R.id.tab_other_resource_list);
		webList.setAdapter(new CategoryWebsiteListAdapter(this, websites));
		// The warning is visible only when there are no websites to list.
		findViewById(R.id.tab_other_resource_warning).setVisibility(websites.isEmpty() ? View.VISIBLE : View.GONE);
		updateUIPN();
		updateOffline();
	}

	private void addTab(TabHost tabHost, String tag, String label, int contentId) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tabspecitem, null);
		((TextView) indicator.findViewById(R.id.tabspec_item_text)).setText(label);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(contentId));
	}

	/** Shows the page of online chapters that LoadingActivity.third holds. */
	public void updateUIPN() {
		DetailRecord record = LoadingActivity.third.m_DetailRecord;
		// The loader's record is tied to this comic before DataManager refreshes its chapter
		// statuses and the grid is rebuilt from it.
		record.m_BriefItem = brief;
		DataManager.getInstance(this).UpdateDetailRecordStatus(record);
		onlineGrid.setAdapter(new CategoryGridAdapter(this, record));
		// Prior is enabled from page 2 on, and next is enabled while the current page is below
		// m_iPageCount.
		priorBtn.setEnabled(LoadingActivity.third.m_iPageNo > 1);
		nextBtn.setEnabled(LoadingActivity.third.m_iPageNo < LoadingActivity.third.m_iPageCount);
	}

	/** Shows the collected and downloaded chapters of this comic. */
	private void updateOffline() {
		offline = new DetailRecord();
		offline.m_BriefItem = brief;
		for (DetailRecord record : DataManager.getInstance(this).GetCollection()) {
			// Records are matched by brief id alone, so chapters from several collection records
			// of the same comic are merged into one list.
			if (record.m_BriefItem.m_iBriefId == brief.m_iBriefId) {
				offline.m_lDetailItem.addAll(record.m_lDetailItem);
			}
		}
		offlineGrid.setAdapter(new CategoryGridAdapter_C(this, offline));
	}

	/** Deletes the collected chapter at position. */
	public void updateUI1(int position) {
		// position comes from the saved grid, which shows offline's list in its current order,
		// reversed or not.
		DataManager.getInstance(this).RemoveCollection(brief, offline.m_lDetailItem.get(position));
		updateUI2();
	}

	/** Refreshes both chapter grids after chapters were collected or downloaded. */
	public void updateUI2() {
		updateOffline();
		updateUIPN();
	}

	private void loadPage(int iPage) {
		// Each call replaces ConstantsUtil.task with a new loader for this comic, page and order.
		ConstantsUtil.task = new AsyncTaskDataLoader(this, "h");
		ConstantsUtil.task.execute(brief, iPage, order);
	}

	private void startWithGrid(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// The collect and download screens get only the record of the online page now shown, not
		// every chapter of the comic.
		intent.putExtra("gridData", LoadingActivity.third.m_DetailRecord);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == returnBtn) {
			finish();
		} else if (v == collectBtn) {
			startWithGrid(CategoryCollectActivity.class);
		} else if (v == downloadBtn) {
			startWithGrid(CategoryDownActivity.class);
		} else if (v == onlineSortBtn) {
			order = order.equals("asc") ? "desc" : "asc";
			// Changing the order restarts from page 1.
			loadPage(1);
		} else if (v == priorBtn) {
			loadPage(LoadingActivity.third.m_iPageNo - 1);
		} else if (v == nextBtn) {
			loadPage(LoadingActivity.third.m_iPageNo + 1);
		} else if (v == offlineSortBtn) {
			// Saved chapters are reversed only in memory, and the grid is rebuilt to show the new
			// order.
			Collections.reverse(offline.m_lDetailItem);
			offlineGrid.setAdapter(new CategoryGridAdapter_C(this, offline));
		} else if (v == readBtn) {
			// Back from the reader's chapter list returns to its chapter and page; otherwise the
			// first chapter shown.
			DetailItem item = detailItem;
			if (item == null) {
				if (LoadingActivity.third.m_DetailRecord.m_lDetailItem.isEmpty()) {
					return;
				}
				item = LoadingActivity.third.m_DetailRecord.m_lDetailItem.get(0);
			}
			Intent intent;
			// Modes 0 and 2 pick their own readers; any other value opens ImageDetailActivity2.
			if (ConstantsUtil.READ_MODE == 0) {
				intent = new Intent(this, ImageDetailActivity.class);
			} else if (ConstantsUtil.READ_MODE == 2) {
				intent = new Intent(this, ImageDetailActivity3.class);
			} else {
				intent = new Intent(this, ImageDetailActivity2.class);
			}
			intent.putExtra("brief_item", brief);
			intent.putExtra("detail_item", item);
			if (detailItem != null) {
				// set_page is sent only when returning to a known chapter; a first chapter picked
				// here opens without it.
				intent.putExtra("set_page", nowPage);
			}
			startActivity(intent);
			// Finishing here leaves the reader in place of this screen.
			finish();
		}
	}
}
