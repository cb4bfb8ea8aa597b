/*
 * Shows a full-screen, untitled list of coin records loaded once in `onCreate` from the local
 * coin-detail table. Each row shows a record's price, its count in parentheses and its time. The
 * inner adapter reads the activity's `data` list directly.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.TableCoinDetial;
import com.Xt.cangmangeCartoon.Model.CoinDetialItem;

import java.util.ArrayList;

public class CoinDetial extends Activity {

	ArrayList<CoinDetialItem> data = new ArrayList<CoinDetialItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		super.setContentView(R.layout.coin_detial);
		TextView title = (TextView) findViewById(R.id.title);
		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
		ListView list = (ListView) findViewById(R.id.coin_list);
		// `getAll()` may return null; it is replaced with an empty list so `getCount()` returns 0
		// instead of failing.
		data = TableCoinDetial.getNetInstance(this).getAll();
		if (data == null) {
			data = new ArrayList<CoinDetialItem>();
		}
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);

	}

	/**
	 * Rows are bound only by position; `getItem` returns null and `getItemId` returns 0 for every
	 * row, so nothing can rely on either.
	 */
	class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataItem item;
			// View-holder pattern: a new row stores its three `TextView`s in its tag, and recycled
			// rows take them back from the tag instead of searching again.
			if (convertView == null) {
				item = new DataItem();
				convertView = LayoutInflater.from(CoinDetial.this).inflate(R.layout.coin_detial_item, null);
				convertView.setTag(item);
				item.price = (TextView) convertView.findViewById(R.id.price);
				item.wacoin = (TextView) convertView.findViewById(R.id.wacoin);
				item.time = (TextView) convertView.findViewById(R.id.time);
			} else {
				item = (DataItem) convertView.getTag();
			}
			item.price.setText(data.get(position).price);
			// Wraps the count in parentheses, so a `num` of 5 shows as "(5)".
			item.wacoin.setText("(" + data.get(position).num + ")");
			item.time.setText(data.get(position).time);
			return convertView;
		}

		class DataItem {
			TextView price;
			TextView wacoin;
			TextView time;
		}
	}
}
