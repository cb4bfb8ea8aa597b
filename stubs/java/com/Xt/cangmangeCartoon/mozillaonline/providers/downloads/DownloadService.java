/*
 * Stand-in for the mozillaonline download provider's DownloadService: one thread fetches each
 * enqueued download over HTTP (through the JVM's proxy settings) into its destination, and
 * broadcasts DownloadManager.ACTION_DOWNLOAD_COMPLETE when it ends.
 */
package com.Xt.cangmangeCartoon.mozillaonline.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.Xt.cangmangeCartoon.mozillaonline.providers.DownloadManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

	private Thread worker;

	@Override
	public void onCreate() {
		super.onCreate();
		worker = new Thread("DownloadService") {
			public void run() {
				try {
					while (true) {
						fetch(DownloadManager.queue.take());
					}
				} catch (InterruptedException e) {
					// stopped
				}
			}
		};
		worker.start();
	}

	@Override
	public void onDestroy() {
		worker.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void fetch(DownloadManager.Download download) {
		download.status = DownloadManager.STATUS_RUNNING;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(download.uri.toString()).openConnection();
			if (conn.getResponseCode() != 200) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			download.total = conn.getContentLength();
			if (download.destination.isDirectory()) {
				// a folder only: the file takes the name at the end of the URL
				download.destination = new java.io.File(download.destination, download.uri.getLastPathSegment());
			}
			download.destination.getParentFile().mkdirs();
			InputStream ins = conn.getInputStream();
			OutputStream os = new FileOutputStream(download.destination);
			byte[] buf = new byte[8192];
			int count;
			while ((count = ins.read(buf)) != -1) {
				os.write(buf, 0, count);
				download.bytes += count;
			}
			os.close();
			ins.close();
			download.status = DownloadManager.STATUS_SUCCESSFUL;
		} catch (Exception e) {
			e.printStackTrace();
			// Any error fails the download at once here, whereas the library's download thread
			// retries network errors after a wait before it fails.
			download.status = DownloadManager.STATUS_FAILED;
		}
		sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.id));
	}
}
