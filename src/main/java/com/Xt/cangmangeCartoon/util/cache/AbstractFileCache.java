/*
 * getFile makes sure the subclass's cache directory exists and returns a File for the URL's save
 * path, without creating the file itself. The directory step only helps if getSavePath lies inside
 * getCacheDir. The constructor ignores its context.
 */
package com.Xt.cangmangeCartoon.util.cache;

import android.content.Context;

import java.io.File;

/** A directory of cached files, one per URL; the subclass names the directory and the files. */
public abstract class AbstractFileCache {

	public AbstractFileCache(Context context) {
	}

	/** The file of this URL, created with its directory when needed. */
	public File getFile(String url) {
		new File(getCacheDir()).mkdirs();
		return new File(getSavePath(url));
	}

	public abstract String getSavePath(String url);

	public abstract String getCacheDir();
}
