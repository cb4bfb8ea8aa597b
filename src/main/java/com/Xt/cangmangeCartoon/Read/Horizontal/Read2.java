/*
 * Shows comic chapters as one full-screen scrolling list of page images and grows that list a
 * chapter at a time as the reader reaches either end. startRead builds imgLink from the chapter in
 * the launching intent. getPNPage then starts background ReadNetCartoon threads that fill
 * n_DetailItem and p_DetailItem with the neighbouring chapters. The scroll listener keeps a status
 * line of title, page, page count and clock, and at the bottom or top of the list calls updateUI
 * or updateUI2, which add the prefetched chapter and call getPNPage again. The next and previous
 * buttons take the same path but replace the list, and the shared flags changing, flPage and isBtn
 * allow one chapter change at a time and tell appending from replacing.
 */
package com.Xt.cangmangeCartoon.Read.Horizontal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.BrightnessManager;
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
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.UI.ScaleListView;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Read2 extends Activity implements View.OnClickListener{

	/**
	 * The chapter last moved into the list, which is not always the one on screen; the collection
	 * flag, the jump screen and getPNPage's history update all use it.
	 */
	private DetailItem m_DetailItem;
	private BriefItem m_BriefItem;
	
	/**
	 * Next chapter, written by a ReadNetCartoon thread and read by updateUI on the UI thread; it
	 * keeps its old value when a fetch finds nothing.
	 */
	private DetailItem n_DetailItem;
	private BriefItem n_BriefItem;
	
	/**
	 * Previous chapter, filled the same way as n_DetailItem and read by updateUI2.
	 */
	private DetailItem p_DetailItem;
	private BriefItem p_BriefItem;
	
	private DetailItem nn_DetailItem;
	private BriefItem nn_BriefItem;
	
	private DetailItem pp_DetailItem;
	private BriefItem pp_BriefItem;
	
	
	/**
	 * One entry per page of every chapter now loaded, in reading order; list positions index it
	 * directly, so chapters are appended at the end or inserted from index 0.
	 */
	private ArrayList<ImageLink> imgLink;
	
	private boolean display;
	private Button collectBtn;
	private Button downloadBtn;
	private TextView stateView;
	private Button returnBtn;
	private Button menuBtn;
	private Button nBtn;
	private Button pBtn;
	private Button jumpBtn;
	private Button listBtn;
	private Button changeHV;
	private Button brightnessBtn;
	
	/**
	 * currentPage is the imgLink index of the top visible page, pageNo that page's picture id, and
	 * oldNo the last id written to the status line; oldNo starts at 1, so a top page with id 1 has
	 * its status written by setFirstState instead.
	 */
	private int currentPage;
	private int pageNo,oldNo;
	/**
	 * Starting position from the intent's set_page, 1-based: 5 selects list position 4.
	 * setFirstState resets it to 1 after using it.
	 */
	private int firstNo;
	private LinearLayout top_menu_layout;
	private LinearLayout state_layout;
	private String pageSize;
	private String title;
	public static int screenWidth;
	public static int screenHeight;
	private BrightnessManager brightnessManager;
	
	LazyAdapter adapter;
	ScaleListView list;
	
	/**
	 * isBtn makes updateUI and updateUI2 replace the list and show its start instead of adding a
	 * chapter in place. flPage stays true at an end already acted on and is cleared once the view
	 * is in the middle, so each arrival at an end loads one chapter. changing is true while a
	 * change runs and blocks another.
	 */
	private boolean isBtn = false;
	private boolean flPage;
	private boolean changing;
	
	private MyProgressDialog newsdialog;
	private int count = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, as Android throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Screen size is read before initUI, which scales the buttons from screenWidth.
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
    	
		setContentView(R.layout.read2);
		brightnessManager = new BrightnessManager(this);
		initUI();
    	startRead();
	}
	
	private void initUI() {
		top_menu_layout = (LinearLayout) findViewById(R.id.top_menu_layout);
		state_layout = (LinearLayout) findViewById(R.id.state_layout);
		collectBtn = (Button) findViewById(R.id.tran_collect_btn);
		downloadBtn = (Button) findViewById(R.id.tran_download_btn);
		returnBtn= (Button) findViewById(R.id.tran_return_btn);
		menuBtn= (Button) findViewById(R.id.menu_btn);
		stateView = (TextView)findViewById(R.id.state_text);
		nBtn=(Button) findViewById(R.id.tran_n);
		pBtn=(Button) findViewById(R.id.tran_p);
		changeHV = (Button)findViewById(R.id.tran_h_v);
    	listBtn = (Button) findViewById(R.id.golist);
    	jumpBtn = (Button) findViewById(R.id.jump);
    	brightnessBtn = (Button) findViewById(R.id.brighness_manager);
		
		collectBtn.setOnClickListener(this);
    	returnBtn.setOnClickListener(this);
    	downloadBtn.setOnClickListener(this);
    	top_menu_layout.setOnClickListener(this);
    	state_layout.setOnClickListener(this);
    	menuBtn.setOnClickListener(this);
    	nBtn.setOnClickListener(this);
    	pBtn.setOnClickListener(this);
    	changeHV.setOnClickListener(this);
    	listBtn.setOnClickListener(this);
    	jumpBtn.setOnClickListener(this);
    	brightnessBtn.setOnClickListener(this);
    	
    	ViewGroup.LayoutParams  para1,para2,para3,para4,para5,para6,para7,para8,para9;
    	para1 = collectBtn.getLayoutParams();
    	para2 = downloadBtn.getLayoutParams();
    	para3 = returnBtn.getLayoutParams();
    	para4 = nBtn.getLayoutParams();
    	para5 = pBtn.getLayoutParams();
    	para6 = changeHV.getLayoutParams();
    	para7 = listBtn.getLayoutParams();
    	para8 = jumpBtn.getLayoutParams();
    	para9 = brightnessBtn.getLayoutParams();
    	
    	// Sizes scale from an 800-pixel-wide layout with integer division: on a 480-pixel screen
    	// 160*480/800 gives 96 and 64*480/800 gives 38. Heights also follow the width, so each
    	// button keeps its shape.
    	para1.width = (int)(160*screenWidth/800);  
    	para1.height = (int)(64*screenWidth/800);
    	
    	para2.width = (int)(160*screenWidth/800);  
    	para2.height = (int)(64*screenWidth/800);
    	
    	para3.width = (int)(160*screenWidth/800);  
    	para3.height = (int)(64*screenWidth/800);
    	
    	para4.width = (int)(160*screenWidth/800);  
    	para4.height = (int)(64*screenWidth/800);
    	
    	para5.width = (int)(160*screenWidth/800);  
    	para5.height = (int)(64*screenWidth/800);
    	
    	// The four menu buttons from here on use a larger base size of 200 by 84.
    	para6.width = (int)(200*screenWidth/800);  
    	para6.height = (int)(84*screenWidth/800);
    	
    	para7.width = (int)(200*screenWidth/800);  
    	para7.height = (int)(84*screenWidth/800);
    	
    	para8.width = (int)(200*screenWidth/800);  
    	para8.height = (int)(84*screenWidth/800);
    	
    	para9.width = (int)(200*screenWidth/800);  
    	para9.height = (int)(84*screenWidth/800);
    	
	}
	
	private void startRead() {
		// flPage starts true so the first scroll callback, with the list at its top, does not
		// prepend the previous chapter at once.
		display = false;
		changing = false;
		flPage = true;
		Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
		m_BriefItem = (BriefItem) bundle.getSerializable("brief_item");
		m_DetailItem = (DetailItem) bundle.getSerializable("detail_item");
		firstNo = bundle.getInt("set_page");
		// A chapter passed without pictures is loaded here, on the UI thread, before imgLink is
		// built.
		if (m_DetailItem.m_lPictures.size() == 0) {
			DataManager.getInstance(Read2.this).GetPictureData(m_DetailItem);
		}
		// 更新阅读记录
		DataManager.getInstance(Read2.this).UpdateHistoryRecord(m_BriefItem,
				m_DetailItem);
		MainActivity.getInstance().favorite.upDateUI();

		imgLink = new ArrayList<ImageLink>();
		oldNo = 1;
		for (int i = 0; i < m_DetailItem.m_lPictures.size(); i++) {
			imgLink.add(new ImageLink(m_DetailItem,
					m_DetailItem.m_lPictures.get(i)));
		}

		// Prefetching starts before the list is attached; the threads only set n_DetailItem and
		// p_DetailItem, which are read only when a chapter change runs.
		getPNPage();

		list = (ScaleListView) findViewById(R.id.list);
		adapter = new LazyAdapter(this, imgLink);
		list.setOnScrollListener(listScrollListener);
		list.setAdapter(adapter);
		// Runs last because it may move the selection, which needs the adapter in place.
		setFirstState();
	}

	
	private void setFirstState() {
		// With 7 pictures pageSize is "/07    " and with 23 it is "/23    ", so the status reads
		// like "   Title    05/23    9:07  ".
		title = "   " + m_DetailItem.m_sTitle + "    ";
		if (m_DetailItem.m_lPictures.size() < 10) {
			pageSize = "/" + "0" + m_DetailItem.m_lPictures.size() + "    ";
		} else {
			pageSize = "/" + m_DetailItem.m_lPictures.size() + "    ";
		}
		// Only the first page writes its status here; for any other start the selection moves and
		// onScroll writes it, because the new picture id differs from oldNo.
		if(firstNo==1){
			stateView.setText(title+"01"+pageSize+getTime());
		}else{
			list.setSelection(firstNo-1);
			firstNo=1;
		}

	}
	
	private String getTime(){
		Time t=new Time(); //声明变量t   
		t.setToNow();     //得到系统的时间
		String time;
		
		// Only the minute is padded: 9:05 gives "9:05  " and 14:30 gives "14:30  ".
		if(t.minute<10){
			time=t.hour+":"+"0"+t.minute+"  ";
		}else{
			time=t.hour+":"+t.minute+"  ";
		}
		return time;
	}
	
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			// Skipped while the list is empty, since the code below indexes imgLink by
			// firstVisibleItem.
			if (totalItemCount > 0)
			{
				
				currentPage = firstVisibleItem;
				pageNo = imgLink.get(firstVisibleItem).m_pic.m_iId;
				
				// The title and count come from the top page's own chapter, so the status stays
				// right across chapter boundaries in the list.
				if(pageNo!=oldNo){
					oldNo = pageNo;
					title = "   " + imgLink.get(firstVisibleItem).m_DetailItem.m_sTitle
							+ "    ";
					if (imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures.size() < 10) {
						pageSize = "/" + "0"
								+ imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures
										.size() + "    ";
					} else {
						pageSize = "/"
								+ imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures
										.size() + "    ";
					}
					
						
						
					if(pageNo<10){
						stateView.setText(title+"0"+pageNo+pageSize+getTime());
					}else{
						stateView.setText(title+pageNo+pageSize+getTime());
					}
					
					
				}
				// The bottom test comes first, so a list that fits on screen, being at both ends,
				// only ever loads the next chapter.
				if (firstVisibleItem + visibleItemCount >= totalItemCount)
				{
					if(!changing&&!flPage){
						flPage = true;
						changing = true;
						// isBtn false makes updateUI append the chapter without moving the view.
						isBtn = false;
						MainActivity.getInstance().favorite.upDateUI();
						updateUI();
					}
				}else if(firstVisibleItem == 0){
					if(!changing&&!flPage){
						flPage = true;
						changing = true;
						isBtn = false;
						MainActivity.getInstance().favorite.upDateUI();
						updateUI2();
					}
				}else
				{
					// Being away from both ends re-arms the two loads above.
					flPage = false;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}
	};
	
	/**
	 * Prefetches the neighbours of the list's ends (of m_DetailItem while it is empty) on two
	 * background threads. isNext 0 follows the last chapter's m_sNextId into n_DetailItem and
	 * isNext 1 the first chapter's m_sBeforeId into p_DetailItem. updateUI and updateUI2 later read
	 * and check those fields.
	 */
	private void getPNPage()
	{
		
		
		// Also stores m_DetailItem, the chapter just moved into the list, as the history record
		// before both fetches start.
		if(m_DetailItem!=null)
		{
			// 更新下一页推荐信息
			DataManager.getInstance(this).UpdateHistoryRecord(m_BriefItem,
					m_DetailItem);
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
	
	/**
	 * Moves to the prefetched next chapter and calls getPNPage once it is in the list so the next
	 * neighbours start loading. A null or empty chapter, or one that does not follow the list's
	 * last chapter (a stale or already added one), only clears changing and leaves the list and
	 * the current chapter as they are.
	 */
	public void updateUI(){
		if(n_DetailItem==null||n_DetailItem.m_lPictures.size()==0||!imgLink.isEmpty()
				&&!String.valueOf(n_DetailItem.m_iDetailId).equals(imgLink.get(imgLink.size()-1).m_DetailItem.m_sNextId)){
			changing = false;
			return;
		}
		m_DetailItem = n_DetailItem;
		imgLink.size();
		// A button change clears the list and resets the status before the new pages are added;
		// setFirstState reads the new chapter's picture count.
		if(isBtn){
			imgLink.clear();
			setFirstState();
		}
		for(int i =0;i <m_DetailItem.m_lPictures.size();i++){
			imgLink.add(new ImageLink(m_DetailItem,m_DetailItem.m_lPictures.get(i)));
		}
		// Called after the pages are in imgLink so the neighbours come from the new ends; the
		// other end's neighbour is fetched again too.
		getPNPage();
		
		adapter.notifyDataSetChanged();
		if(isBtn){
			// A button change shows the new chapter from its first page; an appended chapter
			// leaves the view where it is.
			list.setSelection(0);
		}
		changing = false;
	}
	
	public void updateUI2(){
		if(p_DetailItem==null||p_DetailItem.m_lPictures.size()==0||!imgLink.isEmpty()
				&&!String.valueOf(p_DetailItem.m_iDetailId).equals(imgLink.get(0).m_DetailItem.m_sBeforeId)){
			changing = false;
			return;
		}
		m_DetailItem = p_DetailItem;
		if(isBtn){
			imgLink.clear();
		}
		for(int i =0;i <m_DetailItem.m_lPictures.size();i++){
			// Inserting at index i keeps the chapter's pages in order ahead of the existing ones.
			imgLink.add(i,new ImageLink(m_DetailItem,m_DetailItem.m_lPictures.get(i)));
		}
		getPNPage();
		
		adapter.notifyDataSetChanged();
		// After a scroll-triggered insert of n pages, the page that was on top is now at index n.
		// Selecting it keeps the view still. A button shows the chapter from its first page.
		if(!isBtn){
			list.setSelection(m_DetailItem.m_lPictures.size());
		}else{
			list.setSelection(0);
		}
		
		changing = false;
		// Runs on both paths and sets the status to this chapter's title, picture count and page
		// 01.
		setFirstState();
	}
	
	@Override
	public void onDestroy()
	{
		// Stops the adapter's image loader thread, then detaches the adapter and swaps in an empty
		// layout before super.onDestroy runs.
		adapter.imageLoader.stopThread();
		list.setAdapter(null);
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		try
		{
			super.onConfigurationChanged(newConfig);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{ // 横屏
			}
			else
			{
				int aa = getResources().getConfiguration().orientation;
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Reads the text under "msg" in the message data; a null entry does nothing, otherwise the
	 * branch below either calls updateUI or shows the text and closes the reader.
	 */
	Handler Handler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
			String errmsg = "";// 消息
			errmsg = msg.getData().getString("msg");
			MainActivity.getInstance().favorite.upDateUI();
			LogUtil.Log("in handl1 handleMessage");
			if (errmsg != null)
			{
				if (errmsg == "") // 没有信息返回，正常
				{
					updateUI();
				}else{
					Toast.makeText(Read2.this, errmsg, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	};
	/**
	 * Same as Handler1 but for the previous chapter through updateUI2, and an error only shows a
	 * toast without closing.
	 */
	Handler Handler3 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String errmsg = "";// 消息
			errmsg = msg.getData().getString("msg");
			MainActivity.getInstance().favorite.upDateUI();
			if (errmsg != null)
			{
				if (errmsg == "") // 没有信息返回，正常
				{
					updateUI2();
				}else{
					Toast.makeText(Read2.this, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Created with the activity on the main thread, so the list-loading thread's message is
	 * handled on that thread. It closes the progress dialog and opens the chapter list, whose
	 * result returns to onActivityResult.
	 */
	Handler Handler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			newsdialog.closeDialog();
			// transfer to new activity
			Intent intent = new Intent(Read2.this, CategoryDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("briefdate", m_BriefItem);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	};
	
	@Override
	public void onClick(View v)
	{
		if(v==returnBtn){
			finish();
		}else if(v==downloadBtn){
			CustomToast.showToast(Read2.this, "已加入下载列表", 1000);
		}else if(v == collectBtn) {
	        m_DetailItem.m_bCollectionStatus = true;
			// The record is saved for the chapter of the page on top.
			DataManager.getInstance(this).UpdateCollectionRecord(m_BriefItem,imgLink.get(currentPage).m_DetailItem);
			MainActivity.getInstance().favorite.collectLayout.upDateUI();
			CustomToast.showToast(Read2.this, "已加入收藏", 1000);
		}else if(v==menuBtn){
			// The menu button toggles both bars; a tap on either bar only hides them.
			if(display == false){
				top_menu_layout.setVisibility(View.VISIBLE);
				state_layout.setVisibility(View.VISIBLE);
				display = true;
			}else{
				top_menu_layout.setVisibility(View.GONE);
				state_layout.setVisibility(View.GONE);
				display = false;
			}
		}else if(v==top_menu_layout){
			top_menu_layout.setVisibility(View.GONE);
			state_layout.setVisibility(View.GONE);
			display = false;
		}else if(v==state_layout){
			top_menu_layout.setVisibility(View.GONE);
			state_layout.setVisibility(View.GONE);
			display = false;
		}else if(v==changeHV){
			Intent intent = new Intent(Read2.this, ImageDetailActivity.class);
			intent.putExtra("brief_item", m_BriefItem);
			intent.putExtra("detail_item", imgLink.get(currentPage).m_DetailItem);
			// pageNo is the picture id of the top page, passed with its chapter as that reader's
			// starting page.
			intent.putExtra("set_page", pageNo);
			startActivity(intent);
			finish();
		}else if(v==nBtn){
			if(changing==false){
				// flPage true keeps the scroll listener from loading another chapter while the
				// replaced list settles at its top.
				flPage = true;
				changing = true;
				isBtn = true;
				MainActivity.getInstance().favorite.upDateUI();
				updateUI();
			}
		}else if(v==pBtn)
		{
			if(changing==false)
			{
				flPage = true;
				changing = true;
				isBtn = true;
				MainActivity.getInstance().favorite.upDateUI();
				updateUI2();
			}
		}else if(v==jumpBtn)
		{
			state_layout.setVisibility(View.GONE);
			top_menu_layout.setVisibility(View.GONE);
			Intent intent = new Intent(Read2.this, Jump_Activity.class);
		    
			// nowpage is the picture id of the top visible page, totalpage its chapter's count.
			int totalpage = imgLink.get(currentPage).m_DetailItem.m_lPictures.size();
			int nowpage = pageNo;
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("brief_item", m_BriefItem);
			// detail_item is m_DetailItem, the chapter last loaded, while totalpage and nowpage
			// come from the top page.
			bundle.putSerializable("detail_item", m_DetailItem);
			bundle.putInt("totalpage", totalpage);
			bundle.putInt("nowpage", nowpage);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}else if(v==listBtn)
		{
			top_menu_layout.setVisibility(View.GONE);
			state_layout.setVisibility(View.GONE);
			// The dialog is shown before the thread starts and closed by Handler2 once
			// GetDetailData returns.
			newsdialog = new MyProgressDialog(this);
			newsdialog.initDialog(CommonUtil.GetTips());
			// 创建启动线程
			Thread loadDatathread;
			loadDatathread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Runs off the UI thread; the data travels through the static
					// LoadingActivity.third, and Handler2 ignores the message's what and obj.
					LoadingActivity.third = DataManager.getInstance(
							Read2.this).GetDetailData(m_BriefItem, 1, "asc");
					// 数据已经加载到LoadingActivity.third
					// send message to inform UI thread
					Message msg = new Message();
					msg.what = 0;
					msg.obj = m_BriefItem;
					Handler2.sendMessage(msg);
				}
			});
			loadDatathread.start();
		}else if(v==brightnessBtn)
		{
			top_menu_layout.setVisibility(View.GONE);
			state_layout.setVisibility(View.GONE);
			brightnessManager.setBrightness();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case RESULT_OK:
        	// set_page is 1-based and defaults to 1, giving the first page of the top page's
        	// chapter. Only the result code is checked, not the request code.
        	int first = currentPage;
        	// Walks back while the previous entry holds the same chapter object, compared by
        	// reference: a top page at index 12 in a chapter starting at 10 gives first 10, and
        	// set_page 4 then selects 13.
        	while (first > 0 && imgLink.get(first - 1).m_DetailItem == imgLink.get(currentPage).m_DetailItem)
        		first--;
        	list.setSelection(first + data.getIntExtra("set_page",1)-1);
            break;
        default:
            break;
        }
    }

	/**
	 * One fetch per thread: type 0 loads m_DetailItem's pictures and records history, and any
	 * other type resolves m_sDetailId into n_DetailItem when isNext is 0, else p_DetailItem.
	 */
	class ReadNetCartoon extends Thread
	{
		public int type = 0;
		public String m_sErrMsg = "";
		public String m_sDetailId = "";
		public int isNext;
		@Override
		public void run()
		{
			getdata();
		}
		private void getdata()
		{
			if (type == 0)
			{
				// Pictures are fetched only when none are loaded; if there are still none
				// afterwards, m_sErrMsg is set.
				if (m_DetailItem.m_lPictures.size() == 0)
				{
					DataManager.getInstance(Read2.this).GetPictureData(
							m_DetailItem);
				}
				if (m_DetailItem.m_lPictures.size() == 0)
				{
					m_sErrMsg = "网络错误，未找到动漫！";
				}
				else
				{
					DataManager.getInstance(Read2.this).UpdateHistoryRecord(
							m_BriefItem, m_DetailItem);

				}
			}
			else
			{
				String sDetailId = m_sDetailId;
				List<DetailRecord> lCollection = DataManager.getInstance(
						Read2.this).GetCollection();
				List<DetailRecord> lHistory = DataManager.getInstance(
						Read2.this).GetHistory();
				DetailItem itemColleciton = DataManager.getInstance(
						Read2.this).FindDetailItem(lCollection, sDetailId);
				DetailItem itemHistory = DataManager.getInstance(Read2.this)
						.FindDetailItem(lHistory, sDetailId);
				// A chapter found in the saved collection or history is reused; otherwise it is
				// fetched by id and taken from the map's detail_item entry. A null map leaves the
				// target field unchanged.
				if (itemColleciton == null && itemHistory == null)
				{
					Map<String, Object> map = DataManager.getInstance(
							Read2.this).GetRecommendPictureData(sDetailId);
					if (map != null)
					{
						if (isNext==0)
						{
							n_DetailItem = (DetailItem) map.get("detail_item");
						}
						else
						{
							p_DetailItem = (DetailItem) map.get("detail_item");
						}
					}
				}
				else
				{
					if (itemColleciton != null)
					{
						if (isNext==0)
						{
							n_DetailItem = itemColleciton;
						}
						else
						{
							p_DetailItem = itemColleciton;
						}

					}

					// Checked after the collection, so the history copy wins when both hold the
					// id.
					if (itemHistory != null)
					{
						if (isNext==0)
						{
							n_DetailItem = itemHistory;
						}
						else
						{
							p_DetailItem = itemHistory;
						}
					}
				}
			}
		}
	}
}
