/*
 * Builds the view for one game promotion entry. It inflates a layout, sizes its banners to the
 * screen, draws a five-star rating, shows cached images and then asks the async loader for fresh
 * ones. It also wires an expand/collapse toggle for the description and a download button. The
 * constructor runs initUI, initStart and initData in that order, and the later two use view fields
 * that initUI looks up. The caller takes the finished root through toView; a download click opens
 * the item's file URL, reports the click and adds the item to the package database.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.DBPackges;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.GameItem;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SurroundGameAdapter {
	private Context context=null;
	private View gameLayout=null;
	RelativeLayout logoBg;
	LinearLayout txtBg;
	ImageView bigImg,img,star1,star2,star3,star4,star5;
	TextView name,verion,language,size,content;
	Button   moreBtn,freeBtn;
	/**
	 * Whether the description is expanded; it starts false to match the expand background set in
	 * initData and is flipped only by the moreBtn listener.
	 */
	private boolean moreFlag=false;
	private GameItem aItem=null;
	/**
	 * Used as the file name of the cached logo and big image, so two adapters built with the same
	 * position read and delete the same cache files.
	 */
	private int position;
	@SuppressWarnings("static-access")
	public SurroundGameAdapter(Context context,GameItem item,int pos)
	{
		this.context=context;
		this.aItem=item;
		this.position=pos;
		// initUI must come first: initStart and initData dereference the view fields it assigns
		// and would throw NullPointerException otherwise.
		initUI();
		initStart();
		initData();
		}
	public View toView()
	{return gameLayout;}
	public void initUI()
	{
		// Inflated without a parent; the caller attaches the returned root itself.
		gameLayout=LayoutInflater.from(context).inflate(R.layout.surr_grid3_item, null);
		logoBg=(RelativeLayout)gameLayout.findViewById(R.id.logo_bg);
		img=(ImageView)gameLayout.findViewById(R.id.img);
		bigImg=(ImageView)gameLayout.findViewById(R.id.big_img);
		name=(TextView)gameLayout.findViewById(R.id.name);
		txtBg=(LinearLayout)gameLayout.findViewById(R.id.txbg_layout);
		star1=(ImageView)gameLayout.findViewById(R.id.star1);
		star2=(ImageView)gameLayout.findViewById(R.id.star2);
		star3=(ImageView)gameLayout.findViewById(R.id.star3);
		star4=(ImageView)gameLayout.findViewById(R.id.star4);
		star5=(ImageView)gameLayout.findViewById(R.id.star5);
		verion=(TextView)gameLayout.findViewById(R.id.version);
		language=(TextView)gameLayout.findViewById(R.id.language);
		size=(TextView)gameLayout.findViewById(R.id.size);
		moreBtn=(Button)gameLayout.findViewById(R.id.more_btn);
		freeBtn=(Button)gameLayout.findViewById(R.id.free_download);
		content=(TextView)gameLayout.findViewById(R.id.content);
		// sizes are scaled from a 480x800 reference layout
		ViewGroup.LayoutParams para;
		// Multiplication comes before division so integer math keeps precision: on a 720x1280
		// screen the logo bar is 1280*98/800 = 156 tall (156.8 truncated), while 98/800 first
		// would give 0.
		para = logoBg.getLayoutParams();
		para.width = MainActivity.screenWidth;
		para.height = MainActivity.screenHeight*98/800;
		para = img.getLayoutParams();
		// Icon on the same 720x1280 screen: 720*86/480 = 129 wide and 1280*86/800 = 137 tall, so
		// it is not square when the aspect ratio differs from 480x800.
		para.width = MainActivity.screenWidth*86/480;
		para.height = MainActivity.screenHeight*86/800;
		para = txtBg.getLayoutParams();
		para.width = MainActivity.screenWidth;
		para.height = MainActivity.screenHeight*39/800;
		para = bigImg.getLayoutParams();
		para.width = MainActivity.screenWidth;
		para.height = MainActivity.screenHeight*280/800;
			
	}
	public void initStart()
	{
		// star rating goes from 0 to 10 in half-star steps
		switch(Integer.valueOf(aItem.star))
		{
		// aItem.star is parsed with Integer.valueOf, so a non-numeric string throws
		// NumberFormatException. Each unit is half a star; for example, 7 gives three full stars,
		// one half star and one empty star. Values outside 0 to 10 match no case and leave the
		// layout's default backgrounds.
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
	public void initData()
	{
		// filePath1 caches the icon under game/logo and filePath2 the big image under game/img,
		// both named by position with a .dm extension.
		String filePath1=CommonUtil.getSuitableDir(context)+"/"+"game/"+"logo/"+position+".dm";
		String filePath2=CommonUtil.getSuitableDir(context)+"/"+"game/"+"img/"+position+".dm";
		// show cached images first; drop the cache when online so it gets refreshed
		if(FileUtil.FileExist(filePath1))
		{
			img.setImageDrawable(loadImageFromLocal(filePath1));
			if(ConstantsUtil.NET_STATE)
			{FileUtil.DeleteFile(filePath1);}
		}
		
		if(FileUtil.FileExist(filePath2))
		{
			bigImg.setImageDrawable(loadImageFromLocal(filePath2));
			if(ConstantsUtil.NET_STATE)
			{FileUtil.DeleteFile(filePath2);}
		}
		// Both images are requested whether or not a cached copy was shown; the loader gets the
		// remote URL, the cache path and the target view. The big image is requested before the
		// icon.
		AsyncImageLoader.getInstance().loadDrawable(aItem.imageUrl1, filePath2, bigImg);
		AsyncImageLoader.getInstance().loadDrawable(aItem.iconUrl, filePath1, img);	
	name.setText(aItem.title);
	// The version label is the constant "1.0", not a field of the item.
	verion.setText("版本："+"1.0");
	language.setText("语言："+aItem.language);
	size.setText("大小："+aItem.size);
	moreBtn.setBackgroundResource(R.drawable.content_zhankai);
	content.setText(aItem.content);
	moreBtn.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The first tap expands to 10 lines and shows the collapse background; the next tap
			// returns to 3 lines and the expand background.
			if(!moreFlag)
			{
				content.setMaxLines(10);
				v.setBackgroundResource(R.drawable.content_shouqi);
				moreFlag=true;
			}
			else
			{
				content.setMaxLines(3);
				v.setBackgroundResource(R.drawable.content_zhankai);
				moreFlag=false;
			}
			
		}});
	freeBtn.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The URL is opened before the click is reported. For item id 42 the report body is
			// "<AdvertId>42</AdvertId><Type>click</Type>".
			CommonUtil.openView(context, aItem.fileUrl);
			String c = "<AdvertId>" + aItem.id + "</AdvertId><Type>click</Type>";
			DataManager.getInstance(context).ReportSurround(c,1);	
			// The database is opened before add and closed after it, each through a fresh
			// PackgeManger(context) call.
			DBPackges.PackgeManger(context).open();
			DBPackges.PackgeManger(context).add(aItem);
			DBPackges.PackgeManger(context).close();
		  }
		});
	}
	/**
	 * Decodes the file at the given path into a Drawable; initData calls it only after FileExist
	 * reports the file present. "src" is the source name passed to Drawable.createFromStream.
	 */
	private Drawable loadImageFromLocal(String sLocalImage) {
		Drawable d=null;
		LogUtil.Log("in loadImageFromLocal:" + sLocalImage);
		InputStream i = null;
		try {
			i = new FileInputStream(sLocalImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		d= Drawable.createFromStream(i, "src");

		return d;
	}
}
