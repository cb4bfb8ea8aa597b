/*
 * Settings for an image cache: a disk directory, which is the given name as it stands, and a
 * memory budget in bytes that is 4 MB unless it is set as a share of the maximum heap.
 */
package com.Xt.cangmangeCartoon.Cache;

import android.content.Context;

/** Where the pages are kept: on disk under a directory, and a share of the heap in memory. */
public class ImageCache {

	public static class ImageCacheParams {
		public String diskCacheDir;
		public int memCacheSize = 1024 * 1024 * 4;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = uniqueName;
		}

		/** Sets the memory cache to this share (0.05 to 0.8) of the heap the app may use. */
		public void setMemCacheSizePercent(Context context, float percent) {
			// For example, 0.25 of a 64 MB heap limit gives 16777216 bytes.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
