/*
 * A ListView that zooms its drawing with a pinch, pans sideways while zoomed and toggles a reading
 * menu on taps. onTouchEvent tracks down, move and up state and passes every event to the
 * ScaleGestureDetector. The detector's ScaleListener updates mScaleFactor, and onDraw then scales
 * about the last multi-touch point before applying the pan. canClick tells callers whether the
 * last gesture was a still tap at normal zoom.
 */
package com.Xt.cangmangeCartoon.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ListView;

import com.Xt.cangmangeCartoon.MainActivity;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;

public class ScaleListView extends ListView {
	
	

	private float mScaleFactor = 1.f;
	private ScaleGestureDetector mScaleDetector;
	private float x = 0;
	private float y = 0;
	private float startx = 0;
	private float starty = 0;
	private boolean canClick = true;
	private float xtranslation = 0;
	// The pan at the last down, which a new drag continues from.
	private float xdowntranslation = 0;

	public ScaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());
	}

	/**
	 * Down point inside the middle band, used to tell a menu tap from a drag.
	 */
	int m_x = 0;
	int m_y = 0;

	private boolean isMenuTouch = false;
	private boolean isMenu = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {


		System.out.println("ListView:" + event.getX() + "：" + event.getY());

		float x = event.getX();
		float y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startx = event.getX();
			starty = event.getY();
			xdowntranslation = xtranslation;
			// Only a down in the middle half of the screen can become a menu tap: with
			// screenHeight 800 that is 200 < y < 600.
			if (y > MainActivity.screenHeight * 1 / 4  && y < MainActivity.screenHeight * 3 / 4 ) {
				isMenuTouch = true;
				m_x = (int) x;
				m_y = (int) y;
			}

			// While the menu is shown, a down below the top 65 px dismisses it in whichever of the
			// two detail activities has an instance.
			if (isMenu && y > 65 ) {
				if (ImageDetailActivity2.IntentManger() != null)
					ImageDetailActivity2.IntentManger().view.DemissMenu();
				if (ImageDetailActivity3.IntentManger() != null)
					ImageDetailActivity3.IntentManger().view.DemissMenu();
			}
		}

		// With more than one pointer, the touch point becomes the pivot that onDraw scales about.
		if (event.getPointerCount() > 1) {
			this.y = event.getY();
			this.x = event.getX();
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {


				// Clearing isMenuTouch here keeps the same tap that dismissed the menu from
				// showing it again just below.
				if (isMenu && y > 65 ) {
					isMenu = false;
					isMenuTouch = false;
				}
				if (isMenuTouch) {
					isMenuTouch = false;
					isMenu = true;
					if (ImageDetailActivity2.IntentManger() != null)
						ImageDetailActivity2.IntentManger().view.ShowMenu();
					if (ImageDetailActivity3.IntentManger() != null)
						ImageDetailActivity3.IntentManger().view.ShowMenu();
				}

				// Equality is exact, so a move of even one pixel, or any zoom, makes the gesture
				// not count as a click.
				if (event.getX() - startx == 0 && event.getY() - starty == 0
						&& mScaleFactor == 1.0) {
					canClick = true;
				}else {
					canClick = false;
				}

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// A squared distance over 200 on either axis, about 14 px, turns a possible menu
				// tap into a drag.
				if ((m_x - x) * (m_x - x) > 200
						|| (m_y - y) * (m_y - y) > 200) {
					isMenuTouch = false;
				}
				// Horizontal pan applies only while zoomed in, and goes on from the pan before.
				if (mScaleFactor > 1.0) {
					// The pan goes on from the pan at the last down: with a previous pan of 30, a
					// down at x=100 and a move to 160, the pan becomes 90.
					xtranslation = xdowntranslation + event.getX() - startx;
				} else {
					xtranslation = 0;
				}
			}

		}

		mScaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.scale(mScaleFactor, mScaleFactor, this.x, this.y);
		canvas.translate(xtranslation, 0);
		super.onDraw(canvas);
	}

	public boolean canClick() {
		return canClick;
	}



	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
			canClick = false;
			mScaleFactor *= scaleGestureDetector.getScaleFactor();
			// The product is clamped to 0.1 to 5, and anything at or below 1 then snaps to 1, so
			// the working range is 1 to 5 and clicks are allowed again at 1.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
			if (mScaleFactor <= 1.0) {
				mScaleFactor = 1.0f;
				canClick = true;
			}
			invalidate();
			return true;
		}
	}
}
