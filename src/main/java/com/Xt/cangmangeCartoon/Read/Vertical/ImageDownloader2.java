/*
 * Each call starts its own thread, which downloads url into localPath while holding the NetUtil
 * class lock, decodes the file, and posts the bitmap to a main-looper handler. The view's tag
 * decides whether the bitmap still applies. A file that fails to decode ends the thread quietly,
 * with no callback.
 */
package com.Xt.cangmangeCartoon.Read.Vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.File;

/**
 * The vertical reader's page downloader: fetches a page into its file off the UI thread, then
 * hands the bitmap to the callback on the UI thread, unless the view shows another page by then.
 */
public class ImageDownloader2 {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void imageDownload(final Context context, final String url, final String localPath, final ImageView imageView,
			final OnImageDownload2 callback) {
		// The tag is set before the thread starts. If the same view is later given another page,
		// its tag changes, and this thread's bitmap is dropped on delivery.
		imageView.setTag(localPath);
		new Thread() {
			public void run() {
				new File(localPath).getParentFile().mkdirs();
				// NetUtil.Download goes through one temp file
				synchronized (NetUtil.class) {
					NetUtil.Download(context, url, localPath);
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						if (localPath.equals(imageView.getTag())) {
							callback.onDownloadSucc(bitmap, imageView);
						}
					}
				});
			}
		}.start();
	}
}
