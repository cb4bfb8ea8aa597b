/*
 * Binds a list of DetailRecord items to grid cells and opens a detail screen for the tapped one.
 * getView reuses cells through an AdapterData holder, shows a default icon, then starts an
 * asynchronous logo load that also uses a local cache path, and sets the title. A click starts an
 * AsyncTaskDataLoader with the record, position and display mode and keeps it in
 * ConstantsUtil.task. jump closes newsdialog and starts the activity for the mode, so newsdialog
 * must be assigned before jump runs. getImage and read fetch the body of a URL into a byte array.
 */
package com.Xt.cangmangeCartoon.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.CategoryDetailActivity;
import com.Xt.cangmangeCartoon.HistoryDetaiActivity;
import com.Xt.cangmangeCartoon.MainActivity;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.R;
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

public class MyGridViewAdapter extends BaseAdapter{
	private ArrayList<DetailRecord> listData;
	private Context context;
	private GridView gridview;
	//控制显示方式 0:收藏页面 ,1：分类页面
	private int type;
	
	private int height, width;
	public MyGridViewAdapter(Context context,
			ArrayList<DetailRecord> listData, GridView gridview,int type) {
		super();
		this.context = context;
		this.listData = listData;
		this.gridview = gridview;
		// Cell size comes from the screen height: with screenHeight 800, height is 160 and width
		// 160*4/5 = 128.
		height = MainActivity.screenHeight / 5;
		width = height * 4 / 5;
		this.type = type;
	}
	/**
	 * Picks an icon width by screen width: below 480 px it is a quarter of (width - 30), so 400
	 * gives 92; from 480 to 600 inclusive it is 96; wider screens get 120.
	 */
	private int getIconWidth() {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		if (dm.widthPixels < 480) {
			return (dm.widthPixels - 30) / 4;
		}
		if (dm.widthPixels <= 600) {
			return  96;
		}
		return 120;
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
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DetailRecord newItem = getItem(position);
		mposition = position;
		AdapterData adapterData;
		// A new cell is inflated only when there is no recycled view; the holder is stored in the
		// tag so that later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.favorite_gridview_item, null);
			adapterData = new AdapterData();
			adapterData.image = (ImageView) convertView
					.findViewById(R.id.favorite_gridview_item_img);
			adapterData.title = (TextView) convertView
					.findViewById(R.id.favorite_gridview_item_text);
			convertView.setTag(adapterData);
			
			android.view.ViewGroup.LayoutParams params = adapterData.image.getLayoutParams();
			// The image height is set to 9/40 of the screen height (800 gives 180). This is done
			// only at inflate time, and recycled cells keep the changed params.
			params.height = MainActivity.screenHeight * 9 /40;
		} else {
			adapterData = (AdapterData) convertView.getTag();
		}

		// The default icon is reset before the load, so a recycled cell does not show the previous
		// item's logo while the new one loads.
		adapterData.image.setImageResource(R.drawable.icon_default);
		// The cache path is built from the index id and brief id, as
		// <dir>/<indexId>/<briefId>/logo.dm, so each record has its own logo file.
		String sLocalImage = CommonUtil.getSuitableDir(context) +"/"+ newItem.m_BriefItem.m_iIndexId+"/"+newItem.m_BriefItem.m_iBriefId+"/logo.dm";
		AsyncImageLoader.getInstance().loadDrawable(newItem.m_BriefItem.m_sLogoUrl,
				sLocalImage, adapterData.image);

		LogUtil.Log("MListAdapter getView:" + position);
		adapterData.title.setText(newItem.m_BriefItem.m_sTitle);
	
		// The listener is replaced on every bind, so it captures this item and position rather
		// than those the recycled view had before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConstantsUtil.task = new AsyncTaskDataLoader(context,"k");
				ConstantsUtil.task.execute(newItem,position,type);
			}
		});
		return convertView;
	}

	class AdapterData {
		public ImageView image;
		public TextView title;

	}
	 public MyProgressDialog newsdialog;
	 private int mposition;
	/**
	 * 关闭进度框，并跳转
	 */
	void jump(DetailRecord newItem,int position) {

		newsdialog.closeDialog();
		// Mode 0 passes the whole record plus its type and index; mode 1 passes only its brief
		// item; any other mode only closes the dialog.
		if (type == 0) {
			Intent intent = new Intent(context, HistoryDetaiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("favoritedate", newItem);
			bundle.putInt("type",type);
			bundle.putInt("index",position);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else if (type == 1) {
			Intent intent = new Intent(context,CategoryDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("briefdate", newItem.m_BriefItem);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	
	
	}
	/**
	 * Returns null unless the response code is exactly 200; the connect timeout is 6 seconds.
	 */
	public byte[] getImage(String path) throws Exception {
		byte[] by = null;
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(6 * 1000);
		int code = conn.getResponseCode();
		if (code == 200) {
			InputStream in = conn.getInputStream();
			by = read(in);
		}
		return by;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then returns all the bytes
	 * gathered.
	 */
	public byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream byttout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		while ((length = in.read(buffer)) != -1) {
			byttout.write(buffer, 0, length);
		}
		byttout.close();
		buffer.clone();
		return byttout.toByteArray();
	}

}
