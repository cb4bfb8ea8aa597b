/*
 * Shows the list from ReadDataManager.GetReadData in a three-column grid, and callers take it
 * through toView. Each cell loads its image from imageurl into a file named by the item id under
 * Read_img. A tap reports a download, starts the update download through MainActivity, saves a
 * package row, then opens DownloadList.
 */
package com.Xt.cangmangeCartoon;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Ad_read.Modle.ReadItem;
import com.Xt.cangmangeCartoon.Ad_read.ReadDataManager;
import com.Xt.cangmangeCartoon.Db.GamePackagesTable;
import com.Xt.cangmangeCartoon.Model.PackageItem;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.ui.DownloadList;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.List;

public class SurroundReadLayout {
	private View view;
	private GridView readgrid;
	private MainActivity context;
	private ReadDridAdapter adapter ;
	
	public SurroundReadLayout(MainActivity context){
		this.context = context;
		initUI();
	}
	
	public View toView(){
		return view;
	}
	
	public void initUI(){
		view = LayoutInflater.from(context).inflate(R.layout.surr_read_layout, null);
		readgrid = (GridView)view.findViewById(R.id.surr_read_layout_grid);
		List<ReadItem> listdate = ReadDataManager.getInstance(context).GetReadData();
		readgrid.setNumColumns(3);
		adapter = new ReadDridAdapter(listdate);
		readgrid.setAdapter(adapter);
	}
	
	public class ReadDridAdapter extends BaseAdapter{
		List<ReadItem> list;
		public MyProgressDialog newsdialog;
		public ReadDridAdapter(List<ReadItem> listdate){
			list = listdate;
		}
		
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position itself rather than the ReadItem; getView reads items from list
		 * directly.
		 */
		public Object getItem(int position) {
			
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ReadItem readdata = list.get(position);
			AdapterData adapterData ;
			// Views are recycled: a new cell is inflated and its holder stored as the tag only
			// when convertView is null, otherwise the stored holder is reused.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.favorite_gridview_item, null);
				adapterData = new AdapterData();
				adapterData.image = (ImageView) convertView.findViewById(R.id.favorite_gridview_item_img);
				adapterData.title = (TextView) convertView.findViewById(R.id.favorite_gridview_item_text);
				convertView.setTag(adapterData);
				ViewGroup.LayoutParams params = adapterData.image.getLayoutParams();
				// The image height is set only on a fresh inflate, because recycled cells keep
				// their params; an 800-high screen gives 800*9/40 = 180.
				params.height = MainActivity.screenHeight*9/40;
			}else{
				adapterData = (AdapterData) convertView.getTag();
			}
			// Reset to the default icon on every bind so a recycled cell never keeps the previous
			// item's image before the loader call.
			adapterData.image.setImageResource(R.drawable.icon_default);
			String sLocalImage=CommonUtil.getSuitableDir(context)+"/"+"Read_img/"+readdata.id+".dm";
			AsyncImageLoader.getInstance().loadDrawable(readdata.imageurl, sLocalImage, adapterData.image);
			LogUtil.Log("MListAdapter getView:"+position);

			adapterData.title.setText(readdata.title);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.Log("gameitem.fileUrl:"+readdata.downloadurl);
					// Integer.valueOf throws NumberFormatException if readdata.id is not a decimal
					// number, and the rest of the click is then skipped.
					ReadDataManager.getInstance(context).ReportRead("download", Integer.valueOf(readdata.id));
					MainActivity.getInstance().startUpdateApp(readdata.downloadurl);
					PackageItem item=new PackageItem();
					// Ids are stored counting down from Integer.MAX_VALUE, so id 5 becomes
					// 2147483642.
					item.m_iId=Integer.MAX_VALUE-Integer.valueOf(readdata.id).intValue();
					item.m_sPackageName=readdata.packagename;
					GamePackagesTable.getNetInstance(context).save(item);
					Intent intent=new Intent();
					intent.setClass(context, DownloadList.class);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
		class AdapterData{
			ImageView image;
			TextView title;
		}
	}
	
}
