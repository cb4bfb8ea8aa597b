/*
 * Lists the entries of one saved comic record on FavoriteDetaiActivity, one row each with a title,
 * an update time and collected/downloaded marks. Tapping a row opens the reader chosen by
 * ConstantsUtil.READ_MODE with the record's brief item and that entry. The delete button removes
 * the entry from the record held by FavoriteDetaiActivity.getIntents(). When that record becomes
 * empty it is dropped from the main favorites list; either way, the affected screens are then
 * refreshed or closed.
 */
package com.Xt.cangmangeCartoon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import java.util.List;

public class MChileListAdapter extends BaseAdapter {
	
	private FavoriteDetaiActivity context;
    private List<DetailItem> date;
    private DetailRecord mainData;
    /**
     * Position of this record in MainActivity's favorite.collectLayout.listData; that slot is
     * removed once its last entry is deleted.
     */
    private int index;//主adapter中第几个
    /**
     * Only type 1 also deletes the stored collection through DataManager; any other value just
     * edits the in-memory lists.
     */
    private int type;//1:收藏
	public MChileListAdapter(FavoriteDetaiActivity context,DetailRecord date,int type,int index) {
		this.context = context;
		this.mainData = date;
		this.date = date.m_lDetailItem;
		this.type = type;
		this.index =index;
	}
	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public DetailItem getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 final DetailItem newItem = getItem(position);
		 AdapterData adapterData = null;
		    // Rows are reused: the child views are looked up once, when the row is inflated, and
		    // kept in the tag, so later calls only rebind values.
		    if (convertView == null) {
		        convertView = LayoutInflater.from(context).inflate(R.layout.favorite_detail_adapter, null);
		        adapterData = new AdapterData();
		        adapterData.downloadImg = (ImageView)convertView.findViewById(R.id.download_img);
		        adapterData.collecImg = (ImageView)convertView.findViewById(R.id.collect_img);
		        adapterData.title = (TextView)convertView.findViewById(R.id.title);
		        adapterData.upTime = (TextView)convertView.findViewById(R.id.uptime);
		        adapterData.deleteBtn = (Button)convertView.findViewById(R.id.delete_btn);
		        convertView.setTag(adapterData);
		    }else{
	        	adapterData = (AdapterData) convertView.getTag();
	        }
		    adapterData.title.setText(mainData.m_BriefItem.m_sTitle+" "+newItem.m_sTitle);
		    adapterData.upTime.setText(newItem.m_sUpdateTime);
		    if(newItem.m_bCollectionStatus){
		    	adapterData.collecImg.setVisibility(View.VISIBLE);
		    }else{
		    	// INVISIBLE keeps the icon's space in the layout whether or not it is shown.
		    	adapterData.collecImg.setVisibility(View.INVISIBLE);
		    }
		    if(newItem.m_bDownloadStatus){
		    	adapterData.downloadImg.setVisibility(View.VISIBLE);
		    }else{
		    	adapterData.downloadImg.setVisibility(View.INVISIBLE);
		    }
		    adapterData.deleteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if(type == 1){ //收藏
						// RemoveCollection reads the entry at position before it is removed on the
						// next step; swapping the two would pass the following entry instead.
						DataManager.getInstance(context).RemoveCollection(FavoriteDetaiActivity.getIntents().item.m_BriefItem,
								FavoriteDetaiActivity.getIntents().item.m_lDetailItem.get(position));//删除收藏
					}

					FavoriteDetaiActivity.getIntents().item.m_lDetailItem.remove(position); //删除一项
					// When the last entry is gone, the parent record is removed at index from the
					// main list, but only if that list is non-null and non-empty, and the detail
					// screen closes. Otherwise both screens redraw.
					if(FavoriteDetaiActivity.getIntents().item.m_lDetailItem.size() <= 0 ){ //当前这一项之后都没有
						if(type == 1){ //收藏
							if(MainActivity.getInstance().favorite.collectLayout.listData != null && !MainActivity.getInstance().favorite.collectLayout.listData.isEmpty()){
								MainActivity.getInstance().favorite.collectLayout.listData.remove(index);
							}
						}
						MainActivity.getInstance().favorite.upDateUI();
						FavoriteDetaiActivity.getIntents().finish();
					}else{
						FavoriteDetaiActivity.getIntents().updateUI();
						MainActivity.getInstance().favorite.upDateUI();
					}
				}			
			});
		    convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent;
					// READ_MODE 0 opens ImageDetailActivity, 2 opens ImageDetailActivity3, and any
					// other value, such as 1, opens ImageDetailActivity2.
					if(ConstantsUtil.READ_MODE==0) {
						intent = new Intent(context,ImageDetailActivity.class) ;
					}
					else if(ConstantsUtil.READ_MODE==2)
					{
						intent = new Intent(context,ImageDetailActivity3.class) ;
					}
					else
					{
						intent=new Intent(context,ImageDetailActivity2.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("brief_item", mainData.m_BriefItem);
					bundle.putSerializable("detail_item", newItem);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		return convertView;
		
	}
	class AdapterData {
		ImageView downloadImg;
		ImageView collecImg;
		TextView title;
		TextView upTime;
		Button deleteBtn;
	}
}
