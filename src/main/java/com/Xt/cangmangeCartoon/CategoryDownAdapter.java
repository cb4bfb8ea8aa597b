/*
 * Shows one button per chapter of a DetailRecord on the download screen. Each button reflects and
 * toggles its entry in the static CategoryDownActivity.ischeck list. Chapters already downloaded
 * are drawn disabled and marked so taps do not change their selection. After every tap the
 * activity's size total is recomputed, so CategoryDownActivity must have set its static instance
 * and ischeck before the grid is shown.
 */
package com.Xt.cangmangeCartoon;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.DetailRecord;

import java.util.List;

public class CategoryDownAdapter extends BaseAdapter {

	private CategoryDownActivity context;
	private List<DetailItem> date;

	public CategoryDownAdapter(CategoryDownActivity context, DetailRecord date) {
		this.context = context;
		this.date = date.m_lDetailItem;
	}

	public int getCount() {
		return date.size();
	}

	public Object getItem(int position) {

		return date.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		AdapterItem adapterItem;
		final DetailItem itemData = date.get(position);
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(
                    R.layout.category_down_adapter, null);
			adapterItem = new AdapterItem();
			adapterItem.btn = (Button) convertView.findViewById(R.id.title);
			convertView.setTag(R.id.tag_first, adapterItem);
		}else{
			adapterItem = (AdapterItem) convertView.getTag(R.id.tag_first);
		}
		adapterItem.btn.setText(itemData.m_sTitle);
		// Selection styling is applied first. The download check below can then override it, so a
		// downloaded chapter always looks disabled.
		if(CategoryDownActivity.ischeck.get(position).equals("false")){
			adapterItem.btn.setBackgroundResource(R.drawable.select_btn);
			adapterItem.btn.setTextColor(Color.rgb(0, 0, 0));
		}else{
			adapterItem.btn.setBackgroundResource(R.drawable.select_btn_pressed);
			adapterItem.btn.setTextColor(Color.rgb(255, 255, 255));
		}
		if(itemData.m_bDownloadStatus==true){
			adapterItem.btn.setBackgroundResource(R.drawable.disable_select_btn);
			adapterItem.btn.setTextColor(Color.rgb(255, 255, 255));
			// A "false" tag tells the click handler to leave this chapter's ischeck entry alone.
			adapterItem.btn.setTag("false");
		}else{
			adapterItem.btn.setTag("true");
		}
		
		adapterItem.btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
					Button btn = (Button) v;
					if(!(((String)v.getTag()).equals("false"))){
						if(CategoryDownActivity.ischeck.get(position).equals("false")){
							CategoryDownActivity.ischeck.set(position, "true");
							btn.setBackgroundResource(R.drawable.select_btn_pressed);
							btn.setTextColor(Color.rgb(255, 255, 255));
						}else{
							CategoryDownActivity.ischeck.set(position, "false");
							btn.setBackgroundResource(R.drawable.select_btn);
							btn.setTextColor(Color.rgb(0, 0, 0));
						}
					}
					// This runs outside the enabled check, so even a tap on a disabled chapter
					// recounts the total. It relies on CategoryDownActivity's static instance
					// being non-null.
					CategoryDownActivity.getIntentManger().totleZipSize();
			}
		});
		return convertView;
	}

	class AdapterItem {
		Button btn;
	}

}
