/*
 * Debounces clicks with one static timestamp shared by all callers; the first call is never fast,
 * because the stamp starts at 0.
 */
package com.Xt.cangmangeCartoon;

public class Utils {
	private static long lastClickTime;

	/** True for a click that comes within half a second of the one before. */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean bFast = time - lastClickTime < 500;
		lastClickTime = time;
		return bFast;
	}
}
