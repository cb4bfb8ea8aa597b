/*
 * Shows the stored details of one comic from the reading history and lets the user start a keyword
 * search from the same screen. onCreate fills the fields from the launching intent, then builds
 * the header, star rating, status text and chapter list. A search runs GetSearchData on a worker
 * thread and hands the result to the handler, which opens SearchActivity on the main thread. The
 * static context holds the latest instance so other screens can call updateUI or updateUI2 on it.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.Model.SearchResult;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

public class HistoryDetaiActivity extends Activity implements View.OnClickListener
{
	/**
	 * Set in onCreate to the latest created instance and returned by getIntents; the handler and
	 * the search thread also use it as their Context.
	 */
	public static HistoryDetaiActivity 	context;
	private MhChildListAdapter 			adapter; 	//漫画信息适配器
	private RelativeLayout  			titleLayout;//漫画信息布局
	private ListView 					listView;	//漫画信息列表
	private TextView 					title; 		//漫画名
	public DetailRecord 				item;  		//漫画信息
	private TextView 					upTime;		//漫画最后更新时间
	private TextView 					state;		//漫画更新状态
	private String 						strState;	//漫画更新状态提示字段
	private TextView 					popularity;	//漫画热度
	private TextView 					categoryTitle;//漫画类别
	private Button   					searchBtn;	//搜索按钮
	private EditText 					inputEdit;	//搜索输入框
	private Button   					returnBtn;	//返回按钮
	private MyProgressDialog 			newsdialog;	//进度条
	private ImageView 					img;  		//漫画封面
	private ImageView 					star1;		//评级
	private ImageView 					star2;
	private ImageView 					star3;
	private ImageView 					star4;
	private ImageView 					star5;
	private int height;
	private int width;
	private int type;
	/**
	 * Index of this record in the history list, from the "index" extra; updateUI2 uses it to
	 * reload the record from DataManager.
	 */
	private int postion;
	
	public static HistoryDetaiActivity getIntents()
	{
		return context;
	}
	
	//获取搜索结果
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			SearchResult dataTemp = (SearchResult)msg.obj;
			// The dialog was opened in onClick before the thread started, so it is closed here
			// whatever the result is.
			newsdialog.closeDialog();
			Intent intent =new Intent(context, SearchActivity.class); 
			Bundle bundle = new Bundle();
			bundle.putSerializable("data",dataTemp); 
			// The keyword is read from the input box when the result arrives, not from the thread.
			bundle.putString("keyword",inputEdit.getText().toString()); 
			intent.putExtras(bundle);
			context.startActivity(intent);	
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_detail);
		context = this;
		// initData must run first: initUI reads height, width, item, strState and adapter.
		initData();
		initUI();
	}
	
	public void initData()
	{
		// The header takes a quarter of the screen height and the cover keeps a 4:5 width to
		// height ratio, e.g. screenHeight 800 gives height 200 and width 160.
		height =MainActivity.screenHeight/4;
		width = (height*4)/5;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must hold "favoritedate", or item stays null and the line below that reads
		// m_sSearch throws.
		item = (DetailRecord) bundle.getSerializable("favoritedate");
		type = bundle.getInt("type");
		postion = bundle.getInt("index");
		adapter = new MhChildListAdapter(this, item,type,postion);
		strState = item.m_BriefItem.m_sSearch;
	}
	
	/**
	 * Redraws the list from the adapter's current data without rebuilding it.
	 */
	public void updateUI()
	{
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a new adapter from the history entry at postion, so changes saved in DataManager
	 * since the screen opened are shown; the entry is cast to DetailRecord.
	 */
	public void updateUI2()
	{
		 adapter = new MhChildListAdapter(this,
				 (DetailRecord) DataManager.getInstance(context).GetHistory().get(postion),type,postion); 
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter); 
	}
	
	public void initUI()
	{
		titleLayout 		= (RelativeLayout) findViewById(R.id.title_layout);
		img 				= (ImageView) findViewById(R.id.img_logo);
		star1 				= (ImageView) findViewById(R.id.star1);
		star2 				= (ImageView) findViewById(R.id.star2);
		star3 				= (ImageView) findViewById(R.id.star3);
		star4 				= (ImageView) findViewById(R.id.star4);
		star5 				= (ImageView) findViewById(R.id.star5);
		title 				= (TextView) findViewById(R.id.title);
		upTime 				= (TextView) findViewById(R.id.uptime);
		searchBtn			= (Button)   findViewById(R.id.search_btn);
		returnBtn			= (Button)   findViewById(R.id.return_btn);
		listView 			= (ListView) findViewById(R.id.collect_list);
		searchBtn   		= (Button) findViewById(R.id.search_btn);
		inputEdit   		= (EditText) findViewById(R.id.input_edit);
		state 				= (TextView) findViewById(R.id.state);
		categoryTitle 		= (TextView) findViewById(R.id.category_title);
		popularity   		= (TextView) findViewById(R.id.popularity);
		
		
		ViewGroup.LayoutParams para_layout = titleLayout.getLayoutParams();//顶部布局尺寸设置部分
		ViewGroup.LayoutParams para_img = img.getLayoutParams();
		
		para_layout.width = MainActivity.screenWidth;
		para_layout.height = height;
		
		para_img.width = width;
		para_img.height = height;
		
		// m_sSearch holds the category text with a status word mixed in; the word is cut out and
		// shown on its own, e.g. "热血连载中" shows status "连载中" and category "类别：热血". Any text without
		// "连载中" is labelled "已完结".
		if(strState.indexOf("连载中")!=-1)
		{
			strState = strState.replaceAll("连载中", "");
			state.setText("连载中");
		}
		else
		{
			strState = strState.replaceAll("已完结", "");
			state.setText("已完结");
		}
		categoryTitle.setText("类别："+strState);
		
		// m_sPopular is a 0 to 10 score drawn in half-star steps: n / 2 full stars, then a half
		// star if n is odd, e.g. 7 gives three full, a half fourth and an empty fifth. Values
		// outside 0 to 10 leave the layout's own backgrounds, and text that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		switch (Integer.valueOf(item.m_BriefItem.m_sPopular))
		{
			case  0:
				star1.setBackgroundResource(R.drawable.star_null);
				star2.setBackgroundResource(R.drawable.star_null);
				star3.setBackgroundResource(R.drawable.star_null);
				star4.setBackgroundResource(R.drawable.star_null);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  1:
				star1.setBackgroundResource(R.drawable.star_half);
				star2.setBackgroundResource(R.drawable.star_null);
				star3.setBackgroundResource(R.drawable.star_null);
				star4.setBackgroundResource(R.drawable.star_null);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  2:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_null);
				star3.setBackgroundResource(R.drawable.star_null);
				star4.setBackgroundResource(R.drawable.star_null);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  3:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_half);
				star3.setBackgroundResource(R.drawable.star_null);
				star4.setBackgroundResource(R.drawable.star_null);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  4:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_full);
				star3.setBackgroundResource(R.drawable.star_null);
				star4.setBackgroundResource(R.drawable.star_null);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  5:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_full);
				star3.setBackgroundResource(R.drawable.star_half);
				star4.setBackgroundResource(R.drawable.star_null);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  6:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_full);
				star3.setBackgroundResource(R.drawable.star_full);
				star4.setBackgroundResource(R.drawable.star_null);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  7:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_full);
				star3.setBackgroundResource(R.drawable.star_full);
				star4.setBackgroundResource(R.drawable.star_half);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  8:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_full);
				star3.setBackgroundResource(R.drawable.star_full);
				star4.setBackgroundResource(R.drawable.star_full);
				star5.setBackgroundResource(R.drawable.star_null);
				break;
			case  9:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_full);
				star3.setBackgroundResource(R.drawable.star_full);
				star4.setBackgroundResource(R.drawable.star_full);
				star5.setBackgroundResource(R.drawable.star_half);
				break;
			case  10:
				star1.setBackgroundResource(R.drawable.star_full);
				star2.setBackgroundResource(R.drawable.star_full);
				star3.setBackgroundResource(R.drawable.star_full);
				star4.setBackgroundResource(R.drawable.star_full);
				star5.setBackgroundResource(R.drawable.star_full);
				break;
			default :
				break;
		}
		
		//屏幕高度小于950像素
		if(MainActivity.screenHeight<950)
		{
			title.setTextSize(16);
			upTime.setTextSize(14);
			state.setTextSize(14);
			popularity.setTextSize(14);
		}
	    //屏幕高度介于950与1024像素之间
		else if(950<MainActivity.screenHeight && MainActivity.screenHeight<1024)
		{
			title.setTextSize(17);
			upTime.setTextSize(15);
			state.setTextSize(15);
			popularity.setTextSize(15);
		}
		
		title.setText(item.m_BriefItem.m_sTitle);
		upTime.setText("更新:"+item.m_BriefItem.m_sUpdateTime);
		searchBtn.setOnClickListener(this);  
		returnBtn.setOnClickListener(this); 
		listView.setAdapter(adapter); 
		// The default icon stays visible until the loader sets the cover.
		img.setBackgroundResource(R.drawable.icon_default);
		// Local path under the app's storage directory, keyed by the comic's index id and brief
		// id, passed to the loader together with the logo URL.
		String sLocalImage = CommonUtil.getSuitableDir(context) + "/" + item.m_BriefItem.m_iIndexId + "/" + item.m_BriefItem.m_iBriefId + "/logo.dm";
		AsyncImageLoader.getInstance().loadDrawable(item.m_BriefItem.m_sLogoUrl, sLocalImage, img);
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		try
		{
			super.onConfigurationChanged(newConfig);
		}
		catch(Exception ex)
		{
		}
	}

	/******点击事件*******/
	@Override
	public void onClick(View v)
	{
		if(returnBtn==v)
		{
			finish();
		}
		else if(v==searchBtn)
		{
			// The search only starts for non-empty input; otherwise a toast is shown for 1000 and
			// no dialog or thread is created.
			if(!inputEdit.getText().toString().equals("")&&inputEdit.getText().toString()!=null)
			{
				newsdialog = new MyProgressDialog(context);
				newsdialog.initDialog(CommonUtil.GetTips());
				new Thread(new Runnable()
				{
					@Override
					public void run() 
					{
						// Runs off the UI thread; the "1" argument is passed to GetSearchData as
						// it stands.
						SearchResult data = DataManager.getInstance(context).GetSearchData(inputEdit.getText().toString(),"1");
						Message msg = new Message();
						// The handler does not check what, it treats every message as a search
						// result.
						msg.what = 0; 
						msg.obj = data; 
						handler.sendMessage(msg);
					}
				}).start();	
			}
			else
			{
				CustomToast.showToast(context, "内容不能为空！", 1000);
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Asks the main screen's recommend section to refresh before this screen is torn down.
		MainActivity.getInstance().recommend.upDataUI();
		super.onDestroy();
	}
}
