/*
 * Runs the app's main screen. A five-button bottom bar swaps one of several page layouts into a
 * frame, and the activity also queues chapter downloads, imports downloaded chapter packages,
 * reports imported chapters to a server and checks for app updates. onCreate builds the download
 * manager and a receiver and records the screen size and resolution limits; initUI then builds the
 * pages and menu, runs the import check and starts watching the xtdm folder. Downloads share the
 * running id list and the waiting list in ConstantsUtil with the receiver, which starts the next
 * waiting chapter each time one completes. Background threads hand their results back through
 * Handlers created on the main thread.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Db.TableDownLoadList;
import com.Xt.cangmangeCartoon.Db.TableDownLoadWaitList;
import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.Service.PushManger;
import com.Xt.cangmangeCartoon.mozillaonline.providers.DownloadManager;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.DownloadService;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.ui.DownloadList;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.FileUtils;
import com.Xt.cangmangeCartoon.util.LogUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;
import com.Xt.cangmangeCartoon.util.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	public FrameLayout bodyFrame;

	public RecommendLayout recommend;
	public FavoriteLayout favorite;
	public SettingLayout setting;
	public SurroundLayout surr;
	public CardLayout card;
	public NewSettingLayout new_setting;
	public EpisodeLayout episode;

	/**
	 * Holds the selected tab from 1 to 5, matching btn1 to btn5; onClick compares against it to
	 * skip reloading the tab already shown.
	 */
	public int setViewId;

	/**
	 * Both stay 0 until onCreate fills them from the display metrics; the resolution limits and
	 * the button sizes are derived from them.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Set in onCreate after setContentView, so getInstance returns null until the first onCreate
	 * has run; the handlers reach the activity through it.
	 */
	public static MainActivity mainContext;

	DownloadManager mDownloadManager;
	private BroadcastReceiver mReceiver;

	private boolean isNewZip = false; // 是否有新包

	/**
	 * Created at most once by MonitorXtdmDir and stopped only from the exit dialogs.
	 */
	private FileMonitor m_FileMonitor = null;
	
	public static MainActivity getInstance() {
		return mainContext;
	}

	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		startService(intent);
	}

	private void stopDownloadService() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		stopService(intent);
	}

	private void showDownloadList() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadList.class);
		startActivity(intent);
	}

	/** 异步任务 下载漫画文件 start */
	public void startDownload(BriefItem aBriefItem, DetailItem aDetailItem) {
		// The two titles give a file name such as "Brief Detail.xtdm". With fewer than five
		// downloads running, the chapter is queued at once. Otherwise it joins the waiting list
		// and the wait table, so the receiver can start it when a slot frees.
		String sName = aBriefItem.m_sTitle + " " + aDetailItem.m_sTitle;
		String sUrl = aDetailItem.m_sZipUrl;
		if (ConstantsUtil.running.size() < 5) {
			System.out.println("sUrl");
			Uri srcUri = Uri.parse(sUrl);
			DownloadManager.Request request = new DownloadManager.Request(
					srcUri);
			request.setDestinationInExternalPublicDir(ConstantsUtil.BASE_DIR + ConstantsUtil.XTDM_DIR,
				 "/" + sName + ".xtdm");
			request.setDescription("WawaCartoon");
			enqueueChapter(request);
		} else {
			// Order matters here: startDownload(ArrayList) reads index 0 as the name and index 1
			// as the address, and the receiver deletes the wait-table row by index 1.
			ArrayList<String> list = new ArrayList<String>();
			list.add(sName);
			list.add(sUrl);
			list.add(aDetailItem.m_size + "M");
			ConstantsUtil.waitList.add(list);
			TableDownLoadWaitList.getNetInstance(this).save(sName, sUrl);
		}
	}

	/**
	 * Enqueues without checking the cap of five; the receiver calls it right after a completed
	 * download has been removed from running.
	 */
	public void startDownload(ArrayList<String> data) {
		String sName = data.get(0);
		String sUrl = data.get(1);
		Uri srcUri = Uri.parse(sUrl);
		DownloadManager.Request request = new DownloadManager.Request(srcUri);
		request.setDestinationInExternalPublicDir(ConstantsUtil.BASE_DIR + ConstantsUtil.XTDM_DIR, "/" + sName + ".xtdm");
		request.setDescription("WawaCartoon");
		enqueueChapter(request);
	}

	/** A chapter lands in the xtdm folder, which the import watches, and counts as running. */
	private void enqueueChapter(DownloadManager.Request request) {
		// The manager returns a long id, narrowed to int so it matches the Integer values kept in
		// running and in the table; the receiver applies the same cast before removing.
		int id = (int) mDownloadManager.enqueue(request);
		ConstantsUtil.running.add(id);
		TableDownLoadList.getNetInstance(this).save(id);
	}

	public void startUpdateApp(String url) {
		Uri srcUri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(srcUri);
		// The package keeps the file name of its address, e.g. app.apk, in the downloads folder.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
			 "/" + NetUtil.getHTTPFileName(url));
		request.setDescription("WawaCartoon");
		// This id is not added to running, so an app update never counts against the five-chapter
		// limit, yet its completion broadcast still makes the receiver start the next waiting
		// chapter.
		mDownloadManager.enqueue(request);
	}

	/** 异步任务 下载漫画文件 end */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The flag stays true until onDestroy clears it.
		ConstantsUtil.APPISRUNNING = true;

		Integer iFalse = (Integer) FileUtils.readSerial2Local(this, "false.data");
		// The manager must exist before the receiver can enqueue waiting chapters; the service
		// started here is stopped in onDestroy.
		mDownloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		startDownloadService();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A completion broadcast frees a slot; the only other action the filter admits,
				// the notification click, opens the download list.
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
					// 一个下载结束，开始等待中的下一个
					int id = (int) intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					// Integer.valueOf makes List.remove drop the element equal to the id rather
					// than the element at index id; an id of -1 from a missing extra matches
					// nothing.
					ConstantsUtil.running.remove(Integer.valueOf(id));
					TableDownLoadList.getNetInstance(context).delete(id);
					// Waiting chapters are taken first in, first out from index 0, and each is
					// removed from the wait table by its address before being enqueued.
					if (ConstantsUtil.waitList.size() > 0) {
						ArrayList<String> next = (ArrayList<String>) ConstantsUtil.waitList.remove(0);
						TableDownLoadWaitList.getNetInstance(context).delete(next.get(1));
						startDownload(next);
					}
					return;
				}
				showDownloadList();
			}
		};
		IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mReceiver, filter);

		setContentView(R.layout.index);
		mainContext = this;

		// 获得屏幕分辨率
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		MainActivity.screenWidth = dm.widthPixels;
		MainActivity.screenHeight = dm.heightPixels;
		// Example: a height of 800 gives 400, 533 and 685 for the three limits, with integer
		// division truncating each.
		ConstantsUtil.MIN_RESOLUTION = MainActivity.screenHeight / 2;
		ConstantsUtil.MID_RESOLUTION = MainActivity.screenHeight * 2 / 3;
		ConstantsUtil.MAX_RESOLUTION = MainActivity.screenHeight * 6 / 7;
		// A RESOLUTION of 0 means none has been chosen yet, so it takes the middle value; a value
		// already set is kept.
		if(ConstantsUtil.RESOLUTION == 0){
			ConstantsUtil.RESOLUTION = MainActivity.screenHeight * 2 / 3;
		}

		ConstantsUtil.ISPUSH = false;
		initUI();
	}

	// 检测更新
	public void checkUpdate() {
		// The network call runs on a new thread; the answer goes back through mHandler, which runs
		// on the main thread because it was created with the activity.
		new Thread(new Runnable() {
			public void run() {
				String url = "http://update.example/dmreader/interfaces/RequestUpdate.do?version=";
				// The server body itself is kept in isUpdate. "0" or an empty body, which is also
				// what updateVersion returns on any failure, means no update; anything else is
				// later used as the package address by startUpdateApp.
				isUpdate = updateVersion(MainActivity.this, url,
						ConstantsUtil.VERSION);
				if (isUpdate.equals("0") || isUpdate.equals("")) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "";
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "";
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void initUI() {
		// initPage must run first because initMenuBtn adds one of its pages to the frame; the
		// import check reads the xtdm folder before the monitor starts watching it.
		initPage();
		initMenuBtn();
		CheckDownloadCartoon();
		MonitorXtdmDir();
		
		Test();
	}

	/**
	 * 函数：MonitorXtdmDir 目的：监控xtdm文件夹的变化
	 * */
	private void MonitorXtdmDir() {
		String sPath = FileUtil.getSDPath();
		sPath = sPath + "/cangmangeCartoon/xtdm/";
		// The null check keeps repeated calls from starting a second monitor on the same folder.
		if(m_FileMonitor == null){
			m_FileMonitor = new FileMonitor(mainContext, sPath);
			m_FileMonitor.startWatching(); 
		}		
	}

	/**
	 * 函数：CheckDownloadCartoon 目的：检查是否添加了新的漫画
	 * */
	private void CheckDownloadCartoon() {
		List<String> list = FileUtil.GetFiles(CommonUtil.getSuitableDir(this)
				+ ConstantsUtil.XTDM_DIR, ".xtdm", true);
		// With no packages found, the pending report is sent straight away without a dialog.
		if (list != null && list.size() > 0) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);// 创建一个alert
			alert.setTitle("本地漫画");
			alert.setMessage("检测到" + list.size() + "本漫画，是否导入？");
			alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Imports run off the main thread because each one unzips and moves files; the
					// done toast is posted through handler, and the report then runs on this same
					// worker thread.
					new Thread(new Runnable() {
						public void run() {
							String sDetailIds = "";
							for (String sFile : list) {
								String sDetailId = ImportDownloadCartoon(sFile);
								// Each package file is deleted after its import whether or not it
								// yielded an id, so a failed package is not offered again.
								FileUtil.DeleteFile(sFile);
								// Ids are joined with commas; for example, imports giving 12,
								// nothing and 34 produce "12,34".
								if(sDetailId != null && !sDetailId.equals("")){
									if(sDetailIds.equals("")){
										sDetailIds = sDetailId;
									}else{
										sDetailIds = sDetailIds + "," + sDetailId;
									}
								}
							}
							if(sDetailIds != ""){
								String sFileName = CommonUtil.getSuitableDir(mainContext)	+ ConstantsUtil.XTDM_DIR + "/" + ConstantsUtil.XTDM_REPORT_FILE;
								// New ids are appended to any ids still in the report file from an
								// earlier unsent run, e.g. "5" plus "12,34" becomes "5,12,34".
								String sData = FileUtil.ReadFile(sFileName);
								if(sData != null && !sData.equals("")){
									sData = sData + "," + sDetailIds;
								}
								else{
									sData = sDetailIds;
								}
								FileUtil.WriteFile(sFileName, sData);
							}
							Message msg = new Message();
							handler.sendMessage(msg);
							ReportDownLoadCartoon();
						}
					}).start();

				}
			});
			alert.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining the import still sends any pending report.
					ReportDownLoadCartoon();
				}
			});
			alert.create().show();
		} else {
			ReportDownLoadCartoon();
		}
	}
	
	/**
	 * 函数：ImportDownloadCartoon 目的：导入漫画
	 * @param sZipFile:zip文件路径名称 
	 * */
	private String ImportDownloadCartoon(String sZipFile) {
		// Every package is unzipped into the shared xtdm folder, and the first picture.xml found
		// there marks the unpacked chapter; its parent folder holds the pictures under their web
		// names.
		String sXtdmDir = CommonUtil.getSuitableDir(mainContext) + ConstantsUtil.XTDM_DIR;
		FileUtil.Unzip(sZipFile, sXtdmDir);
		String sPictureXmlName = "";
		List<String> list = FileUtil.GetFiles(sXtdmDir, "picture.xml", true);
		if (list != null && list.size() > 0) {
			sPictureXmlName = list.get(0);
		}
		
		String sDetailId = ""; //章节ID
		
		String sXml = FileUtil.ReadFile(sPictureXmlName);
		// An empty result, from no picture.xml or an unreadable one, returns "" so the caller
		// records no id.
		if(sXml == null || sXml.equals("")){
			return sDetailId;
		}
	
		String sWebNameDir = sPictureXmlName.substring(0,sPictureXmlName.lastIndexOf("/"));
		
		// A package that fails to parse leaves no unpacked folder behind for a later import to
		// find first.
		Map<String, Object> map = DataManager.getInstance(this).ParserZipXml(sXml);
		if(map == null){
			FileUtil.DeleteDir(sWebNameDir);
			return sDetailId;
		}
		BriefItem brief = (BriefItem) map.get("brief_item");
		DetailItem detail = (DetailItem) map.get("detail_item");
		// Both items are needed; if either is missing, the folder is removed and "" is returned,
		// so the caller adds no id.
		if (brief != null && detail != null) {
			brief.Show();
			detail.Show();
			
			sDetailId = detail.m_iDetailId + ""; //由于需要返回对应的章节ID，所以进行数据类型转换
		}
		else{
			FileUtil.DeleteDir(sWebNameDir);
			return sDetailId;
		}
		
		// Pictures land in the folder path indexId/briefId/detailId/localName under the suitable
		// dir, renamed from their web names inside the unpacked folder.
		String sReleaseDir = CommonUtil.getSuitableDir(this) + "/" + detail.m_iIndexId + "/" + detail.m_iBriefId;
		int size = detail.m_lPictures.size();
		for(int i=0; i<size; i++){
			String sDir = sReleaseDir + "/" + detail.m_iDetailId;
			String sFrom = sWebNameDir + "/" + detail.m_lPictures.get(i).m_sWebName;
			String sTo = sDir + "/" + detail.m_lPictures.get(i).m_sLocalName;
			// A picture whose web or local name resolves outside its folder, for instance through
			// "..", is skipped, and the rest are still moved.
			if (!isInsideDir(sWebNameDir, sFrom) || !isInsideDir(sDir, sTo)) {
				continue;
			}
			FileUtil.MoveFile(sFrom, sTo);
		}
		// The unpacked folder, with anything left unmoved, is removed so the next picture.xml
		// search finds only the next package.
		FileUtil.DeleteDir(sWebNameDir);
		
		// The chapter is stored as downloaded before the favorites page is told to refresh through
		// handlerUpdateUi, which runs on the main thread.
		detail.m_bDownloadStatus = true;
		DataManager.getInstance(this).UpdateCollectionRecord(brief, detail);
		
		Message msg = handlerUpdateUi.obtainMessage();
		handlerUpdateUi.sendMessage(msg);
		
		return sDetailId;
	}
	
	/**
	 * Canonical paths resolve ".." and links before comparing. Appending the separator keeps a
	 * sibling such as /a/bc from passing for /a/b and makes the base folder itself fail; any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String sBaseDir, String sPath) {
		try {
			String sBase = new File(sBaseDir).getCanonicalPath();
			String sTarget = new File(sPath).getCanonicalPath();
			return sTarget.startsWith(sBase + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 函数：DeleteRecommendCache 目的：删除推荐页的缓存文件
	 * */
	private void DeleteRecommendCache() {
		String sLocalImageDir = CommonUtil.getSuitableDir(mainContext)
				+ ConstantsUtil.RECOMMEND_DIR;
		FileUtil.DeleteDir(sLocalImageDir);
	}
	private void ReportDownLoadCartoon(){
		// Without a network, the report file is kept for a later call. With one, ids "12,34" turn
		// the request's closing tag into "<Id>12,34</Id><Type>1</Type></Request>" before posting.
		if(NetUtil.isNetAvailable(this) == true){
			String sFileName = CommonUtil.getSuitableDir(mainContext)	+ ConstantsUtil.XTDM_DIR + "/" + ConstantsUtil.XTDM_REPORT_FILE;
			String sData = FileUtil.ReadFile(sFileName);
			if(sData != null && !sData.equals("")){
				String sUrl = ConstantsUtil.SERVER_REPORT_DOWNLOADZIP;
				String sParam = CommonUtil.getRequestParam(this);
				String sKey = "</Request>";
				String sReplace = "<Id>" + sData + "</Id><Type>1</Type></Request>";
				String sPostData = sParam.replace(sKey, sReplace);
				LogUtil.Log("sPostData:" + sPostData);
				NetUtil.Post(this, sUrl, sPostData.getBytes());
			}
			// The file is deleted right after Post returns, so the same ids are not sent again on
			// the next start.
			FileUtil.DeleteFile(sFileName);
		}
	}

	private void initPage() {
		// Most pages come from the layouts' own get methods, while the new settings page and the
		// card page are built fresh each time initPage runs.
		recommend = RecommendLayout.getRecommendManager(this);
		favorite = FavoriteLayout.getFavoriteManager(this);
		setting = SettingLayout.getSettingManager(this);
		surr = SurroundLayout.getSurroundManager(this);
		episode = EpisodeLayout.getSurroundManager(this);
		new_setting = new NewSettingLayout(this);
		card = new CardLayout(this);
	}

	private void initMenuBtn() {
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		bodyFrame = (FrameLayout) findViewById(R.id.body_layout);

		// 设置按钮控件大小
		ViewGroup.LayoutParams para = (ViewGroup.LayoutParams) btn1
				.getLayoutParams();
		ViewGroup.LayoutParams para2 = (ViewGroup.LayoutParams) btn2
				.getLayoutParams();
		ViewGroup.LayoutParams para3 = (ViewGroup.LayoutParams) btn3
				.getLayoutParams();
		ViewGroup.LayoutParams para4 = (ViewGroup.LayoutParams) btn4
				.getLayoutParams();
		ViewGroup.LayoutParams para5 = (ViewGroup.LayoutParams) btn5
				.getLayoutParams();
		// Each button takes a fifth of the width and 64/800 of the height; for example, a 480x800
		// screen gives 96x64 pixels.
		para.width = MainActivity.screenWidth / 5;
		para.height = MainActivity.screenHeight * 64 / 800;

		para2.width = MainActivity.screenWidth / 5;
		para2.height = MainActivity.screenHeight * 64 / 800;

		para3.width = MainActivity.screenWidth / 5;
		para3.height = MainActivity.screenHeight * 64 / 800;

		para4.width = MainActivity.screenWidth / 5;
		para4.height = MainActivity.screenHeight * 64 / 800;

		para5.width = MainActivity.screenWidth / 5;
		para5.height = MainActivity.screenHeight * 64 / 800;

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);

		//判断目录是否有未导入的漫画，
		List<String> list = FileUtil.GetFiles(CommonUtil.getSuitableDir(this)
				+ ConstantsUtil.XTDM_DIR, ".xtdm", true);
		// Packages waiting in the folder will be offered for import, so favorites, where imported
		// chapters appear, opens first.
		if (list != null && list.size() > 0) {	
			//存在，则默认显示收藏页面
			setViewId = 3;
			btn3.setBackgroundResource(R.drawable.menu_btn_my_pressed);
			bodyFrame.addView(favorite.toView());
		} else {
			//不存在，则默认显示首页
			setViewId = 1;
			btn1.setBackgroundResource(R.drawable.menu_btn_recmd_pressed);
			bodyFrame.addView(recommend.toView());
		}

		System.out.println("UserID:" + LoadingActivity.USERINFO.getEmail());
	}

	@Override
	public void onClick(View v) {
		// Each branch acts only when another tab is selected: it clears the frame, sets every
		// button to its normal image and its own to the pressed one, then adds its page.
		if (v == btn1) {
			if (setViewId != 1) {
				// Leaving any other tab for the first one asks the recommend page to refresh.
				ConstantsUtil.RCMREFRESH = true;
				if (setViewId != 3) {

				}
				if (setViewId == 5) {
					surr.stopAnim();
				}
				setViewId = 1;
				bodyFrame.removeAllViews();
				btn1.setBackgroundResource(R.drawable.menu_btn_recmd_pressed);
				btn2.setBackgroundResource(R.drawable.menu_btn_category);
				btn3.setBackgroundResource(R.drawable.menu_btn_my);
				btn4.setBackgroundResource(R.drawable.menu_btn_surr);
				btn5.setBackgroundResource(R.drawable.menu_btn_setting);
				bodyFrame.addView(recommend.toView());
			}
		} else if (v == btn2) {
			if (setViewId != 2) {
				setViewId = 2;
				bodyFrame.removeAllViews();
				btn1.setBackgroundResource(R.drawable.menu_btn_recmd);
				btn2.setBackgroundResource(R.drawable.menu_btn_category_pressed);
				btn3.setBackgroundResource(R.drawable.menu_btn_my);
				btn4.setBackgroundResource(R.drawable.menu_btn_surr);
				btn5.setBackgroundResource(R.drawable.menu_btn_setting);
				bodyFrame.addView(episode.toView());
			}
		} else if (v == btn3) {
			if (setViewId != 3) {
				if (setViewId == 5) {
					surr.stopAnim();
				}
				setViewId = 3;
				bodyFrame.removeAllViews();
				btn1.setBackgroundResource(R.drawable.menu_btn_recmd);
				btn2.setBackgroundResource(R.drawable.menu_btn_category);
				btn3.setBackgroundResource(R.drawable.menu_btn_my_pressed);
				btn4.setBackgroundResource(R.drawable.menu_btn_surr);
				btn5.setBackgroundResource(R.drawable.menu_btn_setting);
				// An empty collection only adds a hint toast; the page is shown anyway.
				if (DataManager.getInstance(this).GetCollection().size() == 0) {
					CustomToast.showToast(this, "还没有添加收藏，赶快去阅读吧！", 1000);
				}
				bodyFrame.addView(favorite.toView());
			}
		} else if (v == btn4) {
			if (setViewId != 4) {
				setViewId = 4;
				bodyFrame.removeAllViews();
				btn1.setBackgroundResource(R.drawable.menu_btn_recmd);
				btn2.setBackgroundResource(R.drawable.menu_btn_category);
				btn3.setBackgroundResource(R.drawable.menu_btn_my);
				btn4.setBackgroundResource(R.drawable.menu_btn_surr_pressed);
				btn5.setBackgroundResource(R.drawable.menu_btn_setting);
				// The surround page's animation starts with its tab, and moving from it to
				// settings stops it.
				surr.startAnim();
				bodyFrame.addView(surr.toView());
			}
		} else if (v == btn5) {
			if (setViewId != 5) {
				if (setViewId == 4) {
					surr.stopAnim();
				}
				setViewId = 5;
				bodyFrame.removeAllViews();
				btn1.setBackgroundResource(R.drawable.menu_btn_recmd);
				btn2.setBackgroundResource(R.drawable.menu_btn_category);
				btn3.setBackgroundResource(R.drawable.menu_btn_my);
				btn4.setBackgroundResource(R.drawable.menu_btn_surr);
				btn5.setBackgroundResource(R.drawable.menu_btn_settin_pressed);
				// SETTING_DEBUG picks the newer settings page instead of the regular one.
				if (!ConstantsUtil.SETTING_DEBUG) {
					bodyFrame.addView(setting.toView());
				} else {
					bodyFrame.addView(new_setting.toView());
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			}
		} catch (Exception ex) {
		}
	}

	private String isUpdate = ""; // 是否更新
	// 异步
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				new AlertDialog.Builder(MainActivity.this)
						.setTitle("发现新版本").setMessage("确定下载更新吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// isUpdate is read when the button is pressed and still
										// holds the server reply from checkUpdate.
										startUpdateApp(isUpdate);
										CustomToast
												.showToast(MainActivity.this,
														"已经添加到下载器，请到下载器查看",
														1500);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
			} else {
				CustomToast.showToast(MainActivity.this, "当前为最新版本", 1000);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sent once, after all chosen packages have been imported.
			Toast.makeText(mainContext, "导入完成，请到\"最爱-漫画收藏\"查看",
					Toast.LENGTH_LONG).show();
		}
	};
	
	private Handler handlerUpdateUi = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Reached through the static instance; each imported chapter sends one message.
			MainActivity.getInstance().favorite.upDateUI();
		}
	};

	@Override
	protected void onDestroy() {
		// The running flag is cleared and push is marked on before the push manager starts,
		// mirroring onCreate, which turns push off.
		ConstantsUtil.APPISRUNNING = false;
		unregisterReceiver(mReceiver);
		stopDownloadService();
		ConstantsUtil.ISPUSH = true;
		PushManger.initManger(this).StartPush();
		System.exit(0);
		super.onDestroy();
	}

	// 检查更新
	private String updateVersion(Context context, String vpath, String version) {
		// Builds the address by appending the version, waits up to 20 seconds to connect and to
		// read, and collects the whole body; each 1024-byte chunk is decoded on its own with the
		// default charset. Any exception gives "", which checkUpdate treats as no update.
		try {
			NetUtils netUtils = new NetUtils(context);
			String v = vpath + version;
			HttpURLConnection connection = netUtils.openConnection(v);
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			InputStream is = netUtils.getInStream();
			StringBuffer sb = new StringBuffer();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1)
				sb.append(new String(buffer, 0, len));
			netUtils.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private String updateVersion(Context context, String vpath, int channel) {
		try {
			NetUtils netUtils = new NetUtils(context);
			String v;
			// A non-zero channel adds classify_one_id to the query, so channel 3 appends
			// "0.9.0&classify_one_id=3"; 0 sends the fixed version alone.
			if (channel != 0) {
				v = vpath + "0.9.0" + "&classify_one_id=" + channel;
			} else {
				v = vpath + "0.9.0";
			}
			HttpURLConnection connection = netUtils.openConnection(v);
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			InputStream is = netUtils.getInStream();
			StringBuffer sb = new StringBuffer();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1)
				sb.append(new String(buffer, 0, len));
			netUtils.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void Test(){
		// Runs last in initUI, after the pages and the folder monitor are set up.
		JokeManager.getInstance(this).requestTopJoke(0);
	}

	private void exitGame(){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed by CALL_BACK_TYPE: 0 asks before leaving, 1 returns the recommend page to
		// its category view and resets the type to 0, and 3 sends favorites back to its
		// collection. Any other value, or any other key, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(ConstantsUtil.CALL_BACK_TYPE == 0){
				// Pending running or waiting downloads change only the warning text; both dialogs
				// stop the folder monitor and finish the activity on confirm.
				if(ConstantsUtil.running.size() > 0 || ConstantsUtil.waitList.size() > 0){
				//退出确认对话框
					new AlertDialog.Builder(this)
					.setTitle("退出藏漫阁")
					.setMessage("您有下载任务尚未完成，直接推出可能导致下载失败，是否继续退出?")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {					
									exitGame();
									if(m_FileMonitor != null){
										m_FileMonitor.stopWatching();
									}
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {		
								}
							}).create().show();
					return true;
				}else{
					new AlertDialog.Builder(this)
					.setTitle("退出藏漫阁")
					.setMessage("确认退出吗?")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
										if(m_FileMonitor != null){
											m_FileMonitor.stopWatching();
										}
										finish();
									}
								})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
					return true;
				}
			}else if(ConstantsUtil.CALL_BACK_TYPE == 1){
				ConstantsUtil.CALL_BACK_TYPE = 0;
				MainActivity.getInstance().recommend.showcategory();
				return true;
			}else if(ConstantsUtil.CALL_BACK_TYPE == 3){
				MainActivity.getInstance().favorite.goToCollect();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
