/*
 * A plain ImageView subclass with only the inflation constructor, so layouts can name it in XML.
 */
package com.Xt.cangmangeCartoon.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The comment screen's input image (Mark_input). */
public class ImageViewCareIME extends ImageView {

	public ImageViewCareIME(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
