/*
 * Maps any duration onto Toast's two lengths: above 2000 ms gives long; 2000 or less, including 0
 * or negative, gives short.
 */
package com.Xt.cangmangeCartoon.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	/** Shows sText for about iDuration milliseconds (Toast knows a short and a long length). */
	public static void showToast(Context cContext, String sText, int iDuration) {
		Toast.makeText(cContext, sText, iDuration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
