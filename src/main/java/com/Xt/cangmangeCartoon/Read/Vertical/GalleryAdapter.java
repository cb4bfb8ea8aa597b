/*
 * Feeds a list of ImageLink pages to a Gallery, one ImageView per page, each sized to Read1's
 * screen dimensions. getView builds the page's folder from the item's index, brief and detail ids
 * under CommonUtil.getSuitableDir. It decodes the page's local file if one exists. Otherwise it
 * clears the view and asks the downloader to fetch the page URL into that folder, with a callback
 * that fills the view when the download finishes. Either way the bitmap passes through
 * changeScreen, which fits it into a screen-sized bitmap and keeps its aspect ratio.
 */
package com.Xt.cangmangeCartoon.Read.Vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Xt.cangmangeCartoon.Read.ImageLink;
import com.Xt.cangmangeCartoon.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * getView builds one screen-sized ImageView per page.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImageLink> data;
	ImageDownloader2 mDownloader;

	public GalleryAdapter(Context context, ArrayList<ImageLink> data) {
		this.context = context;
		this.data = data;
		// The field has no initializer, so this is always null here and each adapter gets its own
		// downloader, shared by all of its pages.
		if (mDownloader == null) {
			mDownloader = new ImageDownloader2();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ImageLink getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// One screen-sized page: from the chapter's folder, or downloaded into it first.
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imageView.setLayoutParams(new Gallery.LayoutParams(Read1.screenWidth, Read1.screenHeight));
		ImageLink link = data.get(position);
		// Ids 3, 17 and 42 give "<dir>/3/17/42/"; the local file name is appended to this for both
		// reading and downloading.
		String sDir = CommonUtil.getSuitableDir(context) + "/" + link.m_DetailItem.m_iIndexId + "/"
				+ link.m_DetailItem.m_iBriefId + "/" + link.m_DetailItem.m_iDetailId + "/";
		Bitmap bitmap = getBitmapFromFile(context, link.m_pic.m_sLocalName, sDir);
		if (bitmap != null) {
			imageView.setImageBitmap(changeScreen(bitmap, sDir));
		} else {
			// Clearing matters when convertView is reused, so the previous page is not shown while
			// this one downloads.
			imageView.setImageBitmap(null);
			mDownloader.imageDownload(context, link.m_pic.m_sUrl, sDir + link.m_pic.m_sLocalName, imageView,
					new OnImageDownload2() {
						public void onDownloadSucc(Bitmap bm, ImageView img) {
							// The downloaded bitmap is fitted in the same way as a page loaded
							// from disk.
							img.setImageBitmap(changeScreen(bm, ""));
						}
					});
		}
		return imageView;
	}

	/**
	 * Scales the page to fill the screen along one axis and centres it along the other on a blank
	 * ARGB_8888 bitmap of screen size.
	 */
	public Bitmap changeScreen(Bitmap bitmap, String path) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float biliY = (float) Read1.screenHeight / Read1.screenWidth;
		float biliY_pic = (float) height / width;
		// Screen 480x800 has a ratio of 1.667; a 600x1200 page (ratio 2.0) scales to 400x800 at
		// x=40, and a 1000x1000 page scales to 480x480 at y=160.
		if (biliY_pic >= biliY) {
			// 按屏幕高度缩放，水平居中
			float bmpheight = Read1.screenHeight;
			float bmpWidth = width * bmpheight / height;
			int l = Read1.screenWidth / 2 - (int) bmpWidth / 2;
			int t = 0;
			Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, (int) bmpWidth, (int) bmpheight, true);
			Config config = Config.ARGB_8888;
			Bitmap bitmap1 = Bitmap.createBitmap(Read1.screenWidth, Read1.screenHeight, config);
			Canvas canvas = new Canvas(bitmap1);
			canvas.drawBitmap(mBitmap, l, t, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
			canvas.restore();
			return bitmap1;

		} else {
			// 按屏幕宽度缩放，垂直居中
			int l = 0;
			float bmpWidth = Read1.screenWidth;
			float bmpheight = height * bmpWidth / width;
			int t = Read1.screenHeight / 2 - (int) bmpheight / 2;
			Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, (int) bmpWidth, (int) bmpheight, true);
			Config config = Config.ARGB_8888;
			Bitmap bitmap1 = Bitmap.createBitmap(Read1.screenWidth, Read1.screenHeight, config);
			Canvas canvas = new Canvas(bitmap1);
			canvas.drawBitmap(mBitmap, l, t, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
			canvas.restore();
			return bitmap1;
		}
	}

	/**
	 * Stretches the bitmap to exactly the screen size, scaling each axis on its own: 600x1200 on
	 * 480x800 scales by 0.8 and 0.667, which distorts the shape.
	 */
	public Bitmap changeScreen(Bitmap bitmap, int postion ) {
		Matrix matrix;
		Bitmap resizedBitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int screenWidth = Read1.screenWidth;
		int screenHeight = Read1.screenHeight;
		float scaleWidth = ((float) screenWidth) / width;
		float scaleHeight = ((float) screenHeight) / height;
		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
		resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
	
	  /**
	   * Joins Path and filePath with no separator, so Path must end in "/". A null name, a missing
	   * file or a failed decode returns null, which makes getView download the page.
	   */
	  private  Bitmap getBitmapFromFile(Context mActivity, String filePath,String Path) {
	        Bitmap bitmap = null;
	        if (filePath !=  null) {
	            try {
	                File file = new File(Path+filePath);
	                if (file.exists()) {
	                    // 获取相片
	                bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                bitmap = null;
	            }
	        }
	        return bitmap;
	    }
}
