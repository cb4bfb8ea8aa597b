/*
 * Binds a list of DetailRecord rows on MainActivity, each showing the brief item's cover, title,
 * content and update time. The cover is loaded asynchronously from its URL into a per-comic local
 * file. Tapping a row stores a new AsyncTaskDataLoader in ConstantsUtil.task and runs it with the
 * record, its position and the adapter type. jump opens the matching detail screen for a type, and
 * getImage with read downloads a URL into a byte array.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MListAdapter extends BaseAdapter {
	private MainActivity context;
	private ArrayList<DetailRecord> listData;
	/**
	 * Passed unchanged to AsyncTaskDataLoader; jump maps 0 to HistoryDetaiActivity and 1 to
	 * CategoryDetailActivity.
	 */
	private int type;//0:无刷新的收藏和历史, 1:其他页面列表
    private ListView listview;
    
    private int height,width;
    
    public MyProgressDialog newsdialog;//显示数据加载对话框
    
	public MListAdapter(MainActivity context, ArrayList<DetailRecord> favorite, ListView listView,int type) {
		this.context = context;
		this.listData = favorite;
		this.listview = listView;
		// Cover height is a fifth of the screen height and cover width is four fifths of that; for
		// a screen 800 high, height is 160 and width is 128.
		this.height = MainActivity.screenHeight/5;
		this.width = height*4/5;
		this.type = type;
	}
	
	/**
	 * Picks an icon width from the display width: below 480 pixels it is (width - 30) / 4, so 320
	 * gives 72; from 480 to 600 it is 96; anything wider gives 120.
	 */
	private int getIconWidth() {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		if (dm.widthPixels < 480) {
			return (dm.widthPixels - 30) / 4;
		} else if (dm.widthPixels <= 600) {
			return (96);
		} else {
			return (120);
		}
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public DetailRecord getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
   /**
    * Holds the last position passed to getView; the click handler uses its own captured position
    * instead.
    */
   private int mposition;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final DetailRecord newItem = getItem(position);
	    mposition=position;
	    AdapterData adapterData = null;
	    if (convertView == null) {
	        convertView = LayoutInflater.from(context).inflate(R.layout.xlist_item, null);
	        adapterData = new AdapterData();
	        adapterData.layout =(LinearLayout)convertView.findViewById(R.id.item_layout);
	        adapterData.image = (ImageView)convertView.findViewById(R.id.img_logo);
	        adapterData.title = (TextView)convertView.findViewById(R.id.title);
	        adapterData.content = (TextView)convertView.findViewById(R.id.content);
	        adapterData.upTime = (TextView)convertView.findViewById(R.id.uptime);
	        
	        // Sizes are set only when a row is first inflated; recycled rows keep them, since
	        // height and width do not change after construction.
	        ViewGroup.LayoutParams para = adapterData.image.getLayoutParams();
	        ViewGroup.LayoutParams para_layout = adapterData.layout.getLayoutParams();
            para.height = height;
            para.width  = width;
            para_layout.height = height;
	        para_layout.width = MainActivity.screenWidth;
	        convertView.setTag(adapterData);
	    }else{
        	adapterData = (AdapterData) convertView.getTag();
        }
	    
	    // Reset to the default icon first, so a recycled row does not show the previous record's
	    // cover until the loader sets the new one.
	    adapterData.image.setImageResource(R.drawable.icon_default);
	    // The local cache path is dir/m_iIndexId/m_iBriefId/logo.dm; for index 3 and brief 42 that
	    // is dir/3/42/logo.dm.
	    String sLocalImage = CommonUtil.getSuitableDir(context)
	    		+ "/" + newItem.m_BriefItem.m_iIndexId + "/" + newItem.m_BriefItem.m_iBriefId + "/logo.dm";
	    AsyncImageLoader.getInstance()
	    .loadDrawable(newItem.m_BriefItem.m_sLogoUrl, sLocalImage, adapterData.image);
	    
	    LogUtil.Log("MListAdapter getView:" + position);
	    adapterData.title.setText(newItem.m_BriefItem.m_sTitle);
	    adapterData.content.setText(newItem.m_BriefItem.m_sContent);
	    adapterData.upTime.setText(newItem.m_BriefItem.m_sUpdateTime);
	    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new loader is made on each tap, and the static field then refers to the newest
				// one.
				ConstantsUtil.task=new AsyncTaskDataLoader(context,"k");
				ConstantsUtil.task.execute(newItem,position,type);
			}
			
		});
	    return convertView;
	    
	}
	
	public static void jump(Context mcontext,DetailRecord newItem,int position,int type) {
		// Type 0 passes the whole record plus type and index to HistoryDetaiActivity; type 1
		// passes only the brief item to CategoryDetailActivity; any other type starts nothing.
		if(type == 0){ //历史和收藏
		  Intent intent = new Intent(mcontext, HistoryDetaiActivity.class) ;
		  Bundle bundle = new Bundle();
		  bundle.putSerializable("favoritedate", newItem);
		  bundle.putInt("type", type);
		  bundle.putInt("index", position);
		  intent.putExtras(bundle);
		  mcontext.startActivity(intent);
	     } else if(type == 1){
	    	 Intent intent = new Intent(mcontext, CategoryDetailActivity.class) ;
	    	  Bundle bundle = new Bundle();
	    	  bundle.putSerializable("briefdate", newItem.m_BriefItem);
	    	  intent.putExtras(bundle);
	    	  mcontext.startActivity(intent);
	     }
	}

	  /**
	   * Sends a GET with a 6000 ms connect timeout. Any status other than 200 returns null, and a
	   * 200 returns the full body through read.
	   */
	  public byte[] getImage(String queryString) throws Exception {
		    byte[] by = null;
		    URL url = new URL(queryString);
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    conn.setRequestMethod("GET");
		    conn.setConnectTimeout(6000);
		    if (conn.getResponseCode() == 200) {
		      InputStream in = conn.getInputStream();
		      by = read(in);
		    }
		    return by;
		  }

		  /**
		   * Copies the stream in 1024-byte chunks until read returns -1, so the result holds the
		   * whole body whatever its length.
		   */
		  public byte[] read(InputStream in) throws Exception {
		    ByteArrayOutputStream byttout = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int length = -1;
		    while ((length = in.read(buffer)) != -1) {
		      byttout.write(buffer, 0, length);
		    }
		    byttout.close();
		    buffer.clone();
		    byte[] img = byttout.toByteArray();
		    return img;
		  } 
	
	class AdapterData {
		LinearLayout layout;
		ImageView image;
		TextView title;
		TextView content;
		TextView upTime;
	}
}
