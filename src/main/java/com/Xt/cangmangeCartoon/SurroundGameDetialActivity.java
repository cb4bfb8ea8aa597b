/*
 * Shows the detail page of one game picked by the "id" intent extra: onCreate sets a full-screen
 * window with no title and clears the shared async image loader cache, then initdate finds the
 * GameItem in GameDataManager and updateUI fills and sizes the views from it. View sizes scale a
 * 480x800 design by MainActivity.screenWidth and screenHeight. Screenshots arrive in two steps: a
 * background thread calls RequestGameDetail and then messages imageHandler, which adds one
 * ImageView per URL in gameitem.m_lImageUrls on the thread that created the handler. The download
 * button reports the click, starts the download through MainActivity, records the package in
 * GamePackagesTable and opens the download list.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Ad.GameDataManager;
import com.Xt.cangmangeCartoon.Db.GamePackagesTable;
import com.Xt.cangmangeCartoon.Model.GameItem;
import com.Xt.cangmangeCartoon.Model.PackageItem;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.ui.DownloadList;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 
 * @ClassName: SurroundGameDetialActivity
 * 
 *             周边游戏详细介绍界面
 * 
 */
public class SurroundGameDetialActivity extends Activity {
	public HorizontalScrollView game_scroll;
	public ImageView game_icon;
	public TextView game_name;
	public TextView m_TextViewCompany;
	public TextView game_size;
	public TextView game_language;
	public TextView game_content;
	public LinearLayout game_star2;
	public ImageView star1;
	public ImageView star2;
	public ImageView star3;
	public ImageView star4;
	public ImageView star5;
	public ImageView game_download;
	public LinearLayout game_prtsc;
	/**
	 * The game being shown; updateUI and imageHandler read it without null checks, so initdate
	 * must have set it first.
	 */
	public GameItem gameitem;

	/**
	 * Base directory for cached images; the icon and screenshot cache files are placed under
	 * dir/game_<id>/.
	 */
	private String m_sLocalImageDir = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.surr_game_detial);
		AsyncImageLoader.getInstance().Clear(); // 清理异步加载图片的缓存
		// initdate must run before updateUI, because updateUI reads gameitem and m_sLocalImageDir.
		initdate();
		updateUI();
	}

	/**
	 * 初始化获得的数据
	 * */
	void initdate() {
		Intent intent = getIntent();
		// Passed to FindGameItemById as it is, null included when the extra is absent.
		String sId = intent.getStringExtra("id");

		// 通过GamgDatamanager获得游戏数据信息
		gameitem = GameDataManager.getInstance(this).FindGameItemById(sId);
		// 获取最适应的本地缓存路径
		m_sLocalImageDir = CommonUtil.getSuitableAdDir(this);

	}

	/**
	 * 更新UI实现效果
	 * */
	void updateUI() {
		// 获得组件id
		game_icon = (ImageView) findViewById(R.id.game_detail_icon);
		game_name = (TextView) findViewById(R.id.game_detail_name);
		game_download = (ImageView) findViewById(R.id.game_detail_download);
		game_content = (TextView) findViewById(R.id.game_detail_content);
		game_prtsc = (LinearLayout) findViewById(R.id.game_detail_screenshot);
		game_scroll = (HorizontalScrollView) findViewById(R.id.game_detail_scrollview);
		game_size = (TextView) findViewById(R.id.game_detail_size);
		game_language = (TextView) findViewById(R.id.game_detail_language);
		m_TextViewCompany = (TextView) findViewById(R.id.game_detail_auther);

		game_star2 = (LinearLayout) findViewById(R.id.game_detail_star);
		star1 = (ImageView) findViewById(R.id.star1_game);
		star2 = (ImageView) findViewById(R.id.star2_game);
		star3 = (ImageView) findViewById(R.id.star3_game);
		star4 = (ImageView) findViewById(R.id.star4_game);
		star5 = (ImageView) findViewById(R.id.star5_game);
		// 修改整个界面组件的位置和大小
		ViewGroup.LayoutParams para1 = game_icon.getLayoutParams();

		ViewGroup.LayoutParams para2 = game_download.getLayoutParams();
		// Design values are scaled by the real screen, with integer division truncating: on
		// 720x1280 the icon is 720*82/480 = 123 wide and 1280*82/800 = 131 high. Only the download
		// button's height is changed.
		para1.width = MainActivity.screenWidth * 82 / 480;
		para1.height = MainActivity.screenHeight * 82 / 800;

		para2.height = MainActivity.screenHeight * 62 / 800;
		game_icon.setBackgroundResource(R.drawable.icon_default); // 设置默认Logo

		// 读取本地游戏logo的路径,由dir+/game_+id+/icon+图标地址+.dm组成
		String sLoacalImageName = m_sLocalImageDir + "/game_" + gameitem.id
				+ "/icon" + gameitem.iconUrl + ".dm";
		// 异步加载图片
		AsyncImageLoader.getInstance().loadDrawable(gameitem.iconUrl,
				sLoacalImageName, game_icon);

		game_name.setText(gameitem.title);
		m_TextViewCompany.setText(gameitem.m_sCompany);

		ViewGroup.LayoutParams para3 = game_star2.getLayoutParams();
		ViewGroup.LayoutParams para_star1 = star1.getLayoutParams();
		ViewGroup.LayoutParams para_star2 = star2.getLayoutParams();
		ViewGroup.LayoutParams para_star3 = star3.getLayoutParams();
		ViewGroup.LayoutParams para_star4 = star4.getLayoutParams();
		ViewGroup.LayoutParams para_star5 = star5.getLayoutParams();
		// 修改整个界面组件的位置和大小
		para3.width = MainActivity.screenWidth * 100 / 480;
		// The star strip is 100/480 of the screen wide; each of the five stars is 19/480 wide, and
		// all of them are 19/800 of the screen high.
		para3.height = MainActivity.screenHeight * 19 / 800;

		para_star1.width = MainActivity.screenWidth * 19 / 480;
		para_star1.height = MainActivity.screenHeight * 19 / 800;
		para_star2.width = MainActivity.screenWidth * 19 / 480;
		para_star2.height = MainActivity.screenHeight * 19 / 800;
		para_star3.width = MainActivity.screenWidth * 19 / 480;
		para_star3.height = MainActivity.screenHeight * 19 / 800;
		para_star4.width = MainActivity.screenWidth * 19 / 480;
		para_star4.height = MainActivity.screenHeight * 19 / 800;
		para_star5.width = MainActivity.screenWidth * 19 / 480;
		para_star5.height = MainActivity.screenHeight * 19 / 800;

		// star is on a 0–10 scale in which each unit is half a star; setstar maps it.
		float popular = gameitem.star; // 获得游戏推荐星数
		setstar(popular); // 设置星星的背景
		// size holds a byte count as text. Dividing by 1024 twice gives megabytes, then BigDecimal
		// rounds half-up to two places: "3500000" → 3.33786… → 3.34, shown as "  大小:3.34M".
		// Float.parseFloat throws NumberFormatException on text that is not a number, and nothing
		// here catches it.
		float size = Float.parseFloat(gameitem.size) / 1024 / 1024;
		BigDecimal bigDecimal = new BigDecimal(size);
		float sizeShow = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		game_size.setText("  大小:" + sizeShow + "M"); // 设置游戏大小
		game_language.setText("  语言:" + gameitem.language); // 语言
		game_content.setText(gameitem.content); // 内容
		// The message is sent only after RequestGameDetail returns, so imageHandler reads
		// m_lImageUrls after the request has finished and builds the views on its own thread.
		new Thread(new Runnable() { // 线程打开,保证其他部分不会被阻塞
					public void run() {
						// 请求游戏详情
						GameDataManager.getInstance(SurroundGameDetialActivity.this).RequestGameDetail(gameitem.id+"");
						// 使用handler线程通信
						Message msg = imageHandler.obtainMessage();
						// The message has no what or data; imageHandler treats any message as the
						// signal that the request is done.
						imageHandler.sendMessage(msg);

					}
				}).start();

		ViewGroup.LayoutParams para7 = game_scroll.getLayoutParams();
		// The screenshot strip is 399/800 of the screen high, for example 638 on a 1280-high
		// screen.
		para7.height = MainActivity.screenHeight * 399 / 800;
		// 下载按钮监听
		game_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order on each click: report a "DetailDownload" event with the game id, pass
				// fileUrl to MainActivity.startUpdateApp, save a PackageItem that holds only the
				// game id and package name, and then open DownloadList.
				LogUtil.Log("gameitem.fileUrl:" + gameitem.fileUrl);
				GameDataManager.getInstance(SurroundGameDetialActivity.this)
						.DownLoadReport("DetailDownload",
								gameitem.id + "");
				MainActivity.getInstance()
						.startUpdateApp(gameitem.fileUrl);
				PackageItem item = new PackageItem();
				item.m_iId = gameitem.id;
				item.m_sPackageName = gameitem.name;
				GamePackagesTable.getNetInstance(
						SurroundGameDetialActivity.this).save(item);
				// 跳转到下载管理中
				Intent intent = new Intent();
				intent.setClass(SurroundGameDetialActivity.this,
						DownloadList.class);
				SurroundGameDetialActivity.this.startActivity(intent);
			}
		});
	}

    /**
	 * 设置多星
	 */
	private void setstar(float popular) {
		// Uses the integer part, so 7.9 acts as 7. Odd values end with a half star and even values
		// with full stars: 7 gives three full stars, one half and one empty. Every case sets all
		// five stars. Values below 0 or above 10 match no case and leave the backgrounds
		// unchanged.
		switch ((int) popular) {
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
	}

	// 加载本地缓存图片
	private Drawable loadImageFromLocal(String sLocalImage) {
		LogUtil.Log("in loadImageFromLocal:" + sLocalImage);
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(sLocalImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(inputStream, "src");
		return drawable;
	}

	private Drawable ImageCacheLoad(String sLocalImage) {
		Drawable drawable;
		if (FileUtil.FileExist(sLocalImage)) {
			drawable = loadImageFromLocal(sLocalImage);
			// 联网且不在刷新时删除本地缓存文件
			if (ConstantsUtil.NET_STATE && !ConstantsUtil.RCMREFRESH) {
				FileUtil.DeleteFile(sLocalImage);
			}
		} else {
			drawable = getResources().getDrawable(R.drawable.icon_default);
		}
		return drawable;
	}

	// 请求详情完成后加载游戏截图
	Handler imageHandler = new Handler(new Handler.Callback() {
		// Appends the views to game_prtsc and does not remove its existing children, so each
		// message adds a full set.
		public boolean handleMessage(Message msg) {
			Log.e("", "gameitem.m_lImageUrls.size():" + gameitem.m_lImageUrls.size());
			for (int i = 0; i < gameitem.m_lImageUrls.size(); i++) {
				ImageView imageView1 = new ImageView(
						SurroundGameDetialActivity.this);
				// 创建装图片的层，宽，高
				LinearLayout.LayoutParams para4 = new LinearLayout.LayoutParams(
						MainActivity.screenWidth * 237 / 480,
						MainActivity.screenHeight * 387 / 800);
				// Each shot is 237/480 of the screen wide and 387/800 high (355x619 on 720x1280).
				// The margin is 6 px on the left, top and bottom and none on the right, so
				// neighbouring shots sit 6 px apart.
				para4.setMargins(6, 6, 0, 6);
				imageView1.setLayoutParams(para4);
				imageView1.setBackgroundResource(R.drawable.game_sr_default); // 设置默认Logo
				imageView1.setScaleType(ImageView.ScaleType.FIT_XY);

				// 读取本地截图的路径,由dir+/game_+id+/detail_+截图地址中最后一个/到后缀之前的部分+.dm组成
				String sLoacalImageName = m_sLocalImageDir + "/game_"
						+ gameitem.id
						+ "/detail_"
						+ gameitem.m_lImageUrls.get(i).substring(
								gameitem.m_lImageUrls.get(i).lastIndexOf("/"),
								gameitem.m_lImageUrls.get(i).lastIndexOf("."))
						+ ".dm";
				// 异步加载图片
				AsyncImageLoader.getInstance().loadDrawable(
						gameitem.m_lImageUrls.get(i), sLoacalImageName,
						imageView1);

				// The cache name keeps the URL text from its last "/" to its last ".", with the
				// slash included, so a URL ending in "/shot1.png" gives
				// dir/game_<id>/detail_/shot1.dm. If the last "." comes before the last "/",
				// substring throws StringIndexOutOfBoundsException.
				game_prtsc.addView(imageView1);
			}
			// Returning false lets the Handler also call its own handleMessage, which is not
			// overridden here.
			return false;
		}
	});
}
