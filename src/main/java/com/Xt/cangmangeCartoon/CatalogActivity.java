/*
 * Shows one website's name, link and last-update text above a list of its catalog entries, which
 * the launching Intent passes in as serializable extras. onCreate must read those extras before it
 * calls initUI, because initUI binds the header text and hands the list to the adapter. Tapping a
 * row starts an AsyncTaskDataLoader in mode "j" with that entry's id and the site name. The back
 * button only finishes the activity.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.WebSiteCatalogItem;
import com.Xt.cangmangeCartoon.Model.WebsiteItem;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;

import java.util.ArrayList;

public class CatalogActivity extends Activity {

	private ArrayList<WebSiteCatalogItem> catalog = new ArrayList<WebSiteCatalogItem>();
	private WebsiteItem website = new WebsiteItem();
	private LinearLayout websiteinfo;
	private Button back;
	private TextView name, url, update;
	private ListView cataloglist;
	private MyXlistViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and flags are set before setContentView, because requestWindowFeature
		// must come before any content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.catalog_layout);

		Intent intent = getIntent();
		Bundle bun = intent.getExtras();
		// The launcher must supply both extras under these keys, because initUI reads fields of
		// website and the adapter calls size() on catalog.
		catalog = (ArrayList<WebSiteCatalogItem>) bun.getSerializable("catalog");
		website = (WebsiteItem) bun.getSerializable("website");

		initUI();
	}

	void initUI() {
		websiteinfo = (LinearLayout) findViewById(R.id.catalog_layout_websiteinfo);
		back = (Button) findViewById(R.id.catalog_layout_back);

		// These three views are looked up inside the header container, so that layout must contain
		// the website item ids.
		name = (TextView) websiteinfo.findViewById(R.id.website_item_name);
		url = (TextView) websiteinfo.findViewById(R.id.website_item_wburl);
		update = (TextView) websiteinfo.findViewById(R.id.website_item_last_updata);
		cataloglist = (ListView) findViewById(R.id.catalog_layout_list);

		name.setText(website.m_name);
		url.setText(website.m_wburl);
		update.setText(website.m_last_updata);

		adapter = new MyXlistViewAdapter(CatalogActivity.this, catalog);
		cataloglist.setAdapter(adapter);

		//返回按钮监听器
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The adapter keeps the list reference it is given rather than a copy, so it reads catalog
	 * directly.
	 */
	private class MyXlistViewAdapter extends BaseAdapter {
		private ArrayList<WebSiteCatalogItem> datalist;
		private Context context;

		public MyXlistViewAdapter(Context con, ArrayList<WebSiteCatalogItem> date) {
			context = con;
			datalist = date;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled. A new row is inflated only when convertView is null, and the
			// ViewHolder cached in its tag avoids repeating the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.cataloglist_item, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.cataloglist_item_layout);
				holder.name = (TextView) convertView.findViewById(R.id.cataloglist_item_name);
				holder.pagecount = (TextView) convertView.findViewById(R.id.cataloglist_item_pagecount);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(datalist.get(position).m_name);
			holder.pagecount.setText(datalist.get(position).m_pageCount);
			// A fresh listener is attached on every bind because a recycled row may now stand for
			// a different position. The closure captures the final position.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap creates a new task, because an AsyncTask instance can execute only
					// once.
					AsyncTaskDataLoader task = new AsyncTaskDataLoader(CatalogActivity.this, "j");
					task.execute(datalist.get(position).m_id, website.m_name);
				}
			});

			return convertView;
		}
	}

	static class ViewHolder {
		RelativeLayout layout;
		TextView name;
		TextView pagecount;
	}
}
