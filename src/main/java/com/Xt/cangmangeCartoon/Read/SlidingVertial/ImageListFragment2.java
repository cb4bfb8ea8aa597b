/*
 * Shows a comic as one vertical list of full-screen pictures in which chapters join end to end.
 * The constructor flattens the opening chapter into imgLink, ImageAdapter draws each entry through
 * a cached ImageFetcher, and the scroll listener tracks the top item to write title, page and
 * clock into the status bar. Reaching the bottom or top of the list calls updateUI or updateUI2,
 * which append or prepend the neighbour chapter that getPNPage's ReadNetCartoon threads left in
 * n_DetailItem and p_DetailItem, then start fresh prefetches from the list's new ends. The
 * changing flag and the flPage latch allow one chapter change at a time. Several buttons and the
 * edge loads do nothing when ConstantsUtil.isOther equals "is_true".
 */
package com.Xt.cangmangeCartoon.Read.SlidingVertial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.BrightnessManager;
import com.Xt.cangmangeCartoon.Cache.ImageCache;
import com.Xt.cangmangeCartoon.Cache.ImageFetcher;
import com.Xt.cangmangeCartoon.CategoryDetailActivity;
import com.Xt.cangmangeCartoon.Jump_Activity;
import com.Xt.cangmangeCartoon.LoadingActivity;
import com.Xt.cangmangeCartoon.MainActivity;
import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.R;
import com.Xt.cangmangeCartoon.Read.ImageLink;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.Read.ReadModeDialog;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.UI.ScaleListView;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageListFragment2 extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "ImageGridFragment";
	/**
	 * Computed from MainActivity.getInstance() once, when the class is first loaded, and shared by
	 * every instance.
	 */
	private static final String IMAGE_CACHE_DIR = CommonUtil
			.getSuitableDir(MainActivity.getInstance());
	/**
	 * Screen size in pixels. Being static, all instances share the values last written by
	 * onCreate; ImageAdapter sizes every picture row to width by height.
	 */
	private static int height;
	private static int width;
	private ScaleListView mListView;
	private ImageAdapter mAdapter;
	private LinearLayout top_menu_layout, state_layout;
	private ImageFetcher mImageFetcher;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private Button brightnessBtn ,returnBtn, downloadBtn, collectBtn,jumpBtn, pBtn, nBtn,listBtn, changeHV;
	private TextView stateView;
	/**
	 * 1-based page, within its own chapter, of the top visible item, read from m_pic.m_iId.
	 */
	private int pageNo;
	/**
	 * 1-based page to open at; setFirstState consumes it once and resets it to 1.
	 */
	private int firstNo;
	/**
	 * Page number last written to the status text; it starts at 1 to match the "01" that
	 * setFirstState writes.
	 */
	private int oldNo;
	/**
	 * List index, not page number, of the top visible item; download, collect, jump and mode
	 * change use it to pick the chapter.
	 */
	private int currentPage;
	private String title;
	private String pageSize;
	/**
	 * True from the start of a chapter change until updateUI or updateUI2 ends it; buttons and
	 * scroll edges ignore requests meanwhile.
	 */
	private boolean changing;
	/**
	 * Latch that blocks edge-triggered loads: set at start and after every change, cleared only
	 * when the top item sits away from both list edges.
	 */
	private boolean flPage; // 图片鼠标动向标识
	private boolean display;
	private boolean isBtn = false; // 判断是否是通过阅读模式栏按钮翻页
	private int count = 0;
	private BriefItem m_BriefItem;
	private DetailItem m_DetailItem;
	private DetailItem n_DetailItem;
	private BriefItem n_BriefItem;
	private DetailItem p_DetailItem;
	private BriefItem p_BriefItem;
	private Context m_cContext = null;
	/**
	 * Every picture of every loaded chapter in list order. ImageAdapter holds this same list
	 * object, so changes here show after notifyDataSetChanged.
	 */
	private ArrayList<ImageLink> imgLink;
	private BrightnessManager brightnessManager;
	
	private MyProgressDialog newsdialog;

	/**
	 * Flattens detailItem's pictures into imgLink and numbers them from 1; a 12-picture chapter
	 * gets ids 1 to 12, which the scroll listener reads back as pageNo.
	 */
	public ImageListFragment2(BriefItem briefItem, DetailItem detailItem,
			int nowPage) {
		super();
		m_BriefItem = briefItem;
		m_DetailItem = detailItem;
		firstNo = nowPage;
		imgLink = new ArrayList<ImageLink>();
		for (int i = 0; i < detailItem.m_lPictures.size(); i++) {
			ImageLink linkTemp = new ImageLink(detailItem,
					detailItem.m_lPictures.get(i));
			linkTemp.m_pic.m_iId = i + 1;
			imgLink.add(linkTemp);
		}
		
		oldNo = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_cContext = this.getActivity();
		brightnessManager=new BrightnessManager(this.getActivity());
		// Outside "is_true" mode the chapter is written to history and the neighbour prefetch
		// starts; in that mode no neighbours are fetched.
		if (!ConstantsUtil.isOther.equals("is_true")) {
			DataManager.getInstance(getActivity()).UpdateHistoryRecord(
					m_BriefItem, m_DetailItem);
			MainActivity.getInstance().favorite.upDateUI();
			getPNPage();
		}
		setHasOptionsMenu(true);
		
		// Metrics must be read before ImageAdapter is built, because its constructor sizes rows
		// from width and height.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		mImageThumbSize = ConstantsUtil.RESOLUTION;
		mImageThumbSpacing = 1;
		mAdapter = new ImageAdapter(getActivity(), imgLink);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
				IMAGE_CACHE_DIR);
		// A quarter of the app's memory budget goes to the in-memory picture cache.
		cacheParams.setMemCacheSizePercent(getActivity(), 0.25f);

		mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.h_read_bg);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);
		// flPage starts true so the first scroll callback, which reports the top item at index 0,
		// does not load the previous chapter at once.
		display = false;
		changing = false;
		flPage = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_list_fragment,
				container, false);
		mListView = (ScaleListView) v.findViewById(R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(listScrollListener);
		top_menu_layout = (LinearLayout) v.findViewById(R.id.top_menu_layout);
		state_layout = (LinearLayout) v.findViewById(R.id.state_layout);
		collectBtn = (Button) v.findViewById(R.id.tran_collect_btn);
		downloadBtn = (Button) v.findViewById(R.id.tran_download_btn);
		returnBtn = (Button) v.findViewById(R.id.tran_return_btn);
		stateView = (TextView) v.findViewById(R.id.state_text);
		nBtn = (Button) v.findViewById(R.id.tran_n);
		pBtn = (Button) v.findViewById(R.id.tran_p);
		changeHV = (Button) v.findViewById(R.id.tran_h_v);
		listBtn = (Button) v.findViewById(R.id.golist);
		jumpBtn = (Button) v.findViewById(R.id.jump);
		brightnessBtn=(Button) v.findViewById(R.id.brighness_manager);

		collectBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
		top_menu_layout.setOnClickListener(this);
		state_layout.setOnClickListener(this);
		nBtn.setOnClickListener(this);
		pBtn.setOnClickListener(this);
		changeHV.setOnClickListener(this);
		listBtn.setOnClickListener(this);
		jumpBtn.setOnClickListener(this);
		brightnessBtn.setOnClickListener(this);

		// In "is_true" mode the gated buttons get disabled-looking backgrounds, and onClick
		// ignores them.
		if (ConstantsUtil.isOther.equals("is_true")) {
			downloadBtn.setBackgroundResource(R.drawable.tran_download_btn_disable);
			collectBtn.setBackgroundResource(R.drawable.tran_collect_btn_disable);
			changeHV.setBackgroundResource(R.drawable.tran_h_v_disable);
			pBtn.setBackgroundResource(R.drawable.tran_p_disable);
			nBtn.setBackgroundResource(R.drawable.tran_n_disable);
			listBtn.setBackgroundResource(R.drawable.tran_golist_disable);
			
		}

		ViewGroup.LayoutParams para1 = collectBtn.getLayoutParams();
		ViewGroup.LayoutParams para2 = downloadBtn.getLayoutParams();
		ViewGroup.LayoutParams para3 = returnBtn.getLayoutParams();
		ViewGroup.LayoutParams para4 = nBtn.getLayoutParams();
		ViewGroup.LayoutParams para5 = pBtn.getLayoutParams();
		ViewGroup.LayoutParams para6 = changeHV.getLayoutParams();
		ViewGroup.LayoutParams para8 = listBtn.getLayoutParams();
		ViewGroup.LayoutParams para9 = jumpBtn.getLayoutParams();
		ViewGroup.LayoutParams para10=brightnessBtn.getLayoutParams();
		

		// Sizes scale with screen width against a 480-pixel base: at 720 the top buttons become
		// 144 by 96 and the lower ones 180 by 135.
		para1.width = (width / 5);
		para1.height = 64 * width / 480;
		para2.width = (width / 5);
		para2.height = 64 * width / 480;
		para3.width = (width / 5);
		para3.height = 64 * width / 480;
		para4.width = (width / 5);
		para4.height = 64 * width / 480;
		para5.width = (width / 5);
		para5.height = 64 * width / 480;
		para6.width = 200 * width / 800;
		para6.height = 90 * width / 480;
		para8.width = 200 * width / 800;
		para8.height = 90 * width / 480;
		para9.width = 200 * width / 800;
		para9.height = 90 * width / 480;
		para10.width = 200 * width / 800;
		para10.height = 90 * width / 480;

		// Runs last because it writes stateView and may scroll mListView, both found above.
		setFirstState();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher run again after onPause told it to stop early, then redraws rows so
		// skipped pictures load.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending fetches end early while hidden and the disk cache is flushed; onResume reverses
		// the first step.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
	}
	
	/**
	 * Starts two background loads: isNext 0 fills n_DetailItem from the m_sNextId of the list's
	 * last chapter, and isNext 1 fills p_DetailItem from the m_sBeforeId of its first (both
	 * m_DetailItem's while the list is empty). Results arrive later, so the fields may still hold
	 * older values when a chapter change reads them; updateUI and updateUI2 check them.
	 */
	private void getPNPage()
	{
		if(m_DetailItem!=null)
		{
			//取  n_DetailItem  p_DetailItem后一章前一章数据
			DataManager.getInstance(getActivity()).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
			ReadNetCartoon action = new ReadNetCartoon();
			action.type = 1;
			action.isNext = 0;
			action.m_sDetailId = imgLink.isEmpty() ? m_DetailItem.m_sNextId : imgLink.get(imgLink.size() - 1).m_DetailItem.m_sNextId;
			action.start();
			ReadNetCartoon action1 = new ReadNetCartoon();
			action1.type = 1;
			action1.isNext = 1;
			action1.m_sDetailId = imgLink.isEmpty() ? m_DetailItem.m_sBeforeId : imgLink.get(0).m_DetailItem.m_sBeforeId;
			action1.start();
		}
	}
	
	private void setFirstState() {
		// Builds the status pieces for m_DetailItem; a 7-picture chapter gives "/07", a 24-picture
		// one "/24".
		title = "   " + m_DetailItem.m_sTitle + "    ";
		if (m_DetailItem.m_lPictures.size() < 10) {
			pageSize = "/0" + m_DetailItem.m_lPictures.size() + "    ";
		} else {
			pageSize = "/" + m_DetailItem.m_lPictures.size() + "    ";
		}
		// Page 1 writes "01" straight away; any other page scrolls to its 0-based index and lets
		// onScroll write the text, because oldNo is still 1.
		if (firstNo == 1) {
			stateView.setText(title + "01" + pageSize + getTime());

		} else {
			mListView.setSelection(firstNo -1);
			firstNo = 1;
		}
	}

	/**
	 * Minutes get two digits but the hour does not, so 9:05 becomes "9:05  ".
	 */
	private String getTime() {

		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		if (t.minute < 10) {
			return t.hour + ":" + "0" + t.minute + "  ";
		} else {
			return t.hour + ":" + t.minute + "  ";
		}
	}

	public void updateUI() {
		// A null or empty chapter, or one that does not follow the list's last chapter (a stale
		// or already added one), clears the changing flag and leaves the list and the current
		// chapter untouched.
		if (n_DetailItem == null || n_DetailItem.m_lPictures.size() == 0 || !imgLink.isEmpty()
				&& !String.valueOf(n_DetailItem.m_iDetailId).equals(imgLink.get(imgLink.size() - 1).m_DetailItem.m_sNextId)) {
			changing = false;
			return;
		}
		// From here collect, jump and setFirstState act on the newest chapter.
		m_DetailItem = n_DetailItem;
		
		int currentSize = imgLink.size();
		// A button press replaces the list with the new chapter alone; a scroll keeps the old
		// pictures and appends after them.
		if (isBtn == true) {
			imgLink.clear();
			
			setFirstState();
		}
		
			for (int i = 0; i < m_DetailItem.m_lPictures.size(); i++) {
				imgLink.add(new ImageLink(m_DetailItem, m_DetailItem.m_lPictures.get(i)));
			
		}
		// Prefetch neighbours from the list's new ends before the list redraws.
		getPNPage();
		mAdapter.notifyDataSetChanged();

		// Only a button change returns to the top; a scroll append leaves the view where it is.
		if (isBtn == true) {
			mListView.setSelection(0);
		}

		changing = false;
	}

	public void updateUI2() {
		// The chapter must come before the list's first chapter; a stale or already added one is
		// left out.
		if (p_DetailItem == null || p_DetailItem.m_lPictures.size() == 0 || !imgLink.isEmpty()
				&& !String.valueOf(p_DetailItem.m_iDetailId).equals(imgLink.get(0).m_DetailItem.m_sBeforeId)) {
			changing = false;
			return;
		}
		else {
			m_DetailItem = p_DetailItem;
			
			// As in updateUI, a button press shows the previous chapter alone.
			if (isBtn == true) {
				imgLink.clear();
			}
			// 前一章的图片插到列表最前面
			for (int i = 0; i < m_DetailItem.m_lPictures.size(); i++) {
				// Inserting at index i keeps the chapter's own order ahead of the old first entry.
				imgLink.add(i, new ImageLink(m_DetailItem,
						m_DetailItem.m_lPictures.get(i)));
			}
			
			//取  n_DetailItem  p_DetailItem后一章前一章数据
			getPNPage();
		}
		mAdapter.notifyDataSetChanged();

		// After a scroll-triggered insert, selecting the inserted count keeps the same picture on
		// screen. Inserting 12 pictures moves the old first item to index 12. A button shows the
		// chapter from its first page.
		if (isBtn == false) {
			mListView.setSelection(m_DetailItem.m_lPictures.size());
		} else {
			mListView.setSelection(0);
		}
		changing = false;
		// Rewrites the status to the inserted chapter's title with page 01.
		setFirstState();
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v == returnBtn) {
			getActivity().finish();
		} else if (v == downloadBtn) {
			// Download and collect both take the chapter of the top visible page from imgLink by
			// currentPage.
			if (!ConstantsUtil.isOther.equals("is_true")) {
				MainActivity.getInstance().startDownload(m_BriefItem,
						imgLink.get(currentPage).m_DetailItem);
				CustomToast.showToast(getActivity(), "已加入下载列表", 1000);
			}
		} else if (v == collectBtn) {
			if (!ConstantsUtil.isOther.equals("is_true")) {
					m_DetailItem.m_bCollectionStatus = true;
					DataManager.getInstance(getActivity())
							.UpdateCollectionRecord(m_BriefItem,
									imgLink.get(currentPage).m_DetailItem);
					MainActivity.getInstance().favorite.collectLayout.upDateUI();
					CustomToast.showToast(getActivity(), "已加入收藏", 1000);
			}
		} else if (v == top_menu_layout) {
			top_menu_layout.setVisibility(View.GONE);
			state_layout.setVisibility(View.GONE);
			display = false;
		} else if (v == state_layout) {
			top_menu_layout.setVisibility(View.GONE);
			state_layout.setVisibility(View.GONE);
			display = false;
		}
		 else if (v == changeHV) {
			if (!ConstantsUtil.isOther.equals("is_true")) {
				 final Intent intent = new Intent(getActivity(),
						 ReadModeDialog.class);
				 // Started from this fragment with request code 10, so the result comes back
				 // through the fragment.
				 intent.setType("1");
				 this.startActivityForResult(intent, 10);
			}
		} else if (v == nBtn) {

			if (!ConstantsUtil.isOther.equals("is_true")) {
				// Ignored while a change runs; flPage keeps the scroll edges from starting a
				// second change, and isBtn makes updateUI replace the list instead of appending.
				if (changing)
					return;
				flPage = true;
				changing = true;
				isBtn = true;
				
				MainActivity.getInstance().favorite.upDateUI();
				updateUI();
			}
		} else if (v == pBtn) {
			if (!ConstantsUtil.isOther.equals("is_true")) {
				if (changing)
					return;
				flPage = true;
				changing = true;
				isBtn = true;
				MainActivity.getInstance().favorite.upDateUI();
				updateUI2();
			}
		} else if (v == jumpBtn) {
			state_layout.setVisibility(View.GONE);
			top_menu_layout.setVisibility(View.GONE);
			final Intent intent = new Intent(getActivity(), Jump_Activity.class);
			// totalpage is the picture count of the chapter holding the top page, as pageNo is.
			int totalpage = imgLink.get(currentPage).m_DetailItem.m_lPictures.size();
			int nowpage = pageNo;
			Bundle bundle = new Bundle();
			bundle.putSerializable("brief_item", m_BriefItem);
			bundle.putSerializable("detail_item", m_DetailItem);
			bundle.putInt("totalpage", totalpage);
			bundle.putInt("nowpage", nowpage);
			intent.putExtras(bundle);
			// Started on the activity with request code 1, so the result goes to the activity, not
			// this fragment.
			this.getActivity().startActivityForResult(intent, 1);

		} else if (v == listBtn) {
			if (!ConstantsUtil.isOther.equals("is_true")) {
				top_menu_layout.setVisibility(View.GONE);
				state_layout.setVisibility(View.GONE);
				
				newsdialog = new MyProgressDialog(getActivity());
				newsdialog.initDialog(CommonUtil.GetTips());
				
				
				new Thread(new Runnable(){
					public void run(){
						// Loads the chapter list off the main thread into LoadingActivity.third;
						// Handler2 then closes the dialog and opens CategoryDetailActivity.
						LoadingActivity.third = DataManager.getInstance(getActivity()).GetDetailData(m_BriefItem, 1, "asc");
						Message msg = new Message();
						msg.what = 0;
						msg.obj = m_BriefItem;
						Handler2.sendMessage(msg);
					}
				}).start();
			}
		}else if(v == brightnessBtn){
			top_menu_layout.setVisibility(View.GONE);
			state_layout.setVisibility(View.GONE);
			brightnessManager.setBrightness();
		}

	}

	/**
	 * The message's "msg" string picks the outcome: null only refreshes favourites, empty appends
	 * the next chapter, and any other text is shown and closes the activity.
	 */
	Handler Handler1 = new Handler() {
		public void handleMessage(Message msg) {
			String errmsg = msg.getData().getString("msg");
			MainActivity.getInstance().favorite.upDateUI();
			LogUtil.Log("in handl1 handleMessage");
			if (errmsg != null) {
				if (errmsg.isEmpty()) {
					updateUI();

				} else {
					Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}
			}
		}
	};
	
	/**
	 * Same rules for the previous chapter, except an error only shows the toast.
	 */
	Handler Handler3 = new Handler() {
		public void handleMessage(Message msg) {
			String errmsg = msg.getData().getString("msg");
			MainActivity.getInstance().favorite.upDateUI();
			if (errmsg != null) {
				if (errmsg.isEmpty()) {
					updateUI2();

				} else {
					Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * A Handler built without a Looper runs its messages on the thread that created this fragment,
	 * so the dialog and activity start happen there.
	 */
	Handler Handler2 = new Handler() {
		public void handleMessage(Message msg) {
			newsdialog.closeDialog();
			Intent intent1 = new Intent(getActivity(),
					CategoryDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("briefdate", m_BriefItem);
			intent1.putExtras(bundle);
			getActivity().startActivityForResult(intent1, 1);
		}
	};
	
	/**
	 * Background loader. Type 0 fills m_DetailItem's pictures and reports failure in m_sErrMsg;
	 * any other type resolves m_sDetailId into n_DetailItem when isNext is 0, else p_DetailItem,
	 * writing the field directly from this thread.
	 */
	class ReadNetCartoon extends Thread {
		public String m_sErrMsg = "";
		public int type = 0;
		public String m_sDetailId = "";
		public int isNext;

		@Override
		public void run() {
			getdata();
		}

		private void getdata() {
			if (type == 0) {
				// Fetches pictures only when the chapter has none, then checks again: still empty
				// sets the error text, otherwise history is updated.
				if (m_DetailItem.m_lPictures.size() == 0)
					DataManager.getInstance(getActivity()).GetPictureData(
							m_DetailItem);
				if (m_DetailItem.m_lPictures.size() == 0) {
					m_sErrMsg = "网络错误，未找到动漫！";
				} else {
					DataManager.getInstance(getActivity())
							.UpdateHistoryRecord(m_BriefItem, m_DetailItem);
				}
			}
			// 阅读模式得到前一章或后一章
			else {
				String sDetailId = m_sDetailId;

				List<DetailRecord> lCollection = DataManager.getInstance(
						getActivity()).GetCollection();
				List<DetailRecord> lHistory = DataManager.getInstance(
						getActivity()).GetHistory();
				DetailItem itemColleciton = DataManager
						.getInstance(getActivity())
						.FindDetailItem(lCollection, sDetailId);
				DetailItem itemHistory = DataManager.getInstance(getActivity())
						.FindDetailItem(lHistory, sDetailId);
				// A chapter found in the saved collection or history is reused, and only one in
				// neither is fetched from the network. When both hold it, the history copy wins
				// because it is assigned last; a null map leaves the field as it was.
				if (itemColleciton == null && itemHistory == null) {
					Map<String, Object> map = DataManager
							.getInstance(getActivity())
							.GetRecommendPictureData(sDetailId);
					if (map != null) {
						if(isNext == 0)
						    n_DetailItem = (DetailItem) map.get("detail_item");
						else
							p_DetailItem = (DetailItem) map.get("detail_item");
					}
				} else {
					if (itemColleciton != null) {
						if(isNext == 0)
						   n_DetailItem = itemColleciton;
						else
							p_DetailItem = itemColleciton;
					}
					if (itemHistory != null) {
						if(isNext == 0)
						   n_DetailItem = itemHistory;
						else
							p_DetailItem = itemHistory;
					}
				}
			}
		}
	}

	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// mNumColumns stays 0, so list positions index imgLink directly.
			if (totalItemCount > 0) {
				currentPage = firstVisibleItem;
				pageNo = imgLink.get(firstVisibleItem).m_pic.m_iId;
				// The status text is rebuilt only when the top page number changes, not on every
				// scroll step.
				if (pageNo != oldNo) {
					oldNo = pageNo;
					title = "   "
							+ imgLink.get(firstVisibleItem).m_DetailItem.m_sTitle
							+ "    ";
					if (imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures
							.size() < 10) {
						pageSize = "/0"
								+ imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures
										.size() + "    ";
					} else {
						pageSize = "/"
								+ imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures
										.size() + "    ";
					}

					// Pages below 10 get a leading zero: page 5 of 24 shows "05/24".
					if (pageNo < 10) {
						stateView.setText(title + "0" + pageNo + pageSize
								+ getTime());
					} else {
						stateView
								.setText(title + pageNo + pageSize + getTime());
					}
				}
				// Bottom edge: the last visible row reaches the end of the list. Edge loads are
				// skipped in "is_true" mode, while a change runs, or while flPage is set.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {

					if (ConstantsUtil.isOther.equals("is_true"))
						return;
					if (changing || flPage) {
						return;
					}
					flPage = true;
					changing = true;
					isBtn = false;
					MainActivity.getInstance().favorite.upDateUI();
					updateUI();
				} else if (firstVisibleItem == 0) {
					if (ConstantsUtil.isOther.equals("is_true"))
						return;
					if (changing || flPage) {
						return;
					}

					flPage = true;
					changing = true;
					isBtn = false;
					MainActivity.getInstance().favorite.upDateUI();
					updateUI2();
				} else {
					// Only a position away from both edges clears flPage, so each edge starts one
					// load until the user scrolls off it.
					flPage = false;
				}

			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Picture loading pauses during a fling and resumes when the list settles or is
			// dragged.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				 mImageFetcher.setPauseWork(true);
			} else {
				 mImageFetcher.setPauseWork(false);
			}
		}
	};

	/**
	 * Shares the fragment's imgLink list. It would put mNumColumns spacer rows of action-bar
	 * height first, but mNumColumns is never changed from 0, so every row is a picture.
	 */
	private class ImageAdapter extends BaseAdapter {

		private final Context mContext;
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private int mActionBarHeight = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private ArrayList<ImageLink> imgLink;

		public ImageAdapter(Context context, ArrayList<ImageLink> imgLink) {
			super();
			mContext = context;
			mImageViewLayoutParams = new AbsListView.LayoutParams(width, height);

			final TypedValue tv = new TypedValue();
			this.imgLink = imgLink;

			if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
						context.getResources().getDisplayMetrics());
			}
		}

		@Override
		public int getCount() {
			return imgLink.size() + mNumColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mNumColumns ? null : imgLink.get(position
					- mNumColumns);
		}

		@Override
		public long getItemId(int position) {
			return position < mNumColumns ? 0 : position - mNumColumns;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return (position < mNumColumns) ? 1 : 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			if (position < mNumColumns) {
				if (convertView == null) {
					convertView = new View(mContext);
				}
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mActionBarHeight));
				return convertView;
			}

			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Pictures stretch (FIT_XY) to a full screen of width by height.
				imageView.setLayoutParams(mImageViewLayoutParams);
			} else {
				imageView = (ImageView) convertView;
			}

			// mItemHeight stays 0, so this reapplies the full-screen params to any recycled view
			// whose height is not 0.
			if (imageView.getLayoutParams().height != mItemHeight) {
				imageView.setLayoutParams(mImageViewLayoutParams);
			}

			mImageFetcher.loadImage(imgLink.get(position - mNumColumns),
					imageView);
			return imageView;
		}
	}

	/**
	 * Switches to the vertical or horizontal reader at the current page and
	 * closes this one.
	 */
	public void ChangePage(boolean isHV) {
		final Intent intent;
		
		// true opens the NewVertial reader and false opens the NewHorizontal reader, with the
		// chapter of the top page. set_page carries the 1-based page within that chapter.
		if (isHV == true) {
			intent = new Intent(getActivity(), ImageDetailActivity.class);
		} else {
			intent = new Intent(getActivity(), ImageDetailActivity2.class);
		}
		intent.putExtra("brief_item", m_BriefItem);
		intent.putExtra("detail_item", imgLink.get(currentPage).m_DetailItem);
		intent.putExtra("set_page", pageNo);
		startActivity(intent);
		getActivity().finish();

	}

	public void SetJumpViewData(int page) {
		System.out.println("page:" + page);

		// page is a 0-based page of the top page's chapter, counted from that chapter's first
		// position in the list.
		int first = currentPage;
		// Walks back while the previous entry holds the same DetailItem object, finding the
		// chapter's first index: with the top page at 15 and its chapter starting at 12, page 4
		// selects 16.
		while (first > 0 && imgLink.get(first - 1).m_DetailItem == imgLink.get(currentPage).m_DetailItem)
			first--;
		// A fresh adapter over the same list resets the rows before the selection moves.
		mAdapter = new ImageAdapter(getActivity(), imgLink);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();
		mListView.setSelection(first + page);
	}

	public void DemissMenu() {
		top_menu_layout.setVisibility(View.GONE);
		state_layout.setVisibility(View.GONE);
	}

	public void ShowMenu() {
		top_menu_layout.setVisibility(View.VISIBLE);
		state_layout.setVisibility(View.VISIBLE);
	}

}
