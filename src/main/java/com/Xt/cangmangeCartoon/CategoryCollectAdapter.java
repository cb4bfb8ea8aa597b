/*
 * Supplies one button per chapter of a DetailRecord to a grid and keeps the selection in the
 * static CategoryCollectActivity.ischeck list of "true"/"false" strings, indexed by position. Each
 * getView paints the button from that list, then greys out chapters whose collection status is
 * set. A tap on an enabled button flips its list entry and repaints only that button. ischeck must
 * hold at least as many entries as the chapter list before the grid asks for views, or
 * get(position) throws.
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

public class CategoryCollectAdapter extends BaseAdapter  {

	private CategoryCollectActivity context;
	private List<DetailItem> date;
	public CategoryCollectAdapter(CategoryCollectActivity context, DetailRecord date) {
		this.context = context;
		// Keeps the record's own list, not a copy, so positions here are the same indexes used in
		// ischeck.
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
					R.layout.category_collect_adapter, null);
			adapterItem = new AdapterItem();
			adapterItem.btn = (Button) convertView.findViewById(R.id.title);
			adapterItem.btn.setTextColor(Color.rgb(0, 0, 0));
			// The holder is stored under a keyed tag because the button's plain tag is reused
			// below as its enabled flag.
			convertView.setTag(R.id.tag_first, adapterItem);
		}else{
			adapterItem = (AdapterItem) convertView.getTag(R.id.tag_first);
		}
		adapterItem.btn.setText(itemData.m_sTitle);
		if(CategoryCollectActivity.ischeck.get(position).equals("false")){
			adapterItem.btn.setBackgroundResource(R.drawable.select_btn);
			adapterItem.btn.setTextColor(Color.rgb(0, 0, 0));
		}else{
			adapterItem.btn.setBackgroundResource(R.drawable.select_btn_pressed);
			adapterItem.btn.setTextColor(Color.rgb(255, 255, 255));
		}
		// This check runs after the selection styling, so an already collected chapter always
		// shows the disabled look, whatever its ischeck entry says.
		if(itemData.m_bCollectionStatus ==true){
			adapterItem.btn.setBackgroundResource(R.drawable.disable_select_btn);
			adapterItem.btn.setTextColor(Color.rgb(255, 255, 255));
			// A "false" tag marks the button as not selectable; the click handler reads it and
			// ignores the tap.
			adapterItem.btn.setTag("false");
		}else{
			adapterItem.btn.setTag("true");
		}
		
		adapterItem.btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
					Button btn = (Button) v;
					// For an enabled button, the tap flips ischeck at this position, "false" to
					// "true" or back, and restyles the button to match.
					if(!(((String)v.getTag()).equals("false"))){
						if(CategoryCollectActivity.ischeck.get(position).equals("false")){
							CategoryCollectActivity.ischeck.set(position, "true");
							btn.setBackgroundResource(R.drawable.select_btn_pressed);
							btn.setTextColor(Color.rgb(255, 255, 255));
						}else{
							CategoryCollectActivity.ischeck.set(position, "false");
							btn.setBackgroundResource(R.drawable.select_btn);
							btn.setTextColor(Color.rgb(0, 0, 0));
						}
					}
			}
		});
		return convertView;
	}

	class AdapterItem {
		Button btn;
	}

}
