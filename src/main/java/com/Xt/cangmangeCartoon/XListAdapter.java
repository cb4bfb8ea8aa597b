/*
 * Binds a list of BriefItem to rows showing a cover, title, text, update time and either a coin
 * price or a purchased label, looked up in TablePaidSecond by brief id. Tapping a free item (price
 * "0") or one already paid starts an AsyncTaskDataLoader with "b" and keeps it in
 * ConstantsUtil.task. Any other item opens a confirm dialog that checks login and balance. A
 * purchase records the id in TablePaidSecond, subtracts the price, stores the new balance in
 * BaseWaCoinTable under the user's email, and refreshes MainActivity's setting view.
 */
package com.Xt.cangmangeCartoon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.BaseWaCoinTable;
import com.Xt.cangmangeCartoon.Db.TablePaidSecond;
import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.ArrayList;

public class XListAdapter extends BaseAdapter {
	private int width;
	private int height;
	private MainActivity context;
	private ListView listview;
	/**
	 * Holds a row's child views; it is stored as the row's tag so recycled rows skip findViewById.
	 */
	class AdapterData {
		LinearLayout layout;
		ImageView image;
		TextView title;
		TextView content;
		TextView upTime;
		TextView waCoin;
	}

	private ArrayList<BriefItem> listData;
	private String news;

	/**
	 * Under 480 px wide it gives a quarter of the width less 30, for example 400 gives 92; up to
	 * 600 it gives 96, and wider screens get 120.
	 */
	private int getIconWidth() {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels < 480 ? (dm.widthPixels - 30) / 4 : (dm.widthPixels <= 600 ? 96 : 120);
	}

	public XListAdapter(MainActivity context, ArrayList<BriefItem> listData, ListView listview) {
		this.context = context;
		this.listData = listData;
		this.listview=listview;
		// A row is a fifth of the screen height and the cover four fifths of that, for example
		// 1000 gives 200 high and 160 wide.
		height = MainActivity.screenHeight / 5;
		width = height * 4 / 5;

	}

	public int getCount() {
		return this.listData.size();
	}

	public BriefItem getItem(int position) {
		return this.listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterData adapterData;
		final BriefItem newItem = getItem(position);
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.xlist_item,null);
			
			adapterData = new AdapterData();
			adapterData.layout=(LinearLayout)convertView.findViewById(R.id.item_layout);
			adapterData.image = (ImageView) convertView.findViewById(R.id.img_logo);
			adapterData.title = (TextView) convertView.findViewById(R.id.title);
			adapterData.content = (TextView) convertView.findViewById(R.id.content);
			adapterData.upTime = (TextView) convertView.findViewById(R.id.uptime);
			adapterData.waCoin = (TextView) convertView.findViewById(R.id.wa_coin);

			ViewGroup.LayoutParams para = adapterData.image.getLayoutParams();
			ViewGroup.LayoutParams para_layout=adapterData.layout.getLayoutParams();
			// The cover is 3 px shorter than its row, and sizing happens only when a row is first
			// inflated.
			para.height = height - 3;
			para.width = width;
			para_layout.height=height;
			para_layout.width=MainActivity.screenWidth;
			convertView.setTag(adapterData);
		} else {
			adapterData = (AdapterData) convertView.getTag();
		}
		
        // Looked up on every bind, because a recycled row may still show another item's label.
        if(TablePaidSecond.getNetInstance(context).select(newItem.m_iBriefId+""))
        {
            adapterData.waCoin.setText("已购买");
        }
        else
        {
            adapterData.waCoin.setText(newItem.m_sWacoin+ "券");
        }
		
        
        
		// Reset before the async load, so a recycled row does not keep showing the previous item's
		// cover.
		adapterData.image.setImageResource(R.drawable.icon_default);// 默认图片

		// Cached covers live under the suitable dir, then the index id and brief id folders, in
		// logo.dm.
		String sLocalImage = CommonUtil.getSuitableDir(context) + "/" + newItem.m_iIndexId + "/"
				+ newItem.m_iBriefId + "/" + "logo" + ".dm";
		
		AsyncImageLoader.getInstance().loadDrawable(newItem.m_sLogoUrl, sLocalImage,adapterData.image);
		adapterData.title.setText(newItem.m_sTitle);
		adapterData.content.setText(newItem.m_sContent);

		// Screens taller than 899 px get larger text and four lines of content.
		if (MainActivity.screenHeight > 899) {
			adapterData.title.setTextSize(18);
			adapterData.content.setTextSize(16);
			adapterData.content.setMaxLines(4);
		}

		adapterData.upTime.setText("更新时间：" + newItem.m_sUpdateTime);

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The price is compared as a string, so only exactly "0" counts as free.
				if (newItem.m_sWacoin.equals("0")) {
					ConstantsUtil.task = new AsyncTaskDataLoader(context, "b");
					ConstantsUtil.task.execute(newItem);
				} 
				else {
					if(TablePaidSecond.getNetInstance(context).select(newItem.m_iBriefId+""))
					{
						ConstantsUtil.task = new AsyncTaskDataLoader(context, "b");
						ConstantsUtil.task.execute(newItem);
						return;
					}
					
					news = "需要消耗" + newItem.m_sWacoin
							+ "漫券，确定购买吗？";
					new AlertDialog.Builder(context).setTitle("购买漫画").setMessage(news)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// No user and a user with status 0 both go to the login
									// screen.
									if (LoadingActivity.USERINFO == null) {
										Intent intent = new Intent(context,User_login.class);
										context.startActivity(intent);
										CustomToast.showToast(context, "请先登录", 1000);
									} 
									else if (LoadingActivity.USERINFO.getStatus() == 0) {
										Intent intent = new Intent(context,User_login.class);
										context.startActivity(intent);
										CustomToast.showToast(context, "请先登录", 1000);
									}
									else if (LoadingActivity.USERINFO.getBalance() >= Integer.valueOf(newItem.m_sWacoin)) {
							
										// Given balance 50 and price 20, this records the id, sets
										// the balance to 30 and saves 30 under the user's email.
										TablePaidSecond.getNetInstance(context).save(newItem.m_iBriefId+"");
										
										LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO
												.getBalance()
												- Integer
														.valueOf(newItem.m_sWacoin);
										 
										BaseWaCoinTable.getNetInstance(context).save(LoadingActivity.USERINFO.email,LoadingActivity.USERINFO.balance+"");

										// The row's label is reached through the tapped view's
										// tag, so it changes without rebinding the list.
										MainActivity.getInstance().new_setting.UpdateUI(LoadingActivity.USERINFO.balance,LoadingActivity.USERINFO.username);
										((AdapterData) v.getTag()).waCoin.setText("已购买");
										
										new AlertDialog.Builder(context).setTitle("提示").setMessage("购买成功").setPositiveButton("确定", null).show();
								                                                               

									} 
									else {
										CustomToast.showToast(context, "您的漫券不足", 1000);
									}
								}
							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {

								}
							}).create().show();
				}
			}
		});
		return convertView;
	}
}
