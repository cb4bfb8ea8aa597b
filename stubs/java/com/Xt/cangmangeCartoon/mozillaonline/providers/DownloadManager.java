/*
 * Stand-in for the mozillaonline download provider library (its DownloadManager), which no
 * package registry serves. Requests are kept in memory; downloads.DownloadService fetches them
 * and downloads.ui.DownloadList shows them.
 */
package com.Xt.cangmangeCartoon.mozillaonline.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager {

	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;
	/** Broadcast when a download ends, with its id in EXTRA_DOWNLOAD_ID. */
	public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
	public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

	/** One enqueued download and its state. */
	public static class Download {
		public long id;
		public Uri uri;
		public File destination;
		public CharSequence description;
		public volatile int status = STATUS_PENDING;
		public volatile long bytes;
		public volatile long total = -1;
	}

	/** Every download of this process, oldest first. */
	public static final List<Download> downloads = new ArrayList<Download>();
	/** The downloads that DownloadService has still to fetch. */
	public static final LinkedBlockingQueue<Download> queue = new LinkedBlockingQueue<Download>();

	/**
	 * Both arguments are ignored here, whereas the library keeps them to write requests to its
	 * downloads provider.
	 */
	public DownloadManager(ContentResolver resolver, String packageName) {
	}

	public static class Request {
		private Uri uri;
		private File destination;
		private CharSequence description;

		public Request(Uri uri) {
			this.uri = uri;
		}

		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// a public directory is the named folder at the root of the external storage, made when it is set
			File dir = new File(Environment.getExternalStorageDirectory(), dirType);
			// A failed mkdirs passes silently here, whereas Android's DownloadManager throws
			// IllegalStateException when the folder is a file or cannot be made.
			dir.mkdirs();
			destination = new File(dir, subPath);
			return this;
		}

		public Request setDescription(CharSequence description) {
			this.description = description;
			return this;
		}
	}

	public long enqueue(Request request) {
		Download download = new Download();
		download.uri = request.uri;
		download.destination = request.destination;
		download.description = request.description;
		synchronized (downloads) {
			download.id = downloads.size() + 1;
			downloads.add(download);
		}
		queue.add(download);
		return download.id;
	}
}
