/*
 * Runs the startup screen. It makes the SD card folder and loads the download queues, then starts
 * eight worker threads. Each thread fills one group of data into static fields here, in
 * ConstantsUtil or in the managers, either from the network or from local files. Each thread
 * counts itself done in flag under the activity's lock, and the one that brings flag to count
 * posts message 1 to myhandler, which opens MainActivity and closes this screen. netStatus is read
 * once, before the threads start, and decides whether the recommend and nine-item data come from
 * the network or from cached files.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.Xt.cangmangeCartoon.Ad.GameDataManager;
import com.Xt.cangmangeCartoon.Ad_read.ReadDataManager;
import com.Xt.cangmangeCartoon.Db.BaseWaCoinTable;
import com.Xt.cangmangeCartoon.Db.JokeTable;
import com.Xt.cangmangeCartoon.Db.TableDownLoadList;
import com.Xt.cangmangeCartoon.Db.TableDownLoadWaitList;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.GameItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.Model.NineItem;
import com.Xt.cangmangeCartoon.Model.RecommendItem;
import com.Xt.cangmangeCartoon.Model.SecondClassify;
import com.Xt.cangmangeCartoon.Model.ThirdClassify;
import com.Xt.cangmangeCartoon.Model.UserInfo;
import com.Xt.cangmangeCartoon.Model.WebsiteItem;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.FileUtils;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends Activity {
	
	/**
	 * The most recently created instance, set in onCreate and returned by GetLoadingActivity; the
	 * worker threads pass it as the Context to the manager singletons.
	 */
	public static LoadingActivity m_Activity = null;
	public static ArrayList<NineItem> nineData = null; //温馨推许
	public static ArrayList<GameItem> gameData = null; //首页游戏模板
	public static SecondClassify hotCartoon; //最火爆的漫画
	public static DetailItem detialOther =null;//前一本&&下一本
	
	public static ArrayList<String> categoryList = null; //漫画类别
	
	public static ThirdClassify third;  //查看所有简介富类
	
	/**
	 * Starts as a new UserInfo and is replaced by userInfoThread only when userinfo.data exists;
	 * savedPassword likewise stays empty unless pwd.data is found.
	 */
	public static  UserInfo USERINFO=new UserInfo();
	public static String savedPassword="";
	
	public  static ArrayList<JokeItem> hotJoke=new ArrayList<JokeItem>();
	//最新数据
	public  static ArrayList<JokeItem> freshJoke=new ArrayList<JokeItem>();
	//我的数据
	public static ArrayList<JokeItem> myJoke=new ArrayList<JokeItem>();
	//收藏的相册
	public  static ArrayList<JokeItem> collectJoke=new ArrayList<JokeItem>();
	public  static ArrayList<WebsiteItem> weblist=new ArrayList<WebsiteItem>();
	/**
	 * Number of worker threads that have finished; it is only read and changed inside
	 * synchronized(LoadingActivity.this).
	 */
	private Integer flag = 0;
	private boolean netStatus=false;

	/**
	 * Must equal the number of threads started at the end of onCreate, which is eight. If it were
	 * larger, message 1 would never be sent; if smaller, MainActivity would open while some
	 * threads are still loading.
	 */
	private int count=8;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading);
        m_Activity = this;
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

        netStatus=NetUtil.isNetAvailable(LoadingActivity.this);
        
        // Reset before the threads start, because userInfoThread may replace it with the signed-in
        // user's list.
        myJoke=new ArrayList<JokeItem>();
               	   
    	// 先创建一些目录
        if (FileUtil.ExistSDCard())
        {
        	String sXtdm = FileUtil.getSDPath()
        			+ ConstantsUtil.BASE_DIR
        			+ ConstantsUtil.XTDM_DIR;
        	File destDir = new File(sXtdm);
        	if (!destDir.exists())
        	{
        	    destDir.mkdirs();
        	}
        }
        // Both download lists are read from their tables on this thread, and a null result becomes
        // an empty list, so both fields are non-null by the time the workers start.
        ConstantsUtil.running=TableDownLoadList.getNetInstance(this).getAll();
        ConstantsUtil.waitList =TableDownLoadWaitList.getNetInstance(this).getAll();
		if(ConstantsUtil.running==null){
			ConstantsUtil.running=new ArrayList<DetailItem>();
		}
		if(ConstantsUtil.waitList == null){
			ConstantsUtil.waitList = new ArrayList<DetailItem>();
		}
    	Thread thread=new Thread(){
			@Override
			public void run() {
				super.run();
				
				ReadDataManager.getInstance(m_Activity).RequestReadData();//获取数据

				// Each thread counts itself as finished here, all under the one lock of the
				// activity. Only the thread whose increment reaches count sends message 1.
				synchronized (LoadingActivity.this) {
					flag++;
					if(flag==count){
						Message msg = new Message();
						msg.what=1;
						myhandler.sendMessage(msg);
					}
				}
			}
			
        };
        Thread thread2=new Thread(){
			@Override
			public void run() {
				super.run();
				
				hotCartoon = DataManager.getInstance(m_Activity).GetHotCartoonData("1");//获取热门漫画数据
				
				synchronized (LoadingActivity.this) {
					flag++;
					if(flag==count){
						Message msg = new Message();
						msg.what=1;
						myhandler.sendMessage(msg);
					}
				}
			}
			
        };
        Thread thread4=new Thread(){
			@Override
			public void run() {
				super.run();
				
				// Page 0 of the top and newest jokes; collectJoke falls back to an empty list when
				// the table returns null.
				hotJoke=JokeManager.getInstance(m_Activity).requestTopJoke(0);
		        freshJoke=JokeManager.getInstance(m_Activity).requestNewJoke(0);
		        
		        collectJoke=JokeTable.getNetInstance(m_Activity).getAll();
		        if(collectJoke==null){
		        	collectJoke=new ArrayList<JokeItem>();
		        }
				synchronized (LoadingActivity.this) {
					flag++;
					if(flag==count){
						Message msg = new Message();
						msg.what=1;
						myhandler.sendMessage(msg);
					}
				}
			}
			
        };
        Thread thread3=new Thread(){
			@Override
			public void run() {
				
				super.run();
				//获取模板数据
				GameDataManager.getInstance(LoadingActivity.this).RequestTemplateData();
				
				synchronized (LoadingActivity.this) {
					flag++;
					if(flag==count){
						Message msg = new Message();
						msg.what=1;
						myhandler.sendMessage(msg);
					}
				}
			}
			
        };
        Thread userInfoThread = new Thread()
		{
			@Override
			public void run() {
				super.run();
				// If userinfo.data exists, the stored user replaces USERINFO. When BaseWaCoinTable
				// reports that email, the table's stored string is parsed with Integer.valueOf and
				// overrides the file's balance; otherwise the file's balance is written to the
				// table as a string.
				byte[] ADO=(byte[])  FileUtils.readSerial2Local(LoadingActivity.this, "userinfo.data");
		    	if(ADO!=null)
		    	{
		    		LoadingActivity.USERINFO=(UserInfo)FileUtils.unSerializableObject(ADO);
		    		if(BaseWaCoinTable.getNetInstance(LoadingActivity.this).IsExit(USERINFO.email))
		    		{
		    			System.out.println("1111111111111111111111");
		    			USERINFO.balance=Integer.valueOf(BaseWaCoinTable.getNetInstance(LoadingActivity.this).select(USERINFO.email));
		    	
		    		}
		    		else
		    		{
                       System.out.println("2222222222");
	    			   BaseWaCoinTable.getNetInstance(LoadingActivity.this).save(USERINFO.email, USERINFO.balance+"");
		    		}
		    		
		    	}
				byte[] passwordData=(byte[])  FileUtils.readSerial2Local(LoadingActivity.this, "pwd.data");
				if(passwordData!=null)
				{
	    		 savedPassword=(String)FileUtils.unSerializableObject(passwordData);
				}
				// The user's own jokes are fetched only when an email is set; otherwise myJoke
				// keeps the empty list made in onCreate.
				if(USERINFO.email!=null&&!USERINFO.email.equals(""))
				{
					myJoke=JokeManager.getInstance(m_Activity).requestMyJoke(LoadingActivity.USERINFO.email, 0);

				}
				
				synchronized (LoadingActivity.this) {
					flag++;
					if(flag==count){
						Message msg = new Message();
						msg.what=1;
						myhandler.sendMessage(msg);
					}
				}
			}
		};
		Thread ReadDataThread = new Thread()
		{
			@Override
			public void run() {
				super.run();
				
				// A missing data.data sets READ_MODE to 0, which MChileListAdapter maps to
				// ImageDetailActivity.
				Integer data = (Integer)FileUtils.readSerial2Local(LoadingActivity.this, "data.data");
				if (data != null)
				{
					ConstantsUtil.READ_MODE = data;
				}
				else
				{
					ConstantsUtil.READ_MODE = 0;
				}
				
				data = (Integer)FileUtils.readSerial2Local(
					LoadingActivity.this, "resolution.data");
				// A missing or zero stored resolution leaves ConstantsUtil.RESOLUTION at its
				// current value, so 0 is never assigned here.
				if ((data != null) && (data != 0))
					{
					ConstantsUtil.RESOLUTION = data;
				}
				synchronized (LoadingActivity.this) {
					flag++;
					if(flag==count){
						Message msg = new Message();
						msg.what=1;
						myhandler.sendMessage(msg);
					}
				}
			}
		};
		Thread thread1 = new Thread() {
			@Override
			public void run() {
				super.run();
				// Online, the recommend list is requested with the weight ids. Offline, NET_STATE
				// is set false and the list is restored from imgcache.data, and it is left unset
				// when that file is missing.
				if(netStatus){
					DataManager.getInstance(m_Activity).GetRecommendData(DataManager.getInstance(m_Activity).GetWeightIds()); //获取为你推荐数据
				}else{
					ConstantsUtil.NET_STATE=false;
					byte[] imgcache=(byte[])  FileUtils.readSerial2Local(LoadingActivity.this, "imgcache.data");
					if(imgcache!=null){
						List<RecommendItem> m_lRecommend=(List<RecommendItem>)FileUtils.unSerializableObject(imgcache);
						DataManager.getInstance(m_Activity).setRecommend(m_lRecommend);
					}
				}

				synchronized (LoadingActivity.this) {
					flag++;
					if(flag==count){
						Message msg = new Message();
						msg.what=1;
						myhandler.sendMessage(msg);
					}
				}
			}
			
        };
        
        Thread thread5 = new Thread() {
			@Override
			public void run() {
				super.run();
				// Online, a non-null result is also written to ninecache.data for later offline
				// starts. On every path nineData ends non-null: it is an empty list when neither
				// the network nor the cache yields one.
				if(netStatus){
					nineData = DataManager.getInstance(m_Activity).GetNineData(); //获取温馨推荐数据
					if(nineData == null){
						nineData = new ArrayList<NineItem>();
					}else{	
						FileUtils.saveSerial2Local(LoadingActivity.this, FileUtils.serializableObject(nineData), "ninecache.data");
					}
				}else{
					byte[] ninecache=(byte[])  FileUtils.readSerial2Local(LoadingActivity.this, "ninecache.data");
					if(ninecache!=null){
						nineData=(ArrayList<NineItem>)FileUtils.unSerializableObject(ninecache);
					}
					if(nineData == null){
						nineData = new ArrayList<NineItem>();
					}
				}
				
				synchronized (LoadingActivity.this) {
					flag++;
					if(flag==count){
						Message msg = new Message();
						msg.what=1;
						myhandler.sendMessage(msg);
					}
				}
			}
			
        };
        // Start order does not matter: each thread only adds one to flag, and whichever finishes
        // last sends message 1.
        thread.start();
        thread2.start();
        thread4.start();
        thread3.start();
        userInfoThread.start();
        ReadDataThread.start();
        thread1.start();
        thread5.start();
    }
    /**
     * Returns null until onCreate has run at least once.
     */
    public static LoadingActivity GetLoadingActivity()
    {
    	return m_Activity;
    }
    public void onConfigurationChanged(Configuration newConfig)
    {
        try {
                super.onConfigurationChanged(newConfig);
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                //横屏
                }
                else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
                {
                //竖屏
                }
        } catch (Exception ex) {

        }
    }
    
    /**
     * Built when the activity object is created, so handleMessage runs on that thread's looper
     * rather than in the worker that posted message 1. finish() then removes the loading screen so
     * that back does not return to it.
     */
    public Handler myhandler=new Handler(){


		public void handleMessage(Message msg) {
			if (msg.what == 1) {
              Intent intent = new Intent(LoadingActivity.this, MainActivity.class) ;
			
			  startActivity(intent);
			  finish();
			}
	     }
    	
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process with System.exit(0), which does not return, so
		// super.onKeyDown is reached only for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);

		}
		return super.onKeyDown(keyCode, event);
	}


}
