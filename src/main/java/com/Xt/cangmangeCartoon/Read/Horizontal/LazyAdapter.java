/*
 * Turns a list of ImageLink entries into page views, each showing the picture's id and its image.
 * getView reuses the recycled view when one is given and inflates read_item2 otherwise. It
 * stretches the text view to Read2's screen size, then builds a local folder path from the detail
 * item's three ids. It passes that folder, the remote URL and the local file name to
 * ImageLoader.DisplayImage, which fills the image view.
 */
package com.Xt.cangmangeCartoon.Read.Horizontal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.R;
import com.Xt.cangmangeCartoon.Read.ImageLink;
import com.Xt.cangmangeCartoon.util.CommonUtil;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
	private Context activity;
	private ArrayList<ImageLink> data;
	/**
	 * Static, so every new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	public LazyAdapter(Activity context, ArrayList<ImageLink> d) {
		activity = context;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built from the application context, so the loader does not hold on to the activity.
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public ImageLink getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The id is just the list position.
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ImageLink imgDate=data.get(position);
		if (convertView == null) {
			vi = inflater.inflate(R.layout.read_item2, null);
		}
		TextView mTextView = (TextView) vi
				.findViewById(R.id.text_view);
		ImageView mImageView = (ImageView) vi
				.findViewById(R.id.image_view);
		ViewGroup.LayoutParams para = mTextView.getLayoutParams();
		// These change the existing layout params object in place and make the text cover a full
		// screen.
		para.height = Read2.screenHeight;
		para.width = Read2.screenWidth;
		mTextView.setText(""+imgDate.m_pic.m_iId);
		String url=imgDate.m_pic.m_sUrl;
		// For index, brief and detail ids 3, 7 and 12, this gives the suitable directory followed
		// by "/3/7/12/".
		String baseDir=CommonUtil.getSuitableDir(activity)+"/"+imgDate.m_DetailItem.m_iIndexId+"/"+imgDate.m_DetailItem.m_iBriefId+"/"+imgDate.m_DetailItem.m_iDetailId+"/";
		String sLocalImage=imgDate.m_pic.m_sLocalName;
		imageLoader.DisplayImage(url,activity,mImageView,baseDir, sLocalImage);
		return vi;
	}
}
