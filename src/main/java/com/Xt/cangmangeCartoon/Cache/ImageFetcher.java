/*
 * Loads chapter pages into ImageViews on a pool of two threads. A memory hit is shown at once.
 * Otherwise a task waits while work is paused, downloads the page to its local path if the file is
 * missing, decodes it scaled down, caches it and posts it to the main thread. addImageCache must
 * run before loadImage, because getLocalPath reads the disk directory from its params. The view's
 * tag holds the path of the page it should show, so a late result for a reused view is dropped.
 */
package com.Xt.cangmangeCartoon.Cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Read.ImageLink;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the readers' pages off the UI thread: from the chapter's folder
 * (dir/indexId/briefId/detailId/localName) when the page is there, otherwise from its URL into
 * that folder, scaled down to the requested size.
 */
public class ImageFetcher {

	private final Context mContext;
	private final int mImageSize;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private ImageCache.ImageCacheParams mParams;
	/**
	 * Keyed by local path and sized by each bitmap's byte count, so memCacheSize acts as a byte
	 * budget.
	 */
	private LruCache<String, Bitmap> mMemCache;
	private int mLoadingImage;
	private boolean mFadeIn = true;
	private boolean mExitTasksEarly;
	private boolean mPauseWork;
	private final Object mPauseLock = new Object();

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	public void addImageCache(FragmentManager fm, ImageCache.ImageCacheParams params) {
		mParams = params;
		mMemCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeIn = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		// Flagging exit also clears the pause, which wakes tasks blocked on mPauseLock so they see
		// the flag and return.
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	/**
	 * While paused, queued tasks wait before doing any disk or network work; clearing the flag
	 * notifies all of them.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseLock.notifyAll();
			}
		}
	}

	public void flushCache() {
		// 页面一取到就写入了磁盘
	}

	public void closeCache() {
		if (mMemCache != null) {
			mMemCache.evictAll();
		}
	}

	/** The file that holds the page of this link. */
	public String getLocalPath(ImageLink link) {
		DetailItem detail = link.m_DetailItem;
		return mParams.diskCacheDir + "/" + detail.m_iIndexId + "/" + detail.m_iBriefId + "/"
				+ detail.m_iDetailId + "/" + link.m_pic.m_sLocalName;
	}

	public void loadImage(Object data, final ImageView imageView) {
		final ImageLink link = (ImageLink) data;
		final String sLocal = getLocalPath(link);
		Bitmap cached = mMemCache == null ? null : mMemCache.get(sLocal);
		// Tagging before the cache check means any earlier task for this view fails its tag test
		// when it finishes.
		imageView.setTag(sLocal);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				synchronized (mPauseLock) {
					// The condition is tested again after every wake because notifyAll wakes every
					// waiter; an interrupt drops the task.
					while (mPauseWork && !mExitTasksEarly) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				if (mExitTasksEarly) {
					return;
				}
				// A file that is already on disk is decoded without using the network.
				if (!new File(sLocal).exists()) {
					download(link.m_pic.m_sUrl, sLocal);
				}
				final Bitmap bitmap = decode(sLocal);
				if (bitmap == null) {
					return;
				}
				if (mMemCache != null) {
					mMemCache.put(sLocal, bitmap);
				}
				mHandler.post(new Runnable() {
					public void run() {
						if (!sLocal.equals(imageView.getTag())) {
							return; // the view shows another page now
						}
						imageView.setImageBitmap(bitmap);
						if (mFadeIn) {
							AlphaAnimation fade = new AlphaAnimation(0f, 1f);
							fade.setDuration(200);
							imageView.startAnimation(fade);
						}
					}
				});
			}
		});
	}

	private void download(String sUrl, String sLocal) {
		try {
			HttpURLConnection conn = NetUtil.openConnection(mContext, sUrl);
			if (conn == null) {
				return;
			}
			// Pages of other websites are served only with their page as the referer.
			if (ConstantsUtil.IS_NEED_REFERER != null && !ConstantsUtil.IS_NEED_REFERER.equals("")) {
				conn.setRequestProperty("Referer", ConstantsUtil.IS_NEED_REFERER);
			}
			if (conn.getResponseCode() != 200) {
				return;
			}
			File file = new File(sLocal);
			file.getParentFile().mkdirs();
			// Data goes to a .tmp sibling that is renamed only after the copy ends, so the
			// existence check never finds a half-written page at sLocal.
			File temp = new File(sLocal + ".tmp");
			InputStream ins = conn.getInputStream();
			OutputStream os = new FileOutputStream(temp);
			byte[] buf = new byte[NetUtil.BUFFER_SIZE];
			int count;
			while ((count = ins.read(buf)) != -1) {
				os.write(buf, 0, count);
			}
			os.close();
			ins.close();
			temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Decodes the file, halved until its longer side is no more than twice the size. */
	private Bitmap decode(String sLocal) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sLocal, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Doubles the sample size while the halved result would still be at least mImageSize: with
		// a 2000-pixel side and size 480, the size goes 1 to 2 (1000) to 4 (500) and stops, since
		// 250 is below 480. A size of 0 or less decodes at full size.
		while (mImageSize > 0 && longest / (options.inSampleSize * 2) >= mImageSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(sLocal, options);
	}
}
