/*
 * Shows the chapter entries of one record on a detail screen and lets the user open or delete each
 * one. Each row joins the record's title with the chapter title and shows its update time.
 * Deleting acts on the record held by HistoryDetaiActivity.getIntents(); when type is 0 it also
 * removes the entry from stored history and, once no chapters remain, from the history page's
 * listData at index. Opening a chapter starts the reader chosen by ConstantsUtil.READ_MODE and
 * finishes the detail activity.
 */
package com.Xt.cangmangeCartoon;

import android.content.Intent;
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

public class MhChildListAdapter extends BaseAdapter{
    private HistoryDetaiActivity context;
    private List<DetailItem> date;
    private DetailRecord mainData;
    /**
     * 0 marks history rows: only then is a deleted chapter also removed through
     * DataManager.RemoveHistory and from the history page's listData.
     */
    private int type;
    /**
     * Position of this record in the history page's listData, removed there when its last chapter
     * is deleted.
     */
    private int index;

    public MhChildListAdapter(HistoryDetaiActivity context,DetailRecord date,int type,int index) {
        super();
        this.context = context;
        this.mainData = date;
        // The adapter keeps a reference to the record's own chapter list, not a copy, so getCount
        // and getItem follow any change made to that list.
        this.date = date.m_lDetailItem;
        this.type=type;
        this.index=index;
    }

    public int getCount() {
        return date.size();
    }

    public DetailItem getItem(int position) {
        return date.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class AdapterData {
        // 收藏与否
        ImageView collecImg;
        // 下载与否
        ImageView downloadImg;
        // 题目
        TextView title;
        // 更新时间
        TextView upTime;

        //删除按钮
        Button deleteBtn;
    }

    /**
     * Rows are recycled: a new view is inflated only when convertView is null, and its AdapterData
     * holder is stored as the tag so later binds skip the findViewById lookups.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DetailItem newItem =getItem(position);
        AdapterData adapterData;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.favorite_detail_adapter, null);
            adapterData = new AdapterData();
            adapterData.downloadImg = (ImageView) convertView.findViewById(R.id.download_img);
            adapterData.collecImg = (ImageView) convertView.findViewById(R.id.collect_img);
            adapterData.title = (TextView) convertView.findViewById(R.id.title);
            adapterData.upTime = (TextView) convertView.findViewById(R.id.uptime);
            adapterData.deleteBtn = (Button)convertView.findViewById(R.id.delete_btn);
            convertView.setTag(adapterData);
        }else{
            adapterData = (AdapterData) convertView.getTag();
        }
        adapterData.title.setText(mainData.m_BriefItem.m_sTitle+" "+newItem.m_sTitle);
        adapterData.upTime.setText(newItem.m_sUpdateTime);
        //取消图书按钮
        adapterData.collecImg.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the icons' space, so titles stay aligned with rows that
        // do show them.
        adapterData.downloadImg.setVisibility(View.INVISIBLE);
        // The listener is rebuilt on every bind so the captured position always matches the row
        // now shown.
        adapterData.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(type==0){
                    DataManager.getInstance(context).RemoveHistory(HistoryDetaiActivity.getIntents().item.m_BriefItem, HistoryDetaiActivity.getIntents().item.m_lDetailItem.get(position));
                }
                // This runs after RemoveHistory, which still needs to read the chapter at
                // position.
                HistoryDetaiActivity.getIntents().item.m_lDetailItem.remove(position);
                // With no chapters left, the record itself is dropped and the detail screen
                // closes; the isEmpty guard stops remove(index) from running on an empty history
                // list.
                if(HistoryDetaiActivity.getIntents().item.m_lDetailItem.size()<=0){
                    if(type==0&&MainActivity.getInstance().favorite.historyLayout.listData!=null&&!MainActivity.getInstance().favorite.historyLayout.listData.isEmpty()){
                        MainActivity.getInstance().favorite.historyLayout.listData.remove(index);
                    }
                    MainActivity.getInstance().favorite.upDateUI();
                    HistoryDetaiActivity.getIntents().finish();
                }else{
                    // Otherwise both the detail screen and the favorites page are redrawn from the
                    // shortened list.
                    HistoryDetaiActivity.getIntents().updateUI();
                    MainActivity.getInstance().favorite.upDateUI();

                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // READ_MODE picks the reader: 0 is vertical, 2 is sliding vertical, and any other
                // value is horizontal.
                if( ConstantsUtil.READ_MODE==0 )
                    intent = new Intent(context, ImageDetailActivity.class);
                else if(ConstantsUtil.READ_MODE==2 )
                    intent = new Intent(context, ImageDetailActivity3.class);
                else
                    intent = new Intent(context, ImageDetailActivity2.class);
                intent.putExtra("brief_item", mainData.m_BriefItem);
                intent.putExtra("detail_item", newItem);
                // The reader receives the record's brief item, the chosen chapter and a
                // from_history flag of "1".
                intent.putExtra("from_history", "1");
                context.startActivity(intent);
                // Finishing the detail screen means going back from the reader does not return to
                // it.
                HistoryDetaiActivity.getIntents().finish();
            }
        });

        return convertView;
    }
}
