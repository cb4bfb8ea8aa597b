/*
 * Shows a fixed grid of 19 category names, each with its own icon, and routes a tap to
 * MainActivity's recommend.showchil with that category's name. The labels and the count come only
 * from cate_list, not from the list given to the constructor. Each getView inflates a new cell and
 * never reuses convertView. The icon's size is scaled from MainActivity.screenWidth against a
 * 480-pixel base.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CategoryGridViewAdapter extends BaseAdapter {
	
	private int[] bg ={
					R.drawable.category_grid_but_1,
					R.drawable.category_grid_but_2,
					R.drawable.category_grid_but_3,
					R.drawable.category_grid_but_4,
					R.drawable.category_grid_but_5,
					R.drawable.category_grid_but_6,
					};
	/**
	 * Position in this array is the grid position; getItem returns the name and getlogo maps it to
	 * an icon.
	 */
	private String[] cate_list ={"翔通原创","连载中","已完结","热血","耽美","恐怖","爱情","悬疑","少女","青春","搞笑","少年"
			,"欧美","无厘头","校园","四格","港台","小清新","萝莉"};
	private Context context;
	
	public CategoryGridViewAdapter(Context cont, List<String> datelist) {
		this.context = cont;
	}
	public int getCount() {
		// Always 19, the length of cate_list.
		return cate_list.length;
	}

	public Object getItem(int position) {
		return cate_list[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final String data = cate_list[position];
		LinearLayout layout = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.gridview_item, null);
		ImageView img = (ImageView) layout.findViewById(R.id.gridview_item_img);
		TextView but =(TextView) layout.findViewById(R.id.gridview_item_text);
		LinearLayout.LayoutParams para_img =(LinearLayout.LayoutParams)img.getLayoutParams();
		// Scales a 131-pixel height from a 480-wide base; for example, a screenWidth of 720 gives
		// 720 * 131 / 480 = 196 after integer division.
		para_img.height = MainActivity.screenWidth *131 /480;
		para_img.weight = MainActivity.screenWidth *130 /480;
		img.setBackgroundResource(getlogo(data));
		but.setText(data);
		but.setTextColor(Color.rgb(0, 0, 0));
		but.setGravity(Gravity.CENTER);
		layout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The category name itself is what gets passed, so it must match what showchil
				// expects.
				MainActivity.getInstance().recommend.showchil(data);
			}
		});
		return layout;
	}
	/**
	 * Each name in cate_list has its own icon. Any other string, or null, gets icon_default. The
	 * tests are separate ifs rather than else-ifs, but the names are distinct, so at most one
	 * matches.
	 */
	private int getlogo(String data) {
		int imgid = R.drawable.icon_default;
		if(data != null){
			if (data.equals("翔通原创")) {
				imgid = R.drawable.logo_xtyuanchuang;
			}
			if (data.equals("热血")) {
				imgid = R.drawable.logo_rexue;
			}			
			if (data.equals("悬疑")) {
				imgid = R.drawable.logo_xuanyi;
			}
			if (data.equals("爱情")) {
				imgid = R.drawable.logo_aiqing;
			}
			if (data.equals("搞笑")) {
				imgid = R.drawable.logo_gaoxiao;
			}
			if (data.equals("青春")) {
				imgid = R.drawable.logo_qingchu;
			}
			if (data.equals("少年")) {
				imgid = R.drawable.logo_shaonian;
			}
			if (data.equals("少女")) {
				imgid = R.drawable.logo_shaonv;
			}
			if (data.equals("无厘头")) {
				imgid = R.drawable.logo_wulitou;
			}
			if (data.equals("欧美")) {
				imgid = R.drawable.logo_omei;
			}
			if (data.equals("校园")) {
				imgid = R.drawable.logo_xiaoyuan;
			}
			if (data.equals("耽美")) {
				imgid = R.drawable.logo_danmei;
			}
			if (data.equals("恐怖")) {
				imgid = R.drawable.logo_kongbu;
			}
			if (data.equals("四格")) {
				imgid = R.drawable.logo_sige;
			}
			if (data.equals("已完结")) {
				imgid = R.drawable.logo_yiwanjie;
			}
			if (data.equals("连载中")) {
				imgid = R.drawable.logo_lianzai;
			}
			if (data.equals("小清新")) {
				imgid = R.drawable.logo_xiaoqinxin;
			}
			if (data.equals("港台")) {
				imgid = R.drawable.logo_gangtai;
			}
			if (data.equals("萝莉")) {
				imgid = R.drawable.logo_luoli;
			}
		}

			return imgid;
		}


}
