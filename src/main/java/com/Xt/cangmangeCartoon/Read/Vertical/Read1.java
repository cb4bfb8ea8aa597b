/*
 * Shows one comic chapter's pictures full-screen in a vertically scrolling gallery with pinch zoom
 * and a pop-up menu of reader actions. onCreate sizes the menu buttons, then StartRead takes the
 * chapter from the launching intent, fills imgLink and starts two background ReadNetCartoon
 * threads that look up the next and previous chapters. Those threads write n_DetailItem and
 * p_DetailItem, which ChangePage, updateUI and updateUI2 later rotate into m_DetailItem before
 * rebuilding the gallery's list. The selection listener keeps pageNo and the status line in step
 * with the page on screen. The static instance, set in onCreate and cleared in onDestroy, exposes
 * the running reader through getIntentManger.
 */
package com.Xt.cangmangeCartoon.Read.Vertical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.Xt.cangmangeCartoon.Read.Horizontal.Read2;
import com.Xt.cangmangeCartoon.Read.ImageLink;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 竖屏漫画阅读
public class Read1 extends Activity implements View.OnTouchListener,View.OnClickListener {
	
    /**
     * Set in onCreate and zeroed in onDestroy; pinch zoom multiplies them by currentScale to size
     * the selected page.
     */
    public static int screenWidth;  //屏幕宽和高
    public static int screenHeight;
	/**
	 * Finger gap at the last applied zoom step; it moves forward only when a step is applied.
	 */
	private float beforeLength = 0.0f;
	private float afterLength = 0.0f; //两触点距离
	/**
	 * True while two fingers are down more than 5 px apart; only then do move events zoom.
	 */
	private boolean isScale = false;
	/**
	 * Goes back to 1 on every page change, so zoom never carries over to the next picture.
	 */
	private float currentScale = 1.0f; //当前缩放比例
	private MyGallery gallery;  
	private GalleryAdapter adapter;
	/**
	 * One-based page to open. setFirstState uses it once and then sets it to 1, so later chapter
	 * changes write the status line directly.
	 */
	private int firstNo;   //开始阅读位置
	/**
	 * Holds the m_iId of the selected picture, not its gallery position; it is the page handed to
	 * Read2 and Jump_Activity.
	 */
	private int pageNo;    //当前阅读位置
    private String title,pageSize; 
	/**
	 * One entry per picture of the current chapter; it backs the adapter and is cleared and
	 * refilled on each chapter change.
	 */
	private ArrayList<ImageLink> imgLink;
	/**
	 * The m_ fields are the chapter on screen, n_ the next and p_ the previous; the n_ and p_
	 * detail items are written from ReadNetCartoon threads.
	 */
	private BriefItem m_BriefItem,n_BriefItem,p_BriefItem;
	private DetailItem m_DetailItem,n_DetailItem,p_DetailItem;
	private int count = 0;
	private LinearLayout top_menu_layout;
	private LinearLayout state_layout;  //状态栏
	private Button collectBtn;   //收藏按钮
	private Button returnBtn;    //返回按钮
	private Button downloadBtn;  //下载按钮
	private Button changeHV;     //横竖屏切换按钮
	private Button nBtn;         //下一话按钮
	private Button pBtn;         //上一话按钮  
	private Button jumpBtn;     //跳转按钮 
	private Button listBtn;     //列表按钮 
	private Button brightnessBtn; //屏幕亮度调节按钮
	private BrightnessManager brightnessManager;  //屏幕亮度管理类
	/**
	 * When true, updateUI2 opens the previous chapter at its first page instead of its last;
	 * updateUI2 sets it back to false after each switch.
	 */
	private boolean isBtn = false;
	/**
	 * Cleared by whichever neighbour lookup thread gets there first; while it is still true,
	 * ChangePage(0) shows a wait toast.
	 */
	private boolean isFirst = true;
	private TextView stateView;  //状态显示
	private boolean display;     
	/**
	 * Set by ChangePage before a switch and cleared on both paths of updateUI and updateUI2, so a
	 * second request during a switch only gets a toast.
	 */
	private boolean changing;   //是否切换
	private boolean flPage;     //是否首页
	private MyProgressDialog newsdialog;
    ImageDownloader2 mDownloader;    
    /**
     * Non-null only between onCreate and onDestroy, so getIntentManger returns null outside that
     * span.
     */
    private static Read1 instance; 
    public static Read1 getIntentManger() {
	    return instance; 
 	}
	//handler，返回列表
    Handler Handler2 = new Handler() {
    	  
          // The Handler is built during construction on the main thread, so this runs there. The
          // message's what and obj are not read; it only closes the list dialog and opens the
          // chapter list for m_BriefItem under the key "briefdate".
          public void handleMessage(Message msg) {
              newsdialog.closeDialog();
              	Intent intent = new Intent(Read1.this, CategoryDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("briefdate", m_BriefItem);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
          }
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Window features must be requested before setContentView, which is why these two calls
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		brightnessManager = new BrightnessManager(this);
		setContentView(R.layout.read1);
		display = false;
		changing = false;
		flPage = true;
		instance = this;
		// The gallery has to be found before StartRead, which sets its adapter and selection.
		gallery = (MyGallery)findViewById(R.id.mygallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false); 
		
		//获取屏幕宽高
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
	    // initMenu must run before StartRead, because setFirstState and the listener write to
	    // views it looks up.
	    initMenu();
		StartRead();
	}
	
	
	//初始化菜单
	private void initMenu(){
		// Button sizes come from MainActivity.screenWidth, not this class's screenWidth, so
		// MainActivity must already have set it.
		top_menu_layout = (LinearLayout)this.findViewById(R.id.top_menu_layout);
		state_layout = (LinearLayout)this.findViewById(R.id.state_layout);
		collectBtn = (Button)findViewById(R.id.tran_collect_btn);
		downloadBtn =(Button)findViewById(R.id.tran_download_btn);
        returnBtn   =(Button)findViewById(R.id.tran_return_btn);  
        stateView = (TextView)findViewById(R.id.state_text);
        nBtn = (Button)findViewById(R.id.tran_n);  
        pBtn = (Button)findViewById(R.id.tran_p);  
        changeHV = (Button)findViewById(R.id.tran_h_v); 
    	listBtn = (Button)findViewById(R.id.golist); 	 
    	jumpBtn = (Button)findViewById(R.id.jump); 	 
    	brightnessBtn = (Button)findViewById(R.id.brighness_manager);
		ViewGroup.LayoutParams para1;
		ViewGroup.LayoutParams para2;
		ViewGroup.LayoutParams para3;
		ViewGroup.LayoutParams para4;
		ViewGroup.LayoutParams para5;
		ViewGroup.LayoutParams para6;
		ViewGroup.LayoutParams para7;
		ViewGroup.LayoutParams para8;
		ViewGroup.LayoutParams para9;
		para1 = collectBtn.getLayoutParams();
		para2 = downloadBtn.getLayoutParams();
		para3 = returnBtn.getLayoutParams();
		para4 = nBtn.getLayoutParams();
		para5 = pBtn.getLayoutParams(); 
		para6 = changeHV.getLayoutParams(); 
		para7 = jumpBtn.getLayoutParams(); 
		para8 = listBtn.getLayoutParams();
		para9 = brightnessBtn.getLayoutParams();
		// On a 480 px wide screen, the five small buttons become 96 by 64 px each.
		para1.width = MainActivity.screenWidth/5;
		para1.height = MainActivity.screenWidth*64/480;
		para2.width = MainActivity.screenWidth/5;
		para2.height = MainActivity.screenWidth*64/480;
		para3.width = MainActivity.screenWidth/5;
		para3.height = MainActivity.screenWidth*64/480;
		para4.width = MainActivity.screenWidth/5;
		para4.height = MainActivity.screenWidth*64/480;
		para5.width = MainActivity.screenWidth/5;
		para5.height = MainActivity.screenWidth*64/480;
		// On a 480 px wide screen, these four larger buttons become 120 by 90 px each.
		para6.width = MainActivity.screenWidth/4;
		para6.height = MainActivity.screenWidth*90/480;
		para7.width = MainActivity.screenWidth/4;
		para7.height = MainActivity.screenWidth*90/480;
		para8.width = MainActivity.screenWidth/4;
		para8.height = MainActivity.screenWidth*90/480;
		para9.width = MainActivity.screenWidth/4;
		para9.height = MainActivity.screenWidth*90/480;
				
		// All nine buttons share one listener; onClick tells them apart by comparing view
		// references.
		collectBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
    	nBtn.setOnClickListener(this);
    	pBtn.setOnClickListener(this);
    	changeHV.setOnClickListener(this); 
    	jumpBtn.setOnClickListener(this); 
    	listBtn.setOnClickListener(this);
		brightnessBtn .setOnClickListener(this);
	}
	
	//开始阅读
    private void StartRead(){
    	// The intent must carry "brief_item" and "detail_item" extras, since both are read
    	// straight away.
    	Intent intent = getIntent();
		Bundle  bundle = intent.getExtras();
        m_BriefItem = (BriefItem) bundle.getSerializable("brief_item");
        m_DetailItem = (DetailItem) bundle.getSerializable("detail_item");
        // Without a page the chapter opens at page 1, as in the other readers.
        firstNo = bundle.getInt("set_page", 1);
        // An empty picture list is loaded here, before it is copied into imgLink, so the gallery
        // does not start empty.
        if(m_DetailItem.m_lPictures.size()==0){
        	DataManager.getInstance(this).GetPictureData(m_DetailItem);
        }
		DataManager.getInstance(this).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
		// Needs MainActivity's instance to be alive so the favourites screen can show the new
		// history entry.
		MainActivity.getInstance().favorite.upDateUI();
		imgLink = new ArrayList<ImageLink>();
		for(int i=0;i<m_DetailItem.m_lPictures.size();i++){
			imgLink.add(new ImageLink(m_DetailItem,m_DetailItem.m_lPictures.get(i))); 
		}	
		// The neighbour lookups start before the adapter is set, so they run while the first page
		// is shown.
		getPNPage();
		WindowManager manage=getWindowManager();
        Display display=manage.getDefaultDisplay();
		stateView = (TextView)findViewById(R.id.state_text);
		adapter = new GalleryAdapter(this,imgLink);
	    gallery.setAdapter(adapter);
	    // The listener sets pageNo and the status line, so page state comes only from gallery
	    // selection.
	    gallery.setOnItemSelectedListener(new GalleryChangeListener()); 
	    setFirstState();
    }

    
    /**
     * Builds the chapter title and page-count text. A count below 10 gets a leading zero: 8
     * pictures give "/08    " and 12 give "/12    ".
     */
    private void setFirstState(){
        title = "   "+m_DetailItem.m_sTitle+"    ";
        if(m_DetailItem.m_lPictures.size()<10){
        pageSize = "/0"+m_DetailItem.m_lPictures.size()+"    ";
        }else{
        pageSize = "/"+m_DetailItem.m_lPictures.size()+"    ";
        }
        
        // Page one is selected by default and raises no selection event here, so its status text
        // is written directly; any other page gets its text from the listener.
        if(firstNo==1){
        	stateView.setText(title+"01"+pageSize+getTime());
        }else{
        	// For example, set_page 5 selects gallery index 4.
        	gallery.setSelection(firstNo-1);
        	firstNo=1;
        }
    }
    
    
    // 获取上一页，下一页对象
    private void getPNPage(){  
        // Each lookup gets its own thread and id. type 1 picks the neighbour path in getdata, and
        // isNext picks which field receives the result: 0 fills n_DetailItem, 1 fills
        // p_DetailItem.
        if(m_DetailItem!=null){
        	DataManager.getInstance(this).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
            //接下一页
    		ReadNetCartoon action = new ReadNetCartoon();
    		action.type = 1;
    		action.isNext =0;
    		action.m_sDetailId = m_DetailItem.m_sNextId;
    		action.start();
    		//接上一页
    		ReadNetCartoon action1 = new ReadNetCartoon();
    		action1.type = 1;
    		action1.isNext =1;
    		action1.m_sDetailId = m_DetailItem.m_sBeforeId;
    		action1.start();
        }
    }
    
	//获取两触点距离
    private float spacing(MotionEvent event) {
        // Distance between the first two pointers; pointers at (0,0) and (30,40) give 50. It needs
        // at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
  //触屏监听，缩放
  @Override
	public boolean onTouch(View v, MotionEvent event) {
		// The mask strips the pointer index, so a second finger's down and up events match the
		// POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// A second finger starts zoom mode only if the fingers are more than 5 px apart.
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLength = spacing(event);
			if (beforeLength > 5f) 
				isScale = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScale) {	    
				afterLength = spacing(event);
				// A gap under 5 px is ignored and leaves beforeLength unchanged.
				if(afterLength<5){
					break;
				}
				float gapLength = afterLength - beforeLength;
				// Changes of 5 px or less are not applied. beforeLength stays put, so small moves
				// add up until they pass 5 px.
				if (gapLength == 0) {
					break;
				} else if (Math.abs(gapLength) > 5f) {		
					    // The gap is divided by 854, the assumed page height. Fingers moving 85 px
					    // further apart give about 0.1, so a scale of 1.0 becomes 1.1 and the page
					    // is resized to 1.1 times the screen's width and height.
					    float scaleRate = gapLength / 854;
						Animation myAnimation_Scale = new ScaleAnimation(
								currentScale, currentScale + scaleRate,
								currentScale, currentScale + scaleRate,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						myAnimation_Scale.setDuration(100);
						myAnimation_Scale.setFillAfter(true);
						myAnimation_Scale.setFillEnabled(true);	
						currentScale = currentScale + scaleRate;
						gallery.getSelectedView().setLayoutParams(
									new Gallery.LayoutParams(
								(int)(currentScale * screenWidth), (int) (currentScale * screenHeight)));
					// The next step is measured from this gap, so each step scales only by the new
					// movement.
					beforeLength = afterLength;	
				}
				// Consuming the move while zooming keeps the gallery from scrolling under the
				// fingers.
				return true;
			}
			break;
		// Lifting either finger ends zoom mode; the current size stays until the page changes.
		case MotionEvent.ACTION_POINTER_UP:
			isScale = false;
			break;
		}
		// Single-finger touches are not consumed, so the gallery still scrolls.
		return false;
	}
	
	//获取当前时间
	private String getTime(){
		// Pads minutes but not hours: 9:05 gives "9:05  " and 14:30 gives "14:30  ".
		Time t = new Time();
		t.setToNow();
		if(t.minute<10){
		return t.hour+":"+"0"+t.minute+"  ";
		}else{
		return t.hour+":"+t.minute+"  ";	
		}
	}
	
	//切换到下一话(type为1)或上一话(type为0)，切换进行中时不响应
 public void ChangePage(int type){
	// Asks for the next chapter with type 1 or the previous with 0, refreshing the favourites
	// screen before the busy check.
	MainActivity.getInstance().favorite.upDateUI();
	if(changing){
		CustomToast.showToast(this, "换集不要过于频繁！", 1000);
	}else{
		changing = true;
		if(type ==1){
            updateUI();
		}
		if(type ==0){
			// The switch is still tried after the toast; updateUI2 returns at once if p_DetailItem
			// has not been filled yet.
			if(isFirst){
				CustomToast.showToast(this, "资源获取中...请稍后重试！", 1000);
			}
		    updateUI2();
		}
	}
	
}
 //替换资源
public void updateUI(){   
    // The neighbour lookup may not have finished or may have found nothing; the current chapter
    // stays on screen and stays the current one.
    if(n_DetailItem == null||n_DetailItem.m_lPictures.size()==0){
    	changing = false;
    	return;
    }else{
	// Rotation: the old current chapter becomes the previous one and the next becomes current.
	// Until the new lookup finishes, n_DetailItem still refers to the chapter now shown.
	p_DetailItem = m_DetailItem;
	m_DetailItem = n_DetailItem;
    // getPNPage now reads the new current chapter's ids, so it looks up the chapters around it.
    getPNPage();
	// setFirstState reads only m_DetailItem, so it may run while imgLink is empty; the listener
	// sets the final text after the refill.
	imgLink.clear();
	setFirstState();
	for(int i=0;i<m_DetailItem.m_lPictures.size();i++){
		imgLink.add(new ImageLink(m_DetailItem,m_DetailItem.m_lPictures.get(i)));
	}
	// The adapter shares imgLink, so notifying is enough to show the new pictures; the selection
	// then goes back to page one.
	adapter.notifyDataSetChanged();	
	gallery.setSelection(0);
	changing = false;
    }
}
//替换资源
public void updateUI2(){   
    // Same as updateUI in the other direction: without a loaded previous chapter nothing changes
    // and the switch flag is released.
    if(p_DetailItem == null||p_DetailItem.m_lPictures.size()==0){
    	changing = false;
    	return;
    }else{
	// The chapter being left becomes the next one, so moving forward again needs no lookup.
	n_DetailItem = m_DetailItem;
	m_DetailItem = p_DetailItem;
    getPNPage();
	imgLink.clear();
	setFirstState();
	for(int i=0;i<m_DetailItem.m_lPictures.size();i++){
		imgLink.add(new ImageLink(m_DetailItem,m_DetailItem.m_lPictures.get(i)));
	}
	adapter.notifyDataSetChanged();
	// By default the previous chapter opens at its last page, so backward reading carries on from
	// the chapter's end.
	if(!isBtn){
		gallery.setSelection(m_DetailItem.m_lPictures.size() - 1);
	}else{
		gallery.setSelection(0);
	}
	isBtn = false;
	changing = false;
    }
}
 

 //菜单点击监听
@Override
public void onClick(View v) {
	
	
	// Each branch hides the menus first, so the page shows again once the action is done.
	if(v == returnBtn){
		top_menu_layout.setVisibility(View.GONE);
		state_layout.setVisibility(View.GONE);
		finish();
	}
	else if(v == collectBtn){
		top_menu_layout.setVisibility(View.GONE);
		state_layout.setVisibility(View.GONE);
		// The collection flag is set on the detail item before it is saved, so the stored record
		// carries it.
		m_DetailItem.m_bCollectionStatus = true;
        DataManager.getInstance(this).UpdateCollectionRecord(m_BriefItem, m_DetailItem);
        MainActivity.getInstance().favorite.collectLayout.upDateUI();
        CustomToast.showToast(this, "已加入收藏", 1000);
	}
	else if(v == downloadBtn){
		top_menu_layout.setVisibility(View.GONE);
	}
	else if(v == changeHV){
    	top_menu_layout.setVisibility(View.GONE);
    	state_layout.setVisibility(View.GONE);
		// Passes the same chapter and pageNo so the horizontal reader opens at this page;
		// finishing here leaves only one reader open.
		Intent intent = new Intent(this, Read2.class);
        intent.putExtra("brief_item", m_BriefItem);
        intent.putExtra("detail_item", m_DetailItem);
        intent.putExtra("set_page",pageNo );
		startActivity(intent);
		finish();	
	}
	else if(v == nBtn){
       top_menu_layout.setVisibility(View.GONE);
       state_layout.setVisibility(View.GONE);
       // Only chapters with a non-empty next id are switched; otherwise the press just closes the
       // menus.
       if(m_DetailItem.m_sNextId!=null&&!m_DetailItem.m_sNextId.equals("")){
       if(m_DetailItem.m_sNextId!=null&&!m_DetailItem.m_sNextId.equals(""))
       {
          ChangePage(1);
        }
       }
	}
	else if(v == pBtn){
       top_menu_layout.setVisibility(View.GONE);
       state_layout.setVisibility(View.GONE);
       if(m_DetailItem.m_sBeforeId!=null&&!m_DetailItem.m_sBeforeId.equals("")){
          ChangePage(0);
       }
	}
	else if(v == jumpBtn){
       top_menu_layout.setVisibility(View.GONE);
       state_layout.setVisibility(View.GONE);
    	Intent intent = new Intent(this, Jump_Activity.class);
    	// count stays 0, so the total is the picture count of the chapter in the first list entry,
    	// which is the current chapter.
    	int totalpage = (imgLink.get(count).m_DetailItem.m_lPictures.size());
        int nowpage = pageNo;
        Bundle bundle = new Bundle();
        bundle.putSerializable("brief_item", m_BriefItem);
        bundle.putSerializable("detail_item", m_DetailItem);
        bundle.putInt("totalpage", totalpage);
        bundle.putInt("nowpage", nowpage);
        intent.putExtras(bundle);
        // Request code 1; the chosen page comes back through onActivityResult.
        startActivityForResult(intent, 1);
 	}
	else if(v == listBtn){
	    top_menu_layout.setVisibility(View.GONE);
	    state_layout.setVisibility(View.GONE);
	    // The dialog stays open while a worker thread loads the chapter list, and Handler2 closes
	    // it on the main thread.
	    newsdialog = new MyProgressDialog(this);
	    newsdialog.initDialog("加载中...");
	    new Thread(new Runnable() {         
	        public void run() {
				// The list is stored before the message is sent, so it is ready when the list
				// screen opens.
				LoadingActivity.third  = DataManager.getInstance(Read1.this).GetDetailData(m_BriefItem, 1, "asc");
	            Message msg = new Message();
	            msg.what = 0;
	            msg.obj = m_BriefItem;					 
	            Handler2.sendMessage(msg);					
	        }
	    }).start();
  }
	else if(v==brightnessBtn){
    	top_menu_layout.setVisibility(View.GONE);
    	state_layout.setVisibility(View.GONE);
		// Brightness is handled by BrightnessManager; the reader only hides its menus.
		brightnessManager.setBrightness();
	}
}  
  
	/**
	 * Hides both menu bars, and ShowMenu shows both; neither is called from this class.
	 */
	public void DemissMenu(){
		top_menu_layout.setVisibility(View.GONE);
		state_layout.setVisibility(View.GONE);
	}
	
	public void ShowMenu(){	
		top_menu_layout.setVisibility(View.VISIBLE);
		state_layout.setVisibility(View.VISIBLE);	
	}
    
    private class GalleryChangeListener implements 
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			// Clears zoom state so the new page starts at scale 1 with no pinch in progress.
			currentScale = 1f;
			isScale = false;
			beforeLength = 0f;
			afterLength =0f;
			// Util.MOVEEVENT gets 0 on the first page, 1 on the last and -1 on any other. A
			// one-page chapter gets 0.
			if (position==0){
				Util.MOVEEVENT=0;
			}
			else if(position==imgLink.size()-1){
				Util.MOVEEVENT=1;	
			}else{
				Util.MOVEEVENT=-1;
			}
			// The status line shows the picture's own id, taken from its entry's chapter and not
			// from m_DetailItem.
			pageNo = imgLink.get(position).m_pic.m_iId;
            title = "   "+imgLink.get(position).m_DetailItem.m_sTitle+"    ";
            if(imgLink.get(position).m_DetailItem.m_lPictures.size()<10){
            pageSize = "/0"+imgLink.get(position).m_DetailItem.m_lPictures.size()+"    ";
            }else{
            pageSize = "/"+imgLink.get(position).m_DetailItem.m_lPictures.size()+"    ";
            }  
            // For example, picture 7 of 23 shows "07/23" followed by the time.
            if(pageNo<10){
            	stateView.setText(title+"0"+pageNo+pageSize+getTime());
            }else{
            	stateView.setText(title+pageNo+pageSize+getTime());
            }

		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {			
		}
	} 
	
    /**
     * Background loader: type 0 loads the current chapter's pictures; any other type looks up a
     * neighbour chapter by m_sDetailId into n_ or p_ as chosen by isNext.
     */
    class ReadNetCartoon extends Thread {

    	public String m_sErrMsg	= "";
    	public int type = 0;  //0:主页面 ;1:上一页或下一页  
    	public String m_sDetailId	= "";
    	public int isNext;  // 0 下一页；1 前一页；

     	@Override
    	public void run() {
    		getdata();
    	}

    	private void getdata() {
            if(type== 0)
            {
            	// Fills an empty picture list and records history only if it is still non-empty
            	// afterwards; otherwise it stores an error text.
            	if(m_DetailItem.m_lPictures.size()==0)
            	{
            		DataManager.getInstance(Read1.this).GetPictureData(m_DetailItem);
            	}
            	
             	if(m_DetailItem.m_lPictures.size()==0)
            	{
            		m_sErrMsg = "网络错误，未找到动漫！";
            	}else
            	{
            	    DataManager.getInstance(Read1.this).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
            	}
            }
            else
            {
        	//通过上一页，下一页的ID查找DetailItem
        	   String sDetailId = m_sDetailId;
        	   // The id is looked up in both saved collections and reading history before trying
        	   // the network.
        	   List<DetailRecord> lCollection = DataManager.getInstance(Read1.this).GetCollection();
         	   List<DetailRecord> lHistory = DataManager.getInstance(Read1.this).GetHistory();
        	   DetailItem itemColleciton = DataManager.getInstance(Read1.this).FindDetailItem(lCollection, sDetailId);
        	   DetailItem itemHistory = DataManager.getInstance(Read1.this).FindDetailItem(lHistory, sDetailId);
        	    // Not synchronised: either lookup thread may be the one that clears it.
        	    if(isFirst){ isFirst =false;
        			}
        	   // The network is asked only when the id is in neither list; a null map leaves the
        	   // target field as it was.
        	   if(itemColleciton==null&&itemHistory==null)  //不在收藏和历史里面
        	   {
                    //网络接取新的data
            	    Map<String, Object> map = DataManager.getInstance(Read1.this).GetRecommendPictureData(sDetailId);
                    if(map != null)
                    {
                 	   if(isNext==0){
                 		   n_DetailItem = (DetailItem)map.get("detail_item");
                 	   }else{
                 		   p_DetailItem = (DetailItem)map.get("detail_item");
                 	   }        

                     }
        	   
        	   }else
        	   {
        		   // If the chapter is in both lists, the history copy is assigned second and
        		   // wins.
        		   if(itemColleciton != null)
        		   {
                	   if(isNext==0){
                		   n_DetailItem =itemColleciton;
                	   }else{
                		   p_DetailItem =itemColleciton;
                	   }        
        		   }
        		   if(itemHistory != null){
                	   if(isNext==0){
                		   n_DetailItem =itemHistory;
                	   }else{
                		   p_DetailItem =itemHistory;
                	   }        
        		   }
        	   }
            }
    	}
       }

	/**
	 * Any RESULT_OK, whatever the request code, jumps to the one-based "set_page", so a missing
	 * value selects index 0.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println();
        switch(resultCode){
        case RESULT_OK:
    		gallery.setSelection(data.getIntExtra("set_page", 1)-1);
            break;
        default:
            break;
        }
    } 
    
    
      @Override
	   protected void onDestroy() {			
    	// Detaching the adapter, clearing the static fields and swapping to an empty layout drops
    	// references to the gallery and this activity before super.onDestroy runs.
    	gallery.setAdapter(null);

		instance = null;
		screenWidth = 0;
		screenHeight = 0;
		this.setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}


    
    
}
