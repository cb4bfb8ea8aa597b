/*
 * Loads pages on one background thread, in request order. DisplayImage records which local path
 * each view should show and queues a task. The thread drops any task whose view has since been
 * given another path, downloads missing files and decodes them. It sets the bitmap on the UI
 * thread only if the view still wants that path.
 */
package com.Xt.cangmangeCartoon.Read.Horizontal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Read2's page loader: one thread takes the pages in turn, each from baseDir + localName, or
 * fetched there from its URL first, and puts it in its ImageView.
 */
public class ImageLoader {

	private final Context context;
	/**
	 * Weak keys let views that are gone be collected; the map is synchronized because the UI
	 * thread writes it while the loader thread reads it.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
	private final Thread loaderThread = new Thread() {
		public void run() {
			try {
				while (true) {
					// take blocks while the queue is empty, and interrupting the thread during
					// that wait ends the loop.
					load(queue.take());
				}
			} catch (InterruptedException e) {
				// stopThread
			}
		}
	};

	public ImageLoader(Context context) {
		this.context = context;
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		loaderThread.start();
	}

	public void DisplayImage(String url, Context activity, ImageView imageView, String baseDir, String localName) {
		String sLocal = baseDir + localName;
		imageViews.put(imageView, sLocal);
		// Task layout: 0 is the url, 1 the activity, 2 the view and 3 the local path.
		queue.add(new Object[] { url, activity, imageView, sLocal });
	}

	private void load(Object[] task) {
		String url = (String) task[0];
		final ImageView imageView = (ImageView) task[2];
		final String sLocal = (String) task[3];
		if (!sLocal.equals(imageViews.get(imageView))) {
			return;
		}
		if (!new File(sLocal).exists()) {
			new File(sLocal).getParentFile().mkdirs();
			// NetUtil.Download goes through one temp file
			synchronized (NetUtil.class) {
				NetUtil.Download(context, url, sLocal);
			}
		}
		// Decoded on the loader thread; the context passed to DisplayImage must be an Activity,
		// because it is cast to one to post the result.
		final Bitmap bitmap = BitmapFactory.decodeFile(sLocal);
		((Activity) task[1]).runOnUiThread(new Runnable() {
			public void run() {
				// Checked again because the view may have been given another page during the
				// decode; a failed decode leaves the view as it was.
				if (bitmap != null && sLocal.equals(imageViews.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	public void stopThread() {
		loaderThread.interrupt();
	}
}
