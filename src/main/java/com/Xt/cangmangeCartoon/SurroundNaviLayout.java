/*
 * Builds a three-column grid of navigation tiles from LoadingActivity.nineData, and callers take
 * the grid through toView. Each tile's icon comes first from a file cached under the nine folder
 * by position, then from AsyncImageLoader given the item's iconUrl and the same path. A tap opens
 * the item's url and reports its id through DataManager.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.NineItem;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class SurroundNaviLayout {
	private Context context;
	private GridView gridView;	
	private View view;
	public SurroundNaviLayout(Context context){
		this.context = context;
		initUI();
	}
	
	public View toView(){
		return view;
	}
	
	private void initUI(){
		view = LayoutInflater.from(context).inflate(R.layout.surr_navi_layout, null);
		
		gridView = (GridView) view.findViewById(R.id.navi_grid);
		gridView.setNumColumns(3);
		Adapter adapter = new Adapter(LoadingActivity.nineData);
		gridView.setAdapter(adapter);
	}
	private Drawable loadImageFromLocal(String sLocalImage)
	{
		LogUtil.Log("in loadImageFromLocal:"+sLocalImage);
		InputStream inputStream = null;	
		try {
			inputStream = new FileInputStream(sLocalImage);
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(inputStream, "src");   
		return drawable;
	}
	public class Adapter extends BaseAdapter{
		private ArrayList<NineItem> data;
		
		public Adapter(ArrayList<NineItem> data){
			// A null list becomes an empty one, so the grid then shows no tiles instead of failing
			// in getCount.
			this.data = data==null?new ArrayList<NineItem>():data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public NineItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh tile and ignores convertView, so no tile state carries
			// over between positions.
			View view = LayoutInflater.from(context).inflate(R.layout.surr_grid_item, null);
			
			Item item = new Item();
			item.img = (ImageView) view.findViewById(R.id.img);

			ViewGroup.LayoutParams para;
			para = item.img.getLayoutParams();
			// Sizes scale with screen width on a 480 base: a 720-wide screen gives 720*130/480 =
			// 195 wide and 720*131/480 = 196 high after integer division.
			para.width = MainActivity.screenWidth*130/480;

			para.height = MainActivity.screenWidth*131/480;

			item.name = (TextView) view.findViewById(R.id.name);
			item.name.setTextColor(Color.rgb(0, 0, 0));
			item.name.setGravity(Gravity.CENTER);
			item.itemLayout = (LinearLayout) view.findViewById(R.id.gridview_item);
			// The default icon is set first so a tile shows something when neither the cached file
			// nor the loader supplies an image.
			item.img.setImageResource(R.drawable.navi_icon_default);
			
			// Cache files are keyed by grid position, not item id: position 3 maps to
			// <dir>/nine/3.dm.
			String sLocalImage=CommonUtil.getSuitableDir(context)+"/"+"nine/"+position+".dm";
			if(FileUtil.FileExist(sLocalImage))
			{
				item.img.setImageDrawable(loadImageFromLocal(sLocalImage));
				// The cached file is shown before it is deleted, and deletion happens only when
				// NET_STATE is true, leaving the path empty for the loader call below.
				if(ConstantsUtil.NET_STATE)
					FileUtil.DeleteFile(sLocalImage);
			}
			item.name.setText(data.get(position).title);
			AsyncImageLoader.getInstance().loadDrawable(data.get(position).iconUrl, sLocalImage, item.img);
			// The click handler reads this tag back to pick the item, so the tag must hold the
			// same position the tile was built for.
			item.itemLayout.setTag(position);
			item.itemLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			item.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtil.openView(context, data.get((Integer)v.getTag()).url);
					// The report body wraps the item id in a JiugonggeId element, so id 7 gives
					// "<JiugonggeId>7</JiugonggeId>".
					String sReportContent="<JiugonggeId>"+data.get((Integer)v.getTag()).id + "</JiugonggeId>";
					DataManager.getInstance(context).ReportSurround(sReportContent,0);
				}
			});
			return view;
		}
		
		class Item{
			ImageView img;
			TextView name;
			LinearLayout itemLayout;
		}
	}
	
	
}
