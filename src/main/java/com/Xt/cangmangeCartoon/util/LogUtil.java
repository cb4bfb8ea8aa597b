/*
 * Sends debug messages under one fixed tag; a null message is logged as "null".
 */
package com.Xt.cangmangeCartoon.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "cangmangeCartoon";

	public static void Log(String sMsg) {
		Log.d(TAG, String.valueOf(sMsg));
	}
}
