/*
 * Builds one block of a recommendation screen from a RecommendItem and handles taps on its
 * pictures, including a coupon purchase flow. The constructor resolves the local image cache
 * directory and calls initUI. initUI picks one of eight layouts by m_iType, inflates it and sizes
 * its panels from MainActivity.screenWidth and screenHeight. It then fills each tile with a title,
 * a cached or placeholder picture plus an AsyncImageLoader request, and a label showing either the
 * purchased marker or the coupon price; callers fetch the finished view with toView. A tap in
 * onClick records which tile was hit in shared fields, then either starts an AsyncTaskDataLoader
 * for that tile's detail id or, for an unpaid tile, shows a confirmation dialog whose handler
 * later reads those same fields to charge the user's balance and mark the tile purchased.
 */
package com.Xt.cangmangeCartoon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.BaseWaCoinTable;
import com.Xt.cangmangeCartoon.Db.TablePaidSecond;
import com.Xt.cangmangeCartoon.Model.RecommendItem;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Implements View.OnClickListener itself so one onClick serves every picture; initUI registers
 * this object on each image field that the chosen layout filled in.
 */
public class RecommendAdapter implements View.OnClickListener{
	
	/**
	 * The owning activity, used as the Context for inflating layouts, loading resources, database
	 * lookups, dialogs, toasts and starting activities.
	 */
	private MainActivity context;
	/**
	 * Source data for the block: m_iType selects the layout, and m_lImages supplies each tile's
	 * description, URL, local file name, price, id and second-classify id, indexed 0 to 3 in tile
	 * order.
	 */
	private RecommendItem m_RecommentItem = null;
	/**
	 * Directory for cached pictures; each tile's file is this path plus "/" plus the entry's
	 * m_sLocalName.
	 */
	private String m_sLocalImageDir = null;
	/**
	 * Tile pictures; each stays null unless the chosen layout's init method looks it up, and
	 * onClick compares the tapped view against them by reference to pick the m_lImages index.
	 */
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	
	/**
	 * Root of the inflated layout, returned by toView; it stays null when m_iType is outside 1 to
	 * 8 because no init method runs.
	 */
	private View recommend;
	
	/**
	 * Price or purchased labels, paired by number with image1 to image4 so onClick can hand the
	 * matching label to the purchase dialog for updating.
	 */
	private TextView waCoin1;
	private TextView waCoin2;
	private TextView waCoin3;
	private TextView waCoin4;

	
	private MyProgressDialog newsdialog;
	
	/**
	 * Detail id of the most recently tapped tile, passed to AsyncTaskDataLoader.execute.
	 */
	private String m_sDetailId = "";
	/**
	 * Second-classify id of the most recently tapped tile; it is the key looked up in
	 * TablePaidSecond and also the key saved there after a purchase.
	 */
	String m_sBriefId = "";
	/**
	 * Price of the most recently tapped tile parsed to an int, read by the confirmation dialog
	 * when the user accepts.
	 */
	int thisWacoin = 0;
	
	/**
	 * The fields are assigned before initUI runs because every init method reads context,
	 * m_RecommentItem and m_sLocalImageDir, so the whole view is built during construction.
	 */
	public RecommendAdapter(MainActivity context, RecommendItem aItem)
	{
		this.context = context;
		this.m_RecommentItem = aItem;
		this.m_sLocalImageDir = CommonUtil.getSuitableDir(this.context) + ConstantsUtil.RECOMMEND_DIR;	
		initUI();
	}
	
	/**
	 * Returns the view built in the constructor; callers get null when the item's type matched no
	 * layout.
	 */
	public View toView()
	{
		return recommend;
	}
	/**
	 * Dispatches on m_iType to a layout builder. Each builder needs m_lImages to hold at least as
	 * many entries as it reads, or get() throws: one for type 1, two for types 2 and 3, three for
	 * types 4 to 7, and four for type 8. Listeners are attached only after the builder runs, so
	 * only the pictures the chosen layout actually found get registered.
	 */
	public void initUI()
	{
		switch(m_RecommentItem.m_iType)
		{
		case 1:
			initOne();
			break;
		case 2:
			initTwo();
			break;
		case 3:
			initThree();
			break;
		case 4:
			initFour();
			break;
		case 5:
			initFive();
			break;
		case 6:
			initSix();
			break;
		case 7:
			initSeven();
			break;
		case 8:
			initEight();
			break;
		default:
			break;
		}
		
		// The null checks matter because layouts with fewer tiles never assign the later image
		// fields.
		if(image1 != null)
			image1.setOnClickListener(this);
		if(image2 != null)
			image2.setOnClickListener(this);
		if(image3 != null)
			image3.setOnClickListener(this);
		if(image4 != null)
			image4.setOnClickListener(this);
		
	}
	
	/**
	 * Opens the cache file as a stream and lets Drawable.createFromStream decode it; the "src"
	 * argument is only the source name given to the resulting drawable.
	 */
	private Drawable loadImageFromLocal(String sLocalImage)
	{
		LogUtil.Log("in loadImageFromLocal:" + sLocalImage);
		
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(sLocalImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		Drawable drawable= Drawable.createFromStream(inputStream, "src");
		return drawable;
	}
	
	/**
	 * Returns the cached picture when its file exists, otherwise a bundled placeholder chosen by
	 * type: 1 gives icon_x_1, 2 gives icon_x_2, and any other value gives icon_x_3. For example,
	 * initFour passes 3 for its wide short tile and 2 for its two narrow tiles.
	 */
	private Drawable ImageCacheLoad(String sLocalImage,int type)
	{
		if(FileUtil.FileExist(sLocalImage))
		{
			// The picture is decoded into memory first, so deleting the file just after does not
			// change what this call returns.
			Drawable drawable = loadImageFromLocal(sLocalImage);
			
			// 网络可用且未设置刷新标志时删除本地缓存
			if( ConstantsUtil.NET_STATE && !ConstantsUtil.RCMREFRESH )
			{
				FileUtil.DeleteFile(sLocalImage);
			}
			return drawable;
		}else
		{	
			// The two checks are not chained with else, but type 1 returns at once, so only values
			// other than 1 and 2 reach the final else.
			if(type==1)
				return context.getResources().getDrawable(R.drawable.icon_x_1);
			if(type==2)
				return context.getResources().getDrawable(R.drawable.icon_x_2);
			else
				return context.getResources().getDrawable(R.drawable.icon_x_3);
				
		}
	}
	
	/**
	 * Type 1 has a single tile sized to the reference ratios 470/480 of screen width and 325/800
	 * of screen height. On a 720 by 1280 screen that is 705 by 520 pixels; the multiplication
	 * happens before the integer division, so no precision is lost to an early truncation.
	 */
	private void initOne()
	{
		recommend = LayoutInflater.from(context).inflate(R.layout.recmd_one, null);
		
		RelativeLayout lay1_1 = (RelativeLayout) recommend.findViewById(R.id.layout_1_1);	
		
		TextView title1 = (TextView) recommend.findViewById(R.id.tex_1_1);
		title1.setText(m_RecommentItem.m_lImages.get(0).m_sDesc);
		title1.setBackgroundColor(Color.BLACK);
		// Alpha 133 out of 255 makes the black title strip a little over half opaque over the
		// picture.
		title1.getBackground().setAlpha(133);
			
		// The RelativeLayout container and the ImageView inside it get the same size so the
		// picture fills its tile.
		ViewGroup.LayoutParams layPara1 = lay1_1.getLayoutParams();
		layPara1.width = MainActivity.screenWidth*470/480;
		layPara1.height = MainActivity.screenHeight*325/800;
		
		image1 = (ImageView)recommend.findViewById(R.id.image1);
		ViewGroup.LayoutParams para1 = image1.getLayoutParams();
		para1.width = MainActivity.screenWidth*470/480;
		para1.height = MainActivity.screenHeight*325/800;
		
		// The same joined path is given to the cache check and to the asynchronous loader, so both
		// refer to one file per tile.
		String sLocalImage = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(0).m_sLocalName;
		// The cached or placeholder drawable is shown straight away; the asynchronous loader is
		// then given the URL, the local path and the view to fill.
		image1.setImageDrawable(ImageCacheLoad(sLocalImage,1));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(0).m_sUrl, sLocalImage, image1);
		
		waCoin1 = (TextView) recommend.findViewById(R.id.wa_coin);
		// A tile whose second-classify id is already recorded in TablePaidSecond shows the
		// purchased text; otherwise it shows its price followed by the coupon suffix.
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId))
			waCoin1.setText("已购买");
		else
			waCoin1.setText(m_RecommentItem.m_lImages.get(0).Wacoin+"券");
		}

	/**
	 * Type 2 has two full-width short tiles, each 470/480 of screen width by 160/800 of screen
	 * height; on 720 by 1280 that is 705 by 256 pixels each.
	 */
	private void initTwo()
	{
		recommend = LayoutInflater.from(context).inflate(R.layout.recmd_two, null);
		
		RelativeLayout lay2_1 = (RelativeLayout) recommend.findViewById(R.id.layout_2_1);
		RelativeLayout lay2_2 = (RelativeLayout) recommend.findViewById(R.id.layout_2_2);
		
		TextView title1 = (TextView) recommend.findViewById(R.id.tex_2_1);
		TextView title2 = (TextView) recommend.findViewById(R.id.tex_2_2);
		title1.setText(m_RecommentItem.m_lImages.get(0).m_sDesc);
		title2.setText(m_RecommentItem.m_lImages.get(1).m_sDesc);
		title1.setBackgroundColor(Color.BLACK);
		title1.getBackground().setAlpha(133);
		title2.setBackgroundColor(Color.BLACK);
		title2.getBackground().setAlpha(133);
		
		ViewGroup.LayoutParams layPara1 = lay2_1.getLayoutParams();
		ViewGroup.LayoutParams layPara2 = lay2_2.getLayoutParams();
		
		layPara1.width = MainActivity.screenWidth*470/480;
		layPara1.height = MainActivity.screenHeight*160/800;
		layPara2.width = MainActivity.screenWidth*470/480;
		layPara2.height = MainActivity.screenHeight*160/800;
		
		image1 = (ImageView)recommend.findViewById(R.id.image1);
		image2 = (ImageView)recommend.findViewById(R.id.image2);

		ViewGroup.LayoutParams para1 = image1.getLayoutParams();
		ViewGroup.LayoutParams para2 = image2.getLayoutParams();
		para1.width = MainActivity.screenWidth*470/480;
		para1.height = MainActivity.screenHeight*160/800;
		para2.width = MainActivity.screenWidth*470/480;
		para2.height = MainActivity.screenHeight*160/800;
		
		// Both tiles in this layout use placeholder type 1.
		String sLocalImage1 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(0).m_sLocalName;
		image1.setImageDrawable(ImageCacheLoad(sLocalImage1,1));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(0).m_sUrl, sLocalImage1, image1);
				
		String sLocalImage2 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(1).m_sLocalName;
		image2.setImageDrawable(ImageCacheLoad(sLocalImage2,1));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(1).m_sUrl, sLocalImage2, image2);
		
		waCoin1 = (TextView) recommend.findViewById(R.id.wa_coin1);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId))
			waCoin1.setText("已购买");
		else
			waCoin1.setText(m_RecommentItem.m_lImages.get(0).Wacoin+"券");
		waCoin2 = (TextView) recommend.findViewById(R.id.wa_coin2);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(1).m_sSecondClassifyId))
			waCoin2.setText("已购买");
		else
			waCoin2.setText(m_RecommentItem.m_lImages.get(1).Wacoin+"券");
	}

	/**
	 * Type 3 has two narrow tall tiles of 232/480 by 325/800. Two of them side by side total 464
	 * reference units, within the 470 used for full-width tiles.
	 */
	private void initThree()
	{
		recommend = LayoutInflater.from(context).inflate(R.layout.recmd_three, null);
		
		RelativeLayout lay3_1 = (RelativeLayout) recommend.findViewById(R.id.layout_3_1);
		RelativeLayout lay3_2 = (RelativeLayout) recommend.findViewById(R.id.layout_3_2);
		
		TextView title1 = (TextView) recommend.findViewById(R.id.tex_3_1);
		TextView title2 = (TextView) recommend.findViewById(R.id.tex_3_2);
		title1.setText(m_RecommentItem.m_lImages.get(0).m_sDesc);
		title2.setText(m_RecommentItem.m_lImages.get(1).m_sDesc);
		title1.setBackgroundColor(Color.BLACK);
		title1.getBackground().setAlpha(133);
		title2.setBackgroundColor(Color.BLACK);
		title2.getBackground().setAlpha(133);
		
		ViewGroup.LayoutParams layPara1 = lay3_1.getLayoutParams();
		ViewGroup.LayoutParams layPara2 = lay3_2.getLayoutParams();
		
		layPara1.width = MainActivity.screenWidth*232/480;
		layPara1.height = MainActivity.screenHeight*325/800;
		layPara2.width = MainActivity.screenWidth*232/480;
		layPara2.height = MainActivity.screenHeight*325/800;
		
		image1 = (ImageView)recommend.findViewById(R.id.image1);
		image2 = (ImageView)recommend.findViewById(R.id.image2);

		ViewGroup.LayoutParams para1 = image1.getLayoutParams();
		ViewGroup.LayoutParams para2 = image2.getLayoutParams();
		para1.width = MainActivity.screenWidth*232/480;
		para1.height = MainActivity.screenHeight*325/800;
		para2.width = MainActivity.screenWidth*232/480;
		para2.height = MainActivity.screenHeight*325/800;
		
		String sLocalImage1 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(0).m_sLocalName;
		image1.setImageDrawable(ImageCacheLoad(sLocalImage1,1));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(0).m_sUrl, sLocalImage1, image1);
				
		String sLocalImage2 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(1).m_sLocalName;
		image2.setImageDrawable(ImageCacheLoad(sLocalImage2,1));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(1).m_sUrl, sLocalImage2, image2);
		
		waCoin1 = (TextView) recommend.findViewById(R.id.wa_coin1);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId))
			waCoin1.setText("已购买");
		else
			waCoin1.setText(m_RecommentItem.m_lImages.get(0).Wacoin+"券");
		waCoin2 = (TextView) recommend.findViewById(R.id.wa_coin2);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(1).m_sSecondClassifyId))
			waCoin2.setText("已购买");
		else
			waCoin2.setText(m_RecommentItem.m_lImages.get(1).Wacoin+"券");
	}

	/**
	 * Type 4 has a full-width short tile for index 0 and two narrow short tiles of 232/480 by
	 * 160/800 for indexes 1 and 2.
	 */
	private void initFour()
	{
		recommend = LayoutInflater.from(context).inflate(R.layout.recmd_four, null);
		
		// image1 is looked up early here, but its size and picture are set only after the
		// containers have been resized.
		image1 = (ImageView) recommend.findViewById(R.id.image1);
		
		RelativeLayout lay4_1 = (RelativeLayout) recommend.findViewById(R.id.layout_4_1);
		RelativeLayout lay4_2 = (RelativeLayout) recommend.findViewById(R.id.layout_4_2);
		RelativeLayout lay4_3 = (RelativeLayout) recommend.findViewById(R.id.layout_4_3);
		
		TextView title1 = (TextView) recommend.findViewById(R.id.tex_4_1);
		TextView title2 = (TextView) recommend.findViewById(R.id.tex_4_2);
		TextView title3 = (TextView) recommend.findViewById(R.id.tex_4_3);
		title1.setText(m_RecommentItem.m_lImages.get(0).m_sDesc);
		title2.setText(m_RecommentItem.m_lImages.get(1).m_sDesc);
		title3.setText(m_RecommentItem.m_lImages.get(2).m_sDesc);
		title1.setBackgroundColor(Color.BLACK);
		title1.getBackground().setAlpha(133);
		title2.setBackgroundColor(Color.BLACK);
		title2.getBackground().setAlpha(133);
		title3.setBackgroundColor(Color.BLACK);
		title3.getBackground().setAlpha(133);
		
		ViewGroup.LayoutParams layPara1 = lay4_1.getLayoutParams();
		ViewGroup.LayoutParams layPara2 = lay4_2.getLayoutParams();
		ViewGroup.LayoutParams layPara3 = lay4_3.getLayoutParams();
		
		layPara1.width = MainActivity.screenWidth*470/480;
		layPara1.height = MainActivity.screenHeight*160/800;
		layPara2.width = MainActivity.screenWidth*232/480;
		layPara2.height = MainActivity.screenHeight*160/800;
		layPara3.width = MainActivity.screenWidth*232/480;
		layPara3.height = MainActivity.screenHeight*160/800;
		
		ViewGroup.LayoutParams para1 = image1.getLayoutParams();
		
		para1.width = MainActivity.screenWidth*470/480;
		para1.height = MainActivity.screenHeight*160/800;
		
		
		String sLocalImage1 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(0).m_sLocalName;
		// The wide tile uses placeholder type 3, while the two narrow ones below use type 2.
		image1.setImageDrawable(ImageCacheLoad(sLocalImage1,3));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(0).m_sUrl, sLocalImage1, image1);
				
		image2 = (ImageView)recommend.findViewById(R.id.image2);
		image3 = (ImageView)recommend.findViewById(R.id.image3);

		ViewGroup.LayoutParams para2 = image2.getLayoutParams();
		ViewGroup.LayoutParams para3 = image3.getLayoutParams();

		para2.width = MainActivity.screenWidth*232/480;
		para2.height = MainActivity.screenHeight*160/800;
		para3.width = MainActivity.screenWidth*232/480;
		para3.height = MainActivity.screenHeight*160/800;	
		
		String sLocalImage2 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(1).m_sLocalName;
		image2.setImageDrawable(ImageCacheLoad(sLocalImage2,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(1).m_sUrl, sLocalImage2, image2);
				
		String sLocalImage3 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(2).m_sLocalName;
		image3.setImageDrawable(ImageCacheLoad(sLocalImage3,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(2).m_sUrl, sLocalImage3, image3);
		
		waCoin1 = (TextView) recommend.findViewById(R.id.wa_coin1);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId))
			waCoin1.setText("已购买");
		else
			waCoin1.setText(m_RecommentItem.m_lImages.get(0).Wacoin+"券");
		waCoin2 = (TextView) recommend.findViewById(R.id.wa_coin2);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(1).m_sSecondClassifyId))
			waCoin2.setText("已购买");
		else
			waCoin2.setText(m_RecommentItem.m_lImages.get(1).Wacoin+"券");
		waCoin3 = (TextView) recommend.findViewById(R.id.wa_coin3);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(2).m_sSecondClassifyId))
			waCoin3.setText("已购买");
		else
			waCoin3.setText(m_RecommentItem.m_lImages.get(2).Wacoin+"券");
		
	}

	/**
	 * Type 5 mirrors type 4: indexes 0 and 1 are narrow short tiles and index 2 is a full-width
	 * short tile, which takes placeholder type 3.
	 */
	private void initFive()
	{
		recommend = LayoutInflater.from(context).inflate(R.layout.recmd_five, null);
		
		image1 = (ImageView) recommend.findViewById(R.id.image1);
		image2 = (ImageView) recommend.findViewById(R.id.image2);
		
		RelativeLayout lay5_1 = (RelativeLayout) recommend.findViewById(R.id.layout_5_1);
		RelativeLayout lay5_2 = (RelativeLayout) recommend.findViewById(R.id.layout_5_2);
		RelativeLayout lay5_3 = (RelativeLayout) recommend.findViewById(R.id.layout_5_3);
		
		TextView title1 = (TextView) recommend.findViewById(R.id.tex_5_1);
		TextView title2 = (TextView) recommend.findViewById(R.id.tex_5_2);
		TextView title3 = (TextView) recommend.findViewById(R.id.tex_5_3);
		title1.setText(m_RecommentItem.m_lImages.get(0).m_sDesc);
		title2.setText(m_RecommentItem.m_lImages.get(1).m_sDesc);
		title3.setText(m_RecommentItem.m_lImages.get(2).m_sDesc);
		title1.setBackgroundColor(Color.BLACK);
		title1.getBackground().setAlpha(133);
		title2.setBackgroundColor(Color.BLACK);
		title2.getBackground().setAlpha(133);
		title3.setBackgroundColor(Color.BLACK);
		title3.getBackground().setAlpha(133);
		
		ViewGroup.LayoutParams layPara1 = lay5_1.getLayoutParams();
		ViewGroup.LayoutParams layPara2 = lay5_2.getLayoutParams();
		ViewGroup.LayoutParams layPara3 = lay5_3.getLayoutParams();
		
		layPara1.width = MainActivity.screenWidth*232/480;
		layPara1.height = MainActivity.screenHeight*160/800;
		layPara2.width = MainActivity.screenWidth*232/480;
		layPara2.height = MainActivity.screenHeight*160/800;
		layPara3.width = MainActivity.screenWidth*470/480;
		layPara3.height = MainActivity.screenHeight*160/800;
		
		ViewGroup.LayoutParams para1 = image1.getLayoutParams();
		ViewGroup.LayoutParams para2 = image2.getLayoutParams();
		
		para1.width = MainActivity.screenWidth*232/480;
		para1.height = MainActivity.screenHeight*160/800;
		para2.width = MainActivity.screenWidth*232/480;
		para2.height = MainActivity.screenHeight*160/800;
		
		image3 = (ImageView)recommend.findViewById(R.id.image3);
		
		ViewGroup.LayoutParams para3 = image3.getLayoutParams();
		para3.width = MainActivity.screenWidth*470/480;
		para3.height = MainActivity.screenHeight*160/800;
		
		String sLocalImage1 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(0).m_sLocalName;
		image1.setImageDrawable(ImageCacheLoad(sLocalImage1,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(0).m_sUrl, sLocalImage1, image1);
				
		String sLocalImage2 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(1).m_sLocalName;
		image2.setImageDrawable(ImageCacheLoad(sLocalImage2,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(1).m_sUrl, sLocalImage2, image2);
		
		String sLocalImage3 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(2).m_sLocalName;
		image3.setImageDrawable(ImageCacheLoad(sLocalImage3,3));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(2).m_sUrl, sLocalImage3, image3);
		
		waCoin1 = (TextView) recommend.findViewById(R.id.wa_coin1);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId))
			waCoin1.setText("已购买");
		else
			waCoin1.setText(m_RecommentItem.m_lImages.get(0).Wacoin+"券");
		waCoin2 = (TextView) recommend.findViewById(R.id.wa_coin2);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(1).m_sSecondClassifyId))
			waCoin2.setText("已购买");
		else
			waCoin2.setText(m_RecommentItem.m_lImages.get(1).Wacoin+"券");
		waCoin3 = (TextView) recommend.findViewById(R.id.wa_coin3);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(2).m_sSecondClassifyId))
			waCoin3.setText("已购买");
		else
			waCoin3.setText(m_RecommentItem.m_lImages.get(2).Wacoin+"券");
	}

	/**
	 * Type 6 pairs a narrow tall tile of 232/480 by 325/800 for index 0 with two narrow short
	 * tiles for indexes 1 and 2. A tall tile is 325 reference units high, 5 more than two 160-unit
	 * short tiles stacked.
	 */
	private void initSix()
	{
		recommend = LayoutInflater.from(context).inflate(R.layout.recmd_six, null);
		
		image1 = (ImageView) recommend.findViewById(R.id.image1);
		
		RelativeLayout lay6_1 = (RelativeLayout) recommend.findViewById(R.id.layout6_1);
		RelativeLayout lay6_2 = (RelativeLayout) recommend.findViewById(R.id.layout6_2);
		RelativeLayout lay6_3 = (RelativeLayout) recommend.findViewById(R.id.layout6_3);
		
		TextView title1 = (TextView) recommend.findViewById(R.id.tex_6_1);
		TextView title2 = (TextView) recommend.findViewById(R.id.tex_6_2);
		TextView title3 = (TextView) recommend.findViewById(R.id.tex_6_3);
		title1.setText(m_RecommentItem.m_lImages.get(0).m_sDesc);
		title2.setText(m_RecommentItem.m_lImages.get(1).m_sDesc);
		title3.setText(m_RecommentItem.m_lImages.get(2).m_sDesc);
		title1.setBackgroundColor(Color.BLACK);
		title1.getBackground().setAlpha(133);
		title2.setBackgroundColor(Color.BLACK);
		title2.getBackground().setAlpha(133);
		title3.setBackgroundColor(Color.BLACK);
		title3.getBackground().setAlpha(133);
		
		
		ViewGroup.LayoutParams layPara1 = lay6_1.getLayoutParams();
		layPara1.width = MainActivity.screenWidth*232/480;
		layPara1.height = MainActivity.screenHeight*325/800;
		ViewGroup.LayoutParams layPara2 = lay6_2.getLayoutParams();
		layPara2.width = MainActivity.screenWidth*232/480;
		layPara2.height = MainActivity.screenHeight*160/800;
		ViewGroup.LayoutParams layPara3 = lay6_3.getLayoutParams();
		layPara3.width = MainActivity.screenWidth*232/480;
		layPara3.height = MainActivity.screenHeight*160/800;
		
		ViewGroup.LayoutParams para1 = image1.getLayoutParams();

		para1.width = MainActivity.screenWidth*232/480;
		para1.height = MainActivity.screenHeight*325/800;
				
		image2 = (ImageView)recommend.findViewById(R.id.image2);
		image3 = (ImageView)recommend.findViewById(R.id.image3);

		ViewGroup.LayoutParams para2 = image2.getLayoutParams();
		ViewGroup.LayoutParams para3 = image3.getLayoutParams();

		para2.width = MainActivity.screenWidth*232/480;
		para2.height = MainActivity.screenHeight*160/800;
		para3.width = MainActivity.screenWidth*232/480;
		para3.height = MainActivity.screenHeight*160/800;	
		
		String sLocalImage1 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(0).m_sLocalName;
		// The tall tile uses placeholder type 1 and the short ones use type 2.
		image1.setImageDrawable(ImageCacheLoad(sLocalImage1,1));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(0).m_sUrl, sLocalImage1, image1);
				
		String sLocalImage2 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(1).m_sLocalName;
		image2.setImageDrawable(ImageCacheLoad(sLocalImage2,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(1).m_sUrl, sLocalImage2, image2);
				
		String sLocalImage3 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(2).m_sLocalName;
		image3.setImageDrawable(ImageCacheLoad(sLocalImage3,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(2).m_sUrl, sLocalImage3, image3);
		
		waCoin1 = (TextView) recommend.findViewById(R.id.wa_coin1);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId))
			waCoin1.setText("已购买");
		else
			waCoin1.setText(m_RecommentItem.m_lImages.get(0).Wacoin+"券");
		waCoin2 = (TextView) recommend.findViewById(R.id.wa_coin2);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(1).m_sSecondClassifyId))
			waCoin2.setText("已购买");
		else
			waCoin2.setText(m_RecommentItem.m_lImages.get(1).Wacoin+"券");
		waCoin3 = (TextView) recommend.findViewById(R.id.wa_coin3);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(2).m_sSecondClassifyId))
			waCoin3.setText("已购买");
		else
			waCoin3.setText(m_RecommentItem.m_lImages.get(2).Wacoin+"券");
		
	}

	/**
	 * Type 7 reverses type 6: indexes 0 and 1 are narrow short tiles and index 2 is the narrow
	 * tall tile, so here image3 is the one sized 232/480 by 325/800.
	 */
	private void initSeven()
	{
		recommend = LayoutInflater.from(context).inflate(R.layout.recmd_seven, null);
		
		image3 = (ImageView) recommend.findViewById(R.id.image3);
		
		RelativeLayout lay7_1 = (RelativeLayout) recommend.findViewById(R.id.layout_7_1);
		RelativeLayout lay7_2 = (RelativeLayout) recommend.findViewById(R.id.layout_7_2);
		RelativeLayout lay7_3 = (RelativeLayout) recommend.findViewById(R.id.layout_7_3);
		
		TextView title1 = (TextView) recommend.findViewById(R.id.tex_7_1);
		TextView title2 = (TextView) recommend.findViewById(R.id.tex_7_2);
		TextView title3 = (TextView) recommend.findViewById(R.id.tex_7_3);
		title1.setText(m_RecommentItem.m_lImages.get(0).m_sDesc);
		title2.setText(m_RecommentItem.m_lImages.get(1).m_sDesc);
		title3.setText(m_RecommentItem.m_lImages.get(2).m_sDesc);
		title1.setBackgroundColor(Color.BLACK);
		title1.getBackground().setAlpha(133);
		title2.setBackgroundColor(Color.BLACK);
		title2.getBackground().setAlpha(133);
		title3.setBackgroundColor(Color.BLACK);
		title3.getBackground().setAlpha(133);
		
		
		ViewGroup.LayoutParams layPara1 = lay7_1.getLayoutParams();
		ViewGroup.LayoutParams layPara2 = lay7_2.getLayoutParams();
		ViewGroup.LayoutParams layPara3 = lay7_3.getLayoutParams();
		
		layPara1.width = MainActivity.screenWidth*232/480;
		layPara1.height = MainActivity.screenHeight*160/800;
		layPara2.width = MainActivity.screenWidth*232/480;
		layPara2.height = MainActivity.screenHeight*160/800;
		layPara3.width = MainActivity.screenWidth*232/480;
		layPara3.height = MainActivity.screenHeight*325/800;
		
		ViewGroup.LayoutParams para3 = image3.getLayoutParams();
		para3.width = MainActivity.screenWidth*232/480;
		para3.height = MainActivity.screenHeight*325/800;
		
		image1 = (ImageView)recommend.findViewById(R.id.image1);
		image2 = (ImageView)recommend.findViewById(R.id.image2);
		
		ViewGroup.LayoutParams para1 = image1.getLayoutParams();
		ViewGroup.LayoutParams para2 = image2.getLayoutParams();
		
		para1.width = MainActivity.screenWidth*232/480;
		para1.height = MainActivity.screenHeight*160/800;
		para2.width = MainActivity.screenWidth*232/480;
		para2.height = MainActivity.screenHeight*160/800;	
		
		String sLocalImage1 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(0).m_sLocalName;
		image1.setImageDrawable(ImageCacheLoad(sLocalImage1,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(0).m_sUrl, sLocalImage1, image1);
				
		String sLocalImage2 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(1).m_sLocalName;
		image2.setImageDrawable(ImageCacheLoad(sLocalImage2,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(1).m_sUrl, sLocalImage2, image2);
		
		String sLocalImage3 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(2).m_sLocalName;
		// The tall tile again takes placeholder type 1.
		image3.setImageDrawable(ImageCacheLoad(sLocalImage3,1));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(2).m_sUrl, sLocalImage3, image3);
		
		waCoin1 = (TextView) recommend.findViewById(R.id.wa_coin1);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId))
			waCoin1.setText("已购买");
		else
			waCoin1.setText(m_RecommentItem.m_lImages.get(0).Wacoin+"券");
		waCoin2 = (TextView) recommend.findViewById(R.id.wa_coin2);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(1).m_sSecondClassifyId))
			waCoin2.setText("已购买");
		else
			waCoin2.setText(m_RecommentItem.m_lImages.get(1).Wacoin+"券");
		waCoin3 = (TextView) recommend.findViewById(R.id.wa_coin3);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(2).m_sSecondClassifyId))
			waCoin3.setText("已购买");
		else
			waCoin3.setText(m_RecommentItem.m_lImages.get(2).Wacoin+"券");
		
	}

	/**
	 * Type 8 is four narrow short tiles, all 232/480 by 160/800 and all with placeholder type 2;
	 * on a 720 by 1280 screen each is 348 by 256 pixels.
	 */
	private void initEight()
	{
		recommend = LayoutInflater.from(context).inflate(R.layout.recmd_eight, null);
		
		image1 = (ImageView) recommend.findViewById(R.id.image1);
		image2 = (ImageView) recommend.findViewById(R.id.image2);
		
		
		ViewGroup.LayoutParams para1 = image1.getLayoutParams();
		ViewGroup.LayoutParams para2 = image2.getLayoutParams();
		
		para1.width = MainActivity.screenWidth*232/480;
		para1.height = MainActivity.screenHeight*160/800;
		para2.width = MainActivity.screenWidth*232/480;
		para2.height = MainActivity.screenHeight*160/800;

		image3 = (ImageView) recommend.findViewById(R.id.image3);
		image4 = (ImageView) recommend.findViewById(R.id.image4);
		
		ViewGroup.LayoutParams para3 = image3.getLayoutParams();
		ViewGroup.LayoutParams para4 = image4.getLayoutParams();
		
		para3.width = MainActivity.screenWidth*232/480;
		para3.height = MainActivity.screenHeight*160/800;
		para4.width = MainActivity.screenWidth*232/480;
		para4.height = MainActivity.screenHeight*160/800;
		
		RelativeLayout lay8_1 = (RelativeLayout) recommend.findViewById(R.id.layout_8_1);
		RelativeLayout lay8_2 = (RelativeLayout) recommend.findViewById(R.id.layout_8_2);
		RelativeLayout lay8_3 = (RelativeLayout) recommend.findViewById(R.id.layout_8_3);
		RelativeLayout lay8_4 = (RelativeLayout) recommend.findViewById(R.id.layout_8_4);
		
		TextView title1 = (TextView) recommend.findViewById(R.id.tex_8_1);
		TextView title2 = (TextView) recommend.findViewById(R.id.tex_8_2);
		TextView title3 = (TextView) recommend.findViewById(R.id.tex_8_3);
		TextView title4 = (TextView) recommend.findViewById(R.id.tex_8_4);
		title1.setText(m_RecommentItem.m_lImages.get(0).m_sDesc);
		title2.setText(m_RecommentItem.m_lImages.get(1).m_sDesc);
		title3.setText(m_RecommentItem.m_lImages.get(2).m_sDesc);
		title4.setText(m_RecommentItem.m_lImages.get(3).m_sDesc);
		title1.setBackgroundColor(Color.BLACK);
		title1.getBackground().setAlpha(133);
		title2.setBackgroundColor(Color.BLACK);
		title2.getBackground().setAlpha(133);
		title3.setBackgroundColor(Color.BLACK);
		title3.getBackground().setAlpha(133);
		title4.setBackgroundColor(Color.BLACK);
		title4.getBackground().setAlpha(133);
		
		ViewGroup.LayoutParams layPara1 = lay8_1.getLayoutParams();
		ViewGroup.LayoutParams layPara2 = lay8_2.getLayoutParams();
		ViewGroup.LayoutParams layPara3 = lay8_3.getLayoutParams();
		ViewGroup.LayoutParams layPara4 = lay8_4.getLayoutParams();
		
		layPara1.width = MainActivity.screenWidth*232/480;
		layPara1.height = MainActivity.screenHeight*160/800;
		layPara2.width = MainActivity.screenWidth*232/480;
		layPara2.height = MainActivity.screenHeight*160/800;
		layPara3.width = MainActivity.screenWidth*232/480;
		layPara3.height = MainActivity.screenHeight*160/800;
		layPara4.width = MainActivity.screenWidth*232/480;
		layPara4.height = MainActivity.screenHeight*160/800;
		
		String sLocalImage1 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(0).m_sLocalName;
		image1.setImageDrawable(ImageCacheLoad(sLocalImage1,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(0).m_sUrl, sLocalImage1, image1);
				
		String sLocalImage2 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(1).m_sLocalName;
		image2.setImageDrawable(ImageCacheLoad(sLocalImage2,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(1).m_sUrl, sLocalImage2, image2);
		
		String sLocalImage3 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(2).m_sLocalName;
		image3.setImageDrawable(ImageCacheLoad(sLocalImage3,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(2).m_sUrl, sLocalImage3, image3);
		
		String sLocalImage4 = m_sLocalImageDir + "/" + m_RecommentItem.m_lImages.get(3).m_sLocalName;
		image4.setImageDrawable(ImageCacheLoad(sLocalImage4,2));
		AsyncImageLoader.getInstance().loadDrawable(m_RecommentItem.m_lImages.get(3).m_sUrl, sLocalImage4, image4);
		
		waCoin1 = (TextView) recommend.findViewById(R.id.wa_coin1);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId))
			waCoin1.setText("已购买");
		else
			waCoin1.setText(m_RecommentItem.m_lImages.get(0).Wacoin+"券");
		waCoin2 = (TextView) recommend.findViewById(R.id.wa_coin2);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(1).m_sSecondClassifyId))
			waCoin2.setText("已购买");
		else
			waCoin2.setText(m_RecommentItem.m_lImages.get(1).Wacoin+"券");
		waCoin3 = (TextView) recommend.findViewById(R.id.wa_coin3);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(2).m_sSecondClassifyId))
			waCoin3.setText("已购买");
		else
			waCoin3.setText(m_RecommentItem.m_lImages.get(2).Wacoin+"券");
		// Index 3 is read only by this layout, so only type 8 items need a fourth entry.
		waCoin4 = (TextView) recommend.findViewById(R.id.wa_coin4);
		if(TablePaidSecond.getNetInstance(context).select(m_RecommentItem.m_lImages.get(3).m_sSecondClassifyId))
			waCoin4.setText("已购买");
		else
			waCoin4.setText(m_RecommentItem.m_lImages.get(3).Wacoin+"券");
		

	}
	/**
	 * Label of the most recently tapped tile; the dialog's accept handler writes the purchased
	 * text to it after a successful charge.
	 */
	TextView txt;
	/**
	 * Maps the tapped view to its m_lImages index by reference comparison and stores that entry's
	 * detail id, second-classify id and label in fields. It then routes on the price: a free or
	 * already bought tile starts loading, and any other tile shows a confirmation dialog.
	 */
	@Override
	public void onClick(View v) {
		// Holds the tapped tile's price string; the same variable is later reused for the dialog
		// message.
		String news="";
		
		if(v == image1)
		{
			// The integer id becomes a string by concatenation with an empty string.
			m_sDetailId = m_RecommentItem.m_lImages.get(0).m_iId+"";
			m_sBriefId = m_RecommentItem.m_lImages.get(0).m_sSecondClassifyId ;
			news = m_RecommentItem.m_lImages.get(0).Wacoin;
			this.txt = waCoin1;
		}
		else if(v == image2)
		{
			m_sDetailId = m_RecommentItem.m_lImages.get(1).m_iId+"";
			m_sBriefId = m_RecommentItem.m_lImages.get(1).m_sSecondClassifyId ;
			news = m_RecommentItem.m_lImages.get(1).Wacoin;
			this.txt = waCoin2;
		}
		else if(v == image3)
		{
			m_sDetailId = m_RecommentItem.m_lImages.get(2).m_iId+"";
			m_sBriefId = m_RecommentItem.m_lImages.get(2).m_sSecondClassifyId ;
			news = m_RecommentItem.m_lImages.get(2).Wacoin;
			this.txt = waCoin3;
		}
		else if(v == image4)
		{
			m_sDetailId = m_RecommentItem.m_lImages.get(3).m_iId+"";
			m_sBriefId = m_RecommentItem.m_lImages.get(3).m_sSecondClassifyId ;
			news = m_RecommentItem.m_lImages.get(3).Wacoin;
			this.txt = waCoin4;
		}
		// Wacoin is parsed here with Integer.valueOf, so it must be a decimal integer string; for
		// example, "5" gives thisWacoin 5.
		this.thisWacoin = Integer.valueOf(news);
		// 免费或已购买的直接加载，否则先确认购买
		if(news.equals("0"))
		{
			// The loader is created with the activity and "a" and kept in the shared
			// ConstantsUtil.task, replacing whatever task that field held before.
			ConstantsUtil.task = new AsyncTaskDataLoader(context, "a");
			ConstantsUtil.task.execute(m_sDetailId);
		}
		else
		{
			// The TablePaidSecond lookup lets an earlier purchase skip the dialog and load
			// straight away.
			if(TablePaidSecond.getNetInstance(context).select(m_sBriefId))
			{
				ConstantsUtil.task = new AsyncTaskDataLoader(context, "a");
				ConstantsUtil.task.execute(m_sDetailId);
			}
			else
			{
				// Builds a message that embeds the price string; a price of "5" puts 5 into the
				// text about coupons to be spent.
				news = "需要消耗"+news+"漫券，确定购买吗？";
				new AlertDialog.Builder(context)
				.setTitle("购买漫画").setMessage(news)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				    // Runs when the user accepts. It reads m_sBriefId, thisWacoin and txt at that
				    // moment, so it acts on whichever tile was tapped most recently.
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	// A missing user and a user with status 0 are handled alike: both open the
				    	// User_login screen with a short toast, and nothing is charged.
				    	if(LoadingActivity.USERINFO==null){
				    		Intent intent = new Intent(context,
									User_login.class);
							context.startActivity(intent);
							CustomToast.showToast(context, "请先登录", 1000);
				    	}else
				    	if(LoadingActivity.USERINFO.getStatus()==0){
							Intent intent = new Intent(context,
									User_login.class);
							context.startActivity(intent);
							CustomToast.showToast(context, "请先登录", 1000);
						}else
						if(LoadingActivity.USERINFO.getBalance() > thisWacoin)
						{
							// The purchase is recorded first; the balance is then lowered, saved
							// against the user's email in BaseWaCoinTable and pushed to the
							// settings UI. The charge requires the balance to be strictly greater
							// than the price: a balance of 10 and a price of 5 leaves 5, while a
							// balance of 5 and a price of 5 shows the insufficient-coupons toast
							// instead.
							TablePaidSecond.getNetInstance(context).save(m_sBriefId);
							LoadingActivity.USERINFO.balance = 
									LoadingActivity.USERINFO.getBalance()-thisWacoin;
							
							BaseWaCoinTable.getNetInstance(context).save
							(LoadingActivity.USERINFO.email,LoadingActivity.USERINFO.balance+"");
							
							// The settings page reached through MainActivity.getInstance()
							// receives the new balance and the username so it shows the same
							// figure.
							MainActivity.getInstance().new_setting
							.UpdateUI(LoadingActivity.USERINFO.balance,LoadingActivity.USERINFO.username);
							
							
							// Only the label changes and the content is not loaded here; the next
							// tap on this tile finds the purchase in TablePaidSecond and starts
							// the loader.
							txt.setText("已购买");
							new AlertDialog.Builder(context).setTitle("提示")
					  		.setMessage("购买成功")
					  		.setPositiveButton("确定", null).show();
						}else
							CustomToast.showToast(context, "您的漫券不足", 1000);
				    }
					
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		
			    // Cancelling leaves the fields and the balance unchanged; the dialog simply
			    // closes.
			    public void onClick(DialogInterface dialog, int which) {
			    	
			    }
		
				}).create().show();
			}
		}
	}
}
