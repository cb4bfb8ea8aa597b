/*
 * Lists website entries (name, URL, last update) and opens `CatalogActivity` when a row is tapped.
 * A tap shows a progress dialog and fetches that website's catalog on a worker thread. It stores
 * the result in the `catalog` field and posts message 1. The handler closes the dialog and passes
 * both the catalog and the tapped `WebsiteItem` as serializable extras.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.WebSiteCatalogItem;
import com.Xt.cangmangeCartoon.Model.WebsiteItem;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryWebsiteListAdapter extends BaseAdapter {

	private Context mcontent;
	private ArrayList<WebsiteItem> datelist;
	private ArrayList<WebSiteCatalogItem> catalog = new ArrayList<WebSiteCatalogItem>();
	private MyProgressDialog newsdialog;
	/**
	 * Runs on the thread that created the adapter. It reads `catalog` as last written by a worker,
	 * so if two taps overlap, the later fetch's catalog goes with whichever message arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				newsdialog.closeDialog();
				Intent intent = new Intent(mcontent, CatalogActivity.class);
				Bundle bun = new Bundle();
				bun.putSerializable("catalog", catalog);
				bun.putSerializable("website", (Serializable) msg.obj);
				intent.putExtras(bun);
				mcontent.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The list is kept by reference, not copied; `getCount` and `getView` index into it directly.
	 */
	public CategoryWebsiteListAdapter(Context context, ArrayList<WebsiteItem> date) {
		datelist = date;
		mcontent = context;
	}

	@Override
	public int getCount() {
		return datelist.size();
	}

	@Override
	public Object getItem(int position) {
		return datelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and the passed `convertView` is ignored, so rows
		// are never recycled.
		convertView = LayoutInflater.from(mcontent).inflate(R.layout.website_item_layout, null);
		TextView name = (TextView) convertView.findViewById(R.id.website_item_name);
		TextView url = (TextView) convertView.findViewById(R.id.website_item_wburl);
		TextView update = (TextView) convertView.findViewById(R.id.website_item_last_updata);
		name.setText(datelist.get(position).m_name);
		url.setText(datelist.get(position).m_wburl);
		update.setText(datelist.get(position).m_last_updata);
		// Captured as `final` so the click listener and the worker thread refer to this row's
		// item, not a later position.
		final WebsiteItem website = datelist.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsdialog = new MyProgressDialog(mcontent);
				newsdialog.initDialog(CommonUtil.GetTips());
				// 获取卷宗
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Replaces the field rather than filling the old list, then calls `show()`
						// on each fetched catalog entry.
						catalog = DataManager.getInstance(mcontent).GetWebsiteCatalog(website.m_id);
						for (int i = 0; i < catalog.size(); i++) {
							catalog.get(i).show();
						}
						Message msg = new Message();
						msg.what = 1;
						// The tapped website travels in `msg.obj` and is forwarded by the handler
						// as the "website" extra.
						msg.obj = website;
						handler.sendMessage(msg);
					}
				}).start();

			}

		});
		return convertView;
	}

}
