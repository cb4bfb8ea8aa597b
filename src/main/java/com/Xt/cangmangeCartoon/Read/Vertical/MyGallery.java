/*
 * A Gallery that moves exactly one item per fling, however fast the finger went, by turning the
 * fling into a single directional key press.
 */
package com.Xt.cangmangeCartoon.Read.Vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/** Read1's gallery: one page per fling, as a reader turns pages. */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX acts like the left key (previous item); zero or negative acts like
		// the right key. Gallery's own fling is never called, so there is no momentum scroll.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
