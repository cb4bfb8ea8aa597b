/*
 * Builds cache file paths by putting the URL's hash code, as a decimal string, under a "Joke"
 * folder inside a directory chosen by CommonUtil.
 */
package com.Xt.cangmangeCartoon.util.cache;

import android.content.Context;

import com.Xt.cangmangeCartoon.MainActivity;
import com.Xt.cangmangeCartoon.util.CommonUtil;

public class FileCache extends AbstractFileCache {

	public FileCache(Context context) {
		super(context);
	}

	@Override
	public String getSavePath(String url) {
		// The hash code may be negative, giving names such as "-1234".
		String filename = String.valueOf(url.hashCode());
		String path = getCacheDir() + filename;
		return path;
	}

	@Override
	public String getCacheDir() {
		return CommonUtil.getSuitableDir(MainActivity.getInstance()) + "/"
				+ "Joke" + "/";
	}

}
