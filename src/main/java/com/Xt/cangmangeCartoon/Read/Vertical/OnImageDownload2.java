/*
 * Callback through which a finished download returns its bitmap and target ImageView.
 */
package com.Xt.cangmangeCartoon.Read.Vertical;

import android.graphics.Bitmap;
import android.widget.ImageView;

// 定义回调接口
public interface OnImageDownload2 {
	abstract void onDownloadSucc(Bitmap bm, ImageView img);
}
