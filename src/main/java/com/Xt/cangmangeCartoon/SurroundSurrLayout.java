/*
 * Fills a two-column grid with ten placeholder cells, each showing the launcher icon, a fixed name
 * and a fixed price, and hands the grid out through toView.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SurroundSurrLayout {
	private Context context;
	private GridView gridView;
	private View view;
	
	public SurroundSurrLayout(Context context){
		this.context = context;
		initUI();
	}
	
	public View toView(){
		return view;
	}
	
	private void initUI(){
		// Reuses the navigation layout and changes only the column count, to two.
		view = LayoutInflater.from(context).inflate(R.layout.surr_navi_layout, null);
		
		gridView = (GridView) view.findViewById(R.id.navi_grid);
		gridView.setNumColumns(2);
		Adapter adapter = new Adapter();
		gridView.setAdapter(adapter);
	}
	
	public class Adapter extends BaseAdapter{
		/**
		 * The length of this array alone sets the number of cells, here ten.
		 */
		int[] imageID = new int[]{R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher
				,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher};
		
		@Override
		public int getCount() {
			return imageID.length;
		}

		@Override
		public Integer getItem(int position) {
			return imageID[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item;
			// A holder with the four child views is made and stored as the tag only on a fresh
			// inflate; recycled views get it back from the tag.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.surr_grid2_item, null);
				
				item = new Item();
				item.img = (ImageView) convertView.findViewById(R.id.img);
				item.name = (TextView) convertView.findViewById(R.id.name);
				item.price = (TextView) convertView.findViewById(R.id.price);
				item.itemLayout = (LinearLayout) convertView.findViewById(R.id.item);
				convertView.setTag(item);
			}else{
				item = (Item) convertView.getTag();
			}

			ViewGroup.LayoutParams para;
			para = item.img.getLayoutParams();
			// Sizes are set on every bind against a 480-wide, 800-high base: on a 720 by 1280
			// screen the image is 336 by 224 and the cell 336 by 280.
			para.width = MainActivity.screenWidth*224/480;
			para.height = MainActivity.screenHeight*140/800;
			para = item.itemLayout.getLayoutParams();
			para.width = MainActivity.screenWidth*224/480;
			para.height = MainActivity.screenHeight*175/800;

			item.img.setImageResource(imageID[position]);
			item.name.setText("游戏模型名称");
			item.price.setText("￥180");
			return convertView;
		}
		
		class Item{
			ImageView img;
			TextView name;
			TextView price;
			LinearLayout itemLayout;
		}
	}
}
