/*
 * Builds the chapter grid for a detail screen where each button's background shows whether its
 * chapter is collected, downloaded, both or neither. A tap opens the reader set by
 * ConstantsUtil.READ_MODE with the record's brief item and the chapter, then finishes the detail
 * activity. A long press asks for confirmation and, on confirm, hands the position to the
 * favourite/history manager's updateUI1. The holder saves each button's background from inflation
 * so recycled cells can be reset to it.
 */
package com.Xt.cangmangeCartoon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class CategoryGridAdapter_C extends BaseAdapter {

	private CategoryDetailActivity context;
	private List<DetailItem> date;
	/**
	 * The full record is kept because every tap sends its m_BriefItem along with the tapped
	 * chapter.
	 */
	private DetailRecord deailData;

	public CategoryGridAdapter_C(CategoryDetailActivity context, DetailRecord date) {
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

	/**
	 * position is final because the long-press dialog passes it to updateUI1 later, after binding.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdapterItem adapterItem;
		final DetailItem itemData = date.get(position);
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_detail_adapter, null);
			adapterItem = new AdapterItem();
			adapterItem.btn = (Button) convertView.findViewById(R.id.title);
			// Saved once when the cell is created. It is the only record of the layout's default
			// background, since the branches below replace it.
			adapterItem.plain = adapterItem.btn.getBackground();
			convertView.setTag(R.id.tag_first, adapterItem);
		}else{
			adapterItem = (AdapterItem) convertView.getTag(R.id.tag_first);
		}
		
		// collected only uses btn_c, both flags use btn_dc, and downloaded only uses btn_d. When
		// neither flag is set, a recycled cell gets back the plain background it was made with.
		if(itemData.m_bCollectionStatus ||itemData.m_bDownloadStatus){
			if(itemData.m_bCollectionStatus && !(itemData.m_bDownloadStatus)){
				adapterItem.btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_c));
			}else if(itemData.m_bCollectionStatus && itemData.m_bDownloadStatus){
				adapterItem.btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_dc));
			}else if(!(itemData.m_bCollectionStatus) &&itemData.m_bDownloadStatus){
				adapterItem.btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_d));
			}
		}else{
			adapterItem.btn.setBackgroundDrawable(adapterItem.plain);
		}
		
		adapterItem.btn.setText(itemData.m_sTitle);
		adapterItem.btn.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						// READ_MODE 0 opens ImageDetailActivity, 2 opens ImageDetailActivity3, and
						// any other value opens ImageDetailActivity2.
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
						// The reader reads these two Serializable extras under the keys
						// "brief_item" and "detail_item".
						bundle.putSerializable("brief_item", deailData.m_BriefItem);
						bundle.putSerializable("detail_item", itemData);
						intent.putExtras(bundle);
						context.startActivity(intent);
						// Finishing here takes the detail activity off the back stack once the
						// reader is open.
						context.finish();
					}
				});
		// Returning true marks the long press as handled, so the normal click does not also fire
		// and open the reader.
		adapterItem.btn.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				Dialog atp = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("是否要删除本集？").setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Uses the position captured when this view was bound. If the list
								// changes between binding and confirming, the index refers to the
								// older layout.
								CategoryDetailActivity.getFavoriteHistoryManager().updateUI1(position);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// nothing
							}
						}).create();
				// The negative button only closes the dialog; nothing changes unless the user
				// confirms.
				atp.show();
				return true;
			}
		});
		return convertView;
	}

	class AdapterItem {
		Button btn;
		Drawable plain;
	}

}
