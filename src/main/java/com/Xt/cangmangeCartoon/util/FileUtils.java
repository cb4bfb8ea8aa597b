/*
 * Saves and loads one object per file name in the app's private files using Java serialization,
 * and forwards byte-array serialization to CommonUtil. A failed save is printed and ignored. A
 * failed load, like a missing file, returns null, so callers can't tell the two apart.
 */
package com.Xt.cangmangeCartoon.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps an object in a private file of the app. */
public class FileUtils {

	public static void saveSerial2Local(Context cContext, Object obj, String sFileName) {
		try {
			// MODE_PRIVATE overwrites the file on each save; the object must be Serializable, or
			// the save is only printed.
			ObjectOutputStream oos = new ObjectOutputStream(cContext.openFileOutput(sFileName, Context.MODE_PRIVATE));
			oos.writeObject(obj);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The saved object, or null when there is none. */
	public static Object readSerial2Local(Context cContext, String sFileName) {
		if (!cContext.getFileStreamPath(sFileName).exists()) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(cContext.openFileInput(sFileName));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] serializableObject(Object obj) {
		return CommonUtil.serializableObject(obj);
	}

	public static Object unSerializableObject(byte[] bytes) {
		return CommonUtil.unSerializableObject(bytes);
	}
}
