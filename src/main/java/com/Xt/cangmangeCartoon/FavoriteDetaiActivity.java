/*
 * Shows the detail screen for one favorited record passed in the intent extras. The header holds a
 * cover image, title, update time, status, category and a five-star popularity rating, and above a
 * list fed by MChileListAdapter. A static field exposes the latest instance to other classes and
 * serves as the context for background work. The search button checks the input and runs
 * DataManager.GetSearchData on a worker thread. The handler then closes the progress dialog and
 * opens SearchActivity with the result and the keyword. On destroy the main activity's recommend
 * view is asked to refresh.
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

public class FavoriteDetaiActivity  extends Activity implements View.OnClickListener{
	private Button returnBtn,searchBtn;
	private ListView listView;
	private MChileListAdapter adapter;
	public DetailRecord item;
	/**
	 * Set in onCreate, so it always refers to the most recently created instance; getIntents
	 * returns it.
	 */
	public static FavoriteDetaiActivity context;
	private RelativeLayout titleLayout;
	private ImageView  img;
	private TextView title,upTime,state,popularity,categoryTitle;
	private EditText inputEdit;
	private int height,width;
	private ImageView star1,star2,star3,star4,star5;
	private MyProgressDialog newsdialog;
	private int type, postion;
	private String strState;
	public static FavoriteDetaiActivity getIntents(){
		return context;
	}
@Override
protected void onCreate(Bundle savedInstanceState) {
	// Window features must be requested before setContentView, which is why this precedes the
	// layout setup.
	requestWindowFeature(1);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_detail);
		context = this;
		// initData must run before initUI, because initUI reads item and strState.
		initData();
		initUI();
}
public void initData(){
	// The header is a quarter of the screen height and the image keeps a 4:5 ratio, e.g. an
	// 800-pixel screen gives height 200 and width 160.
	height = MainActivity.screenHeight/4;
	width = (height*4)/5;
	Intent intent = getIntent();
	Bundle bundle = intent.getExtras();
	// The caller must supply the record under "favoritedate" plus "type" and "index", which are
	// passed on to the list adapter.
	item = (DetailRecord) bundle.getSerializable("favoritedate");
	type = bundle.getInt("type");
	postion = bundle.getInt("index");
	adapter = new MChileListAdapter(this, item, type, postion);
	// The search text carries both the serialization status word and the category; initUI splits
	// them.
	strState = item.m_BriefItem.m_sSearch;
}

public void updateUI(){
	adapter.notifyDataSetChanged();
}

public void initUI(){
	titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
	img = (ImageView)findViewById(R.id.img_logo);
	star1 = (ImageView) findViewById(R.id.star1);
	star2 = (ImageView) findViewById(R.id.star2);
	star3 = (ImageView) findViewById(R.id.star3);
	star4 = (ImageView) findViewById(R.id.star4);
	star5 = (ImageView) findViewById(R.id.star5);
	title = (TextView)findViewById(R.id.title);
	upTime = (TextView)findViewById(R.id.uptime);
	searchBtn = (Button) findViewById(R.id.search_btn);
	returnBtn = (Button)findViewById(R.id.return_btn);
	listView = (ListView)findViewById(R.id.collect_list);
	searchBtn = (Button)findViewById(R.id.search_btn);
	inputEdit = (EditText) findViewById(R.id.input_edit);
	state = (TextView)findViewById(R.id.state);
	categoryTitle = (TextView)findViewById(R.id.category_title);
	popularity = (TextView)findViewById(R.id.popularity);
	ViewGroup.LayoutParams para_layout = titleLayout.getLayoutParams();
	ViewGroup.LayoutParams para_img = img.getLayoutParams();
	para_layout.width = MainActivity.screenWidth;
	para_layout.height = height;
	para_img.width = width;
	para_img.height = height;
	//"状态：连载中"
	if(strState.indexOf("连载中")!=-1){
		strState=strState.replaceAll("连载中", "");
		state.setText("状态："+"连载中");
	}else{
		strState=strState.replaceAll("已完结", "");
		state.setText("状态："+"已完结");
	}
			
	//"类别：" + 类别名
	categoryTitle.setText("类别："+strState);
	//人气级别
	switch (Integer.valueOf(item.m_BriefItem.m_sPopular)) {
		// The popularity string is parsed with Integer.valueOf, so non-numeric text throws. Value
		// n fills n/2 stars fully and adds a half star when n is odd, e.g. 7 gives three full, one
		// half and one empty. Values outside 0 to 10 match no case and leave the star views
		// untouched.
		case 0:
			star1.setBackgroundResource(R.drawable.star_null);
			star2.setBackgroundResource(R.drawable.star_null);
			star3.setBackgroundResource(R.drawable.star_null);
			star4.setBackgroundResource(R.drawable.star_null);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 1:
			star1.setBackgroundResource(R.drawable.star_half);
			star2.setBackgroundResource(R.drawable.star_null);
			star3.setBackgroundResource(R.drawable.star_null);
			star4.setBackgroundResource(R.drawable.star_null);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 2:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_null);
			star3.setBackgroundResource(R.drawable.star_null);
			star4.setBackgroundResource(R.drawable.star_null);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 3:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_half);
			star3.setBackgroundResource(R.drawable.star_null);
			star4.setBackgroundResource(R.drawable.star_null);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 4:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_full);
			star3.setBackgroundResource(R.drawable.star_null);
			star4.setBackgroundResource(R.drawable.star_null);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 5:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_full);
			star3.setBackgroundResource(R.drawable.star_half);
			star4.setBackgroundResource(R.drawable.star_null);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 6:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_full);
			star3.setBackgroundResource(R.drawable.star_full);
			star4.setBackgroundResource(R.drawable.star_null);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 7:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_full);
			star3.setBackgroundResource(R.drawable.star_full);
			star4.setBackgroundResource(R.drawable.star_half);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 8:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_full);
			star3.setBackgroundResource(R.drawable.star_full);
			star4.setBackgroundResource(R.drawable.star_full);
			star5.setBackgroundResource(R.drawable.star_null);
			break;
		case 9:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_full);
			star3.setBackgroundResource(R.drawable.star_full);
			star4.setBackgroundResource(R.drawable.star_full);
			star5.setBackgroundResource(R.drawable.star_half);
			break;
		case 10:
			star1.setBackgroundResource(R.drawable.star_full);
			star2.setBackgroundResource(R.drawable.star_full);
			star3.setBackgroundResource(R.drawable.star_full);
			star4.setBackgroundResource(R.drawable.star_full);
			star5.setBackgroundResource(R.drawable.star_full);
			break;
	}
	// Screens below 950 pixels get the smallest text and those strictly between 950 and 1024 a
	// slightly larger size. All other heights keep the sizes from the layout.
	if(MainActivity.screenHeight < 950) {
		title.setTextSize(16);
		upTime.setTextSize(14);
		state.setTextSize(14);
		popularity.setTextSize(14);
	} else if(950 < MainActivity.screenHeight && MainActivity.screenHeight < 1024) {
		title.setTextSize(17);
		upTime.setTextSize(15);
		state.setTextSize(15);
		popularity.setTextSize(15);
	}
	title.setText(item.m_BriefItem.m_sTitle);
	upTime.setText("更新:" + item.m_BriefItem.m_sUpdateTime);
	searchBtn.setOnClickListener(this);
	returnBtn.setOnClickListener(this);
	listView.setAdapter(adapter);
	// The default icon shows until the loader delivers the logo. The loader is given the logo URL
	// and a local path built from the index id and brief id.
	img.setBackgroundResource(R.drawable.icon_default);
	String sLocalImage = CommonUtil.getSuitableDir(FavoriteDetaiActivity.context) + "/"
			+ item.m_BriefItem.m_iIndexId + "/"
			+ item.m_BriefItem.m_iBriefId + "/logo.dm";
	AsyncImageLoader.getInstance().loadDrawable(item.m_BriefItem.m_sLogoUrl,
			sLocalImage, img);
}
@Override
public void onConfigurationChanged(Configuration newConfig) {
	try{
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
		}catch(Exception e){}
}
@Override
public void onClick(View v) {
	if(returnBtn == v){
		finish();
	}
	else if(v==searchBtn){
		// Empty input only shows a toast for 1000 ms and starts no search.
		if(inputEdit.getText().toString().equals("") || inputEdit.getText().toString() == null) {
			CustomToast.showToast(context, "内容不能为空！", 1000);
		} else {
			newsdialog = new MyProgressDialog(FavoriteDetaiActivity.context);
			newsdialog.initDialog(CommonUtil.GetTips());
			// The search runs off the UI thread with page "1". Its result travels to the handler
			// as msg.obj under what 0.
			new Thread(new Runnable(){
				@Override
				public void run() {
					SearchResult data;
					data = DataManager.getInstance(FavoriteDetaiActivity.context).GetSearchData(inputEdit.getText().toString(), "1");
					Message msg = new Message();
					msg.what = 0;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}).start();
		}
		
	}
}

private Handler handler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		// Every message is treated as a search result regardless of msg.what. The keyword is read
		// from the input box again at this point, so text edited during the search is what gets
		// passed on.
		SearchResult dataTemp = (SearchResult) msg.obj;
		newsdialog.closeDialog();
		Intent intent = new Intent(FavoriteDetaiActivity.context, SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", dataTemp);				
		bundle.putString("keyword", inputEdit.getText().toString());
		intent.putExtras(bundle);
		FavoriteDetaiActivity.context.startActivity(intent);
	}
	
};
@Override
protected void onDestroy() {
	// The recommend view is refreshed before the superclass teardown, so changes made on this
	// screen show up there.
	MainActivity.getInstance().recommend.upDataUI();
	super.onDestroy();
}
}
