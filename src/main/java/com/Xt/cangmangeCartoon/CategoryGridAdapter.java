/*
 * Fills the chapter grid of a detail screen with one titled button per DetailItem. A tap packs the
 * record's brief item and the tapped chapter into a bundle under "brief_item" and "detail_item",
 * starts the chosen reader, and closes the detail activity. It keeps no selection state; each
 * bound view only needs the chapter at its position and the whole record.
 */
package com.Xt.cangmangeCartoon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import java.util.List;

/**
 * Chapter grid. Tapping a chapter opens the reader chosen by ConstantsUtil.READ_MODE.
 */
public class CategoryGridAdapter extends BaseAdapter {

	private CategoryDetailActivity context;
	private List<DetailItem> date;
	/**
	 * The whole record is kept because every tap also sends its m_BriefItem to the reader.
	 */
	private DetailRecord deailData;

	public CategoryGridAdapter(CategoryDetailActivity context, DetailRecord date) {
		this.context = context;
		deailData = date;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterItem adapterItem;
		// Captured as final so the click handler opens the chapter this view was last bound to,
		// not whatever a recycled view held before.
		final DetailItem itemData = date.get(position);
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_detail_adapter, null);
			adapterItem = new AdapterItem();
			adapterItem.btn = (Button) convertView.findViewById(R.id.title);
			convertView.setTag(R.id.tag_first, adapterItem);
		}else{
			 adapterItem = (AdapterItem) convertView.getTag(R.id.tag_first);
		}
		 
		adapterItem.btn.setText(itemData.m_sTitle);
		adapterItem.btn.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						// READ_MODE 0 opens ImageDetailActivity, 2 opens ImageDetailActivity3, and
						// any other value falls back to ImageDetailActivity2.
						if(ConstantsUtil.READ_MODE == 0){
							intent = new Intent(context, ImageDetailActivity.class);
						}else if(ConstantsUtil.READ_MODE == 2){
							intent = new Intent(context, ImageDetailActivity3.class);
						}else{
							intent = new Intent(context, ImageDetailActivity2.class);
						}						
						Bundle bundle = new Bundle();
						deailData.m_BriefItem.Show();
						itemData.Show();
						// Both objects go through the bundle as Serializable, so the reader gets
						// them under these two keys.
						bundle.putSerializable("brief_item", deailData.m_BriefItem);
						bundle.putSerializable("detail_item", itemData);
						intent.putExtras(bundle);
						context.startActivity(intent);
						// The detail activity is finished after starting the reader, so Back from
						// the reader does not return to this screen.
						context.finish();
					}
				});
		return convertView;
	}

	class AdapterItem {
		Button btn;
	}

}
