/*
 * Posts a runnable to a view after one 60 fps frame: 1000 / 60 = 16 ms.
 */
package com.Xt.cangmangeCartoon.Zoom;

import android.view.View;

public class Compat
{

	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	// 按约60帧的间隔延时执行
	public static void postOnAnimation(View view, Runnable runnable)
	{
		view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
	}

}
