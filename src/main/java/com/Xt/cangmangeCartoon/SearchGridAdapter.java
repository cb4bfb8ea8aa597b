/*
 * Shows search results in a grid, each cell holding a cover, a title line and either a coupon
 * price or a bought marker, and turns each tap into either opening a reader or a purchase dialog.
 * getView reuses cells through a holder stored under one view tag. It checks paid state in
 * TablePaidSecond, keyed by the brief id as a string. A purchase deducts the price from the shared
 * LoadingActivity.USERINFO balance, saves the new balance, refreshes the settings screen through
 * MainActivity and then relabels the tapped cell. Which reader activity opens depends on
 * ConstantsUtil.READ_MODE.
 */
package com.Xt.cangmangeCartoon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.BaseWaCoinTable;
import com.Xt.cangmangeCartoon.Db.TablePaidSecond;
import com.Xt.cangmangeCartoon.Model.ResultItem;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter {

	private String news;
	private GridView gridView;
	/**
	 * Holds ResultItem entries; the constructor takes a raw List, so any other element type fails
	 * only when getView casts it.
	 */
	private List<ResultItem> date;
	private SearchActivity context;
	private int width;

	public SearchGridAdapter(SearchActivity context, List date, GridView gridView) {
		this.context = context;
		this.gridView = gridView;
		width = getIconWidth();
		this.date = date;
	}

	private int getIconWidth() {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		// For example, a 320 px wide screen gives (320 - 30) / 4 = 72, a 540 px screen gives 96,
		// and a 720 px screen gives 120.
		return dm.widthPixels < 480 ? (dm.widthPixels - 30) / 4 : (dm.widthPixels <= 600 ? 96 : 120);
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ResultItem itemData = date.get(position);

		AdapterItem adapterItem;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);

			adapterItem = new AdapterItem();

			adapterItem.image = (ImageView) convertView.findViewById(R.id.category_img);
			adapterItem.waCoin = (TextView) convertView.findViewById(R.id.wa_coin);
			ViewGroup.LayoutParams layoutParams = adapterItem.image.getLayoutParams();
			// The cover is a quarter of the screen width with a 4:5 shape; a 480 px screen gives
			// 120 x 150.
			layoutParams.width = MainActivity.screenWidth / 4;
			layoutParams.height = MainActivity.screenWidth * 5 / 16;

			adapterItem.name = (TextView) convertView.findViewById(R.id.category_name);
			ViewGroup.LayoutParams layoutParams1 = adapterItem.name.getLayoutParams();
			layoutParams1.height = MainActivity.screenHeight / 10;
			// The holder is stored under tag_first so that recycled cells and the purchase handler
			// below can find the same views again.
			convertView.setTag(R.id.tag_first, adapterItem);

		} else {
			adapterItem = (AdapterItem) convertView.getTag(R.id.tag_first);
		}

		// Resets the cover before the asynchronous load so a recycled cell does not keep showing
		// the previous comic's image.
		adapterItem.image.setImageResource(R.drawable.icon_default);
		if (TablePaidSecond.getNetInstance(context).select(itemData.m_BriefItem.m_iBriefId + "")) {
			adapterItem.waCoin.setText("已购买");
		} else {
			adapterItem.waCoin.setText(itemData.m_BriefItem.m_sWacoin + "券");
		}

		String sLocalImage = CommonUtil.getSuitableDir(context) + "/" + itemData.m_BriefItem.m_iIndexId + "/"
				+ itemData.m_BriefItem.m_iBriefId + "/logo.dm";
		AsyncImageLoader.getInstance().loadDrawable(itemData.m_BriefItem.m_sLogoUrl, sLocalImage, adapterItem.image);
		adapterItem.name.setText(itemData.m_BriefItem.m_sTitle + " " + itemData.m_DetailItem.m_sTitle);
		convertView.setTag(R.id.tag_second, position);
		// A new listener is attached on every bind, so it always captures the ResultItem currently
		// shown in this cell.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Only the exact string "0" counts as free; any other price goes through the
				// paid-state check.
				if (itemData.m_BriefItem.m_sWacoin.equals("0")) {
					Intent intent;
					// Mode 0 opens ImageDetailActivity and mode 2 opens ImageDetailActivity3;
					// every other value falls back to ImageDetailActivity2.
					if (ConstantsUtil.READ_MODE == 0) {
						intent = new Intent(context, ImageDetailActivity.class);
					} else if (ConstantsUtil.READ_MODE == 2) {
						intent = new Intent(context, ImageDetailActivity3.class);
					} else {
						intent = new Intent(context, ImageDetailActivity2.class);
					}
					// The reader receives both items as Serializable extras under the keys
					// brief_item and detail_item.
					Bundle bundle = new Bundle();
					bundle.putSerializable("brief_item", itemData.m_BriefItem);
					bundle.putSerializable("detail_item", itemData.m_DetailItem);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					// Paid state is checked again at tap time, because the comic may have been
					// bought after this cell was bound.
					if (!TablePaidSecond.getNetInstance(context).select(itemData.m_BriefItem.m_iBriefId + "")) {
						news = "需要消耗" + itemData.m_BriefItem.m_sWacoin + "漫券，确定购买吗？";
						new AlertDialog.Builder(context).setTitle("购买漫画").setMessage(news)
								.setPositiveButton("确定", 
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												// A missing user and a user with status 0 are both
												// sent to the login screen, and no purchase is made.
												if (LoadingActivity.USERINFO == null) {
													Intent intent = new Intent(context, User_login.class);
													context.startActivity(intent);
													CustomToast.showToast(context, "请先登录", 1000);
												} else if (LoadingActivity.USERINFO.getStatus() == 0) {
													Intent intent = new Intent(context, User_login.class);
													context.startActivity(intent);
													CustomToast.showToast(context, "请先登录", 1000);

												} else if (LoadingActivity.USERINFO.getBalance() > Integer.valueOf(itemData.m_BriefItem.m_sWacoin)) {
													// The purchase is recorded first, then the balance
													// is deducted and saved under the user's email; for
													// example, a balance of 50 and a price of 20 leaves
													// 30, while a balance of exactly 20 falls to the
													// insufficient-coupons toast because the comparison
													// is strict.
													TablePaidSecond.getNetInstance(context).save(itemData.m_BriefItem.m_iBriefId + "");
													LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() - Integer.valueOf(itemData.m_BriefItem.m_sWacoin);
													BaseWaCoinTable.getNetInstance(context).save(LoadingActivity.USERINFO.email,
															LoadingActivity.USERINFO.balance + "");
													MainActivity.getInstance().new_setting.UpdateUI(LoadingActivity.USERINFO.balance,
															LoadingActivity.USERINFO.username);
													// v is the cell view itself, so its tag_first holder
													// lets the label change in place without rebuilding
													// the list.
													AdapterItem adapterItem = (AdapterItem) v.getTag(R.id.tag_first);
													adapterItem.waCoin.setText("已购买");
													new AlertDialog.Builder(context).setTitle("提示").setMessage("购买成功")
															.setPositiveButton("确定", null).show();
												} else {
													CustomToast.showToast(context, "您的漫券不足", 1000);
												}
											}
										})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create().show();
					} else {
						// Comics that are already bought open directly in the reader chosen by
						// READ_MODE.
						Intent intent;
						if (ConstantsUtil.READ_MODE == 0) {
							intent = new Intent(context, ImageDetailActivity.class);
						} else if (ConstantsUtil.READ_MODE == 2) {
							intent = new Intent(context, ImageDetailActivity3.class);
						} else {
							intent = new Intent(context, ImageDetailActivity2.class);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("brief_item", itemData.m_BriefItem);
						bundle.putSerializable("detail_item", itemData.m_DetailItem);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}
		});
		notifyDataSetChanged();

		return convertView;
	}

	class AdapterItem {
		ImageView image;
		TextView waCoin;
		TextView name;
	}
}
