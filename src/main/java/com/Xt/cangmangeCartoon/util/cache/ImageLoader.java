/*
 * DisplayImage records which URL each view should show and answers at once from the shared memory
 * map. Otherwise it queues a task on one background thread, which downloads the image if needed,
 * decodes the file and posts the bitmap to the main thread. The view receives it only if it still
 * maps to that URL, so a recycled row ends up with its latest image.
 */
package com.Xt.cangmangeCartoon.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shows the jokes' images: from memory, from the FileCache, or fetched into it. */
public class ImageLoader {

	/**
	 * Static, so every loader shares it. Weak keys mean an entry can disappear once its URL string
	 * is no longer referenced elsewhere.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
	/**
	 * Weak keys, so views that are gone don't stay in the map.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * A single thread, so images load one at a time, in request order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final AbstractFileCache fileCache;

	public ImageLoader(Context context) {
		this.context = context;
		fileCache = new FileCache(context);
	}

	/** With isLoadOnlyFromCache, an image that is not cached yet is not fetched. */
	public void DisplayImage(final String url, final ImageView imageView, final boolean isLoadOnlyFromCache) {
		// Recorded before the cache check, so a pending load for the view's previous URL is
		// discarded when it arrives.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				File file = fileCache.getFile(url);
				// In cache-only mode with no file, the task goes on to decode a missing file;
				// decodeFile then returns null, which ends the task.
				if (!file.exists() && !isLoadOnlyFromCache) {
					// NetUtil.Download goes through one temp file
					synchronized (NetUtil.class) {
						NetUtil.Download(context, url, file.getAbsolutePath());
					}
				}
				final Bitmap loaded = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (loaded == null) {
					return;
				}
				// Cached even if the view has moved on, so the next request for this URL is
				// answered at once.
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}
}
