/*
 * Supplies images from a GameItem list to a gallery and reports Integer.MAX_VALUE items so that
 * scrolling wraps around. Positions are mapped onto the list with a modulo. Each view is a new
 * full-size ImageView with a default background, and its image is loaded asynchronously using a
 * cache path taken from the URL's file name.
 */
package com.Xt.cangmangeCartoon.UI;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Xt.cangmangeCartoon.Model.GameItem;
import com.Xt.cangmangeCartoon.R;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;

import java.util.List;

public class WawaGalleryAdapter extends BaseAdapter {
	static class Holder {
		ImageView poster;
	}

	private List<GameItem> list;
	private Context context;
	private String localImageDir;

	public WawaGalleryAdapter(Context context, List<GameItem> list) {
		this.context = context;
		this.list = list;
		localImageDir = CommonUtil.getSuitableAdDir(context);
	}

	// 返回极大值以实现循环滚动
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new ImageView.
		ImageView img = new ImageView(context);
		Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT);
		img.setLayoutParams(params);
		img.setBackgroundResource(R.drawable.icon_default);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		// Position 7 with 3 items maps to index 1. An empty list makes this modulo throw
		// ArithmeticException.
		String url = list.get(position % list.size()).imageUrl1;
		// For a URL ending in /banner.jpg the name becomes banner and the cache path becomes
		// <dir>/game_0/image_banner. A name without a dot skips the load and keeps the default
		// background.
		String img_name = url.substring(url.lastIndexOf("/") + 1);
		if (!"".equals(img_name) && img_name.contains(".")) {
			img_name = img_name.substring(0, img_name.lastIndexOf("."));
			String sLocalImageName = localImageDir + "/" + "game"+ "_0"+ "/"+ "image" + "_" + img_name;
			AsyncImageLoader.getInstance().loadDrawable(url, sLocalImageName, img);

		}

		return img;
	}

}
