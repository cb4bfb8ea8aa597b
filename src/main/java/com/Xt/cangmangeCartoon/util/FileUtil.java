/*
 * Static helpers on string paths. Failures in reading, writing, unzipping and copying are printed
 * and swallowed, so callers learn of them only through a null result or a missing file. Parent
 * directories are created before each write, and copy closes both streams it is given.
 */
package com.Xt.cangmangeCartoon.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** File-system helpers: SD card, text files, listing, unzip, move and delete. */
public class FileUtil {

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The SD card's root, or "" when there is none. */
	public static String getSDPath() {
		if (!ExistSDCard()) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The app's private files directory. */
	public static String AppDir(Context cContext) {
		return cContext.getFilesDir().getAbsolutePath();
	}

	public static boolean FileExist(String sPath) {
		// A null path counts as absent, rather than throwing.
		return sPath != null && new File(sPath).exists();
	}

	/** The whole file as UTF-8 text, or null when it can't be read. */
	public static String ReadFile(String sPath) {
		if (!FileExist(sPath)) {
			return null;
		}
		try {
			InputStream ins = new FileInputStream(sPath);
			// The buffer is sized from the file's length at this moment; if fewer bytes arrive,
			// only pos bytes are decoded.
			byte[] data = new byte[(int) new File(sPath).length()];
			int pos = 0, count;
			// read may return fewer bytes than asked for, so the loop runs until the buffer is
			// full or the file ends.
			while (pos < data.length && (count = ins.read(data, pos, data.length - pos)) != -1) {
				pos += count;
			}
			ins.close();
			// An empty file gives an empty string, not null.
			return new String(data, 0, pos, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void WriteFile(String sPath, String sData) {
		try {
			File file = new File(sPath);
			// A bare file name has no parent, so mkdirs is skipped.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream os = new FileOutputStream(file);
			// Replaces any existing content rather than appending.
			os.write(sData.getBytes("UTF-8"));
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Paths of the files under sDir whose names end with sSuffix. */
	public static List<String> GetFiles(String sDir, String sSuffix, boolean bRecursive) {
		List<String> list = new ArrayList<String>();
		// listFiles gives null for a missing path or a plain file, and the result is then an empty
		// list.
		File[] files = new File(sDir).listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (bRecursive) {
					// Sub-results are appended in listing order. A suffix of "" matches every
					// file, since endsWith("") is true.
					list.addAll(GetFiles(file.getAbsolutePath(), sSuffix, true));
				}
			} else if (file.getName().endsWith(sSuffix)) {
				list.add(file.getAbsolutePath());
			}
		}
		return list;
	}

	public static void Unzip(String sZipFile, String sDestDir) {
		try {
			ZipFile zip = new ZipFile(sZipFile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(sDestDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A zip may omit directory entries, so each file's parent directory is created as
				// well.
				out.getParentFile().mkdirs();
				copy(zip.getInputStream(entry), new FileOutputStream(out));
			}
			zip.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void MoveFile(String sFrom, String sTo) {
		File from = new File(sFrom);
		File to = new File(sTo);
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		// Removes the destination first, so that the rename or the copy replaces an existing file.
		to.delete();
		// Rename fails across file systems (for example, internal storage to SD card), so copy
		// then delete is the fallback.
		if (from.renameTo(to)) {
			return;
		}
		try {
			copy(new FileInputStream(from), new FileOutputStream(to));
			from.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void DeleteFile(String sPath) {
		if (sPath != null) {
			new File(sPath).delete();
		}
	}

	public static void DeleteDir(String sPath) {
		// Depth-first: children are removed before their directory, since a non-empty directory
		// can't be deleted.
		File[] files = new File(sPath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					DeleteDir(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
		new File(sPath).delete();
	}

	/**
	 * Closes both streams itself, so callers pass fresh streams and don't touch them afterwards.
	 */
	private static void copy(InputStream ins, OutputStream os) throws IOException {
		byte[] buf = new byte[8192];
		int count;
		while ((count = ins.read(buf)) != -1) {
			os.write(buf, 0, count);
		}
		ins.close();
		os.close();
	}
}
