/*
 * Stand-in for the mozillaonline download provider's DownloadList: the downloads of this process
 * with their state, refreshed every second while shown.
 */
package com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.R;
import com.Xt.cangmangeCartoon.mozillaonline.providers.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadList extends Activity {

	private final Handler handler = new Handler();
	private final List<DownloadManager.Download> shown = new ArrayList<DownloadManager.Download>();
	private BaseAdapter adapter;

	private final Runnable refresh = new Runnable() {
		public void run() {
			shown.clear();
			synchronized (DownloadManager.downloads) {
				shown.addAll(DownloadManager.downloads);
			}
			adapter.notifyDataSetChanged();
			findViewById(R.id.empty).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
			// This list polls the in-memory downloads every second, whereas the library's list
			// reads a cursor from its downloads provider.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		adapter = new BaseAdapter() {
			public int getCount() {
				return shown.size();
			}

			public Object getItem(int position) {
				return shown.get(position);
			}

			public long getItemId(int position) {
				return shown.get(position).id;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(DownloadList.this).inflate(R.layout.download_list_item, parent, false);
				}
				DownloadManager.Download d = shown.get(position);
				((TextView) view.findViewById(R.id.download_title)).setText(d.destination.getName());
				((TextView) view.findViewById(R.id.status_text)).setText(statusText(d.status));
				((TextView) view.findViewById(R.id.size_text)).setText(
						d.bytes / 1024 + "KB" + (d.total > 0 ? " / " + d.total / 1024 + "KB" : ""));
				ProgressBar progress = (ProgressBar) view.findViewById(R.id.download_progress);
				progress.setMax(100);
				progress.setProgress(d.total > 0 ? (int) (d.bytes * 100 / d.total) : 0);
				return view;
			}
		};
		((ListView) findViewById(R.id.date_ordered_list)).setAdapter(adapter);
	}

	private static String statusText(int status) {
		switch (status) {
		case DownloadManager.STATUS_RUNNING:
			return "下载中";
		case DownloadManager.STATUS_SUCCESSFUL:
			return "已完成";
		case DownloadManager.STATUS_FAILED:
			return "下载失败";
		default:
			return "等待中";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh.run();
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(refresh);
		super.onPause();
	}
}
