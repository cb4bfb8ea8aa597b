/*
 * Builds the update-reminder notification for PushService through one lazily created shared
 * instance. makeTipsNotification sets the title and text, ties tapping to a PushService start with
 * type pushclick and dismissing to one with type pushremove, and inflates the platform content
 * layout to walk it with recurseGroup. The two recurse methods search a view tree depth first for
 * an ImageView or for a TextView that is not bold.
 */
package com.Xt.cangmangeCartoon.Service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigInteger;

public class PushUi {
	private Context mContext;
	private static PushUi mUiUtilsInstance;

	private PushUi(Context c) {
		mContext= c;
	}

	/**
	 * Synchronized on the class; the first Context is kept and later arguments are ignored.
	 */
	public static PushUi getNetInstance(Context c) {
		synchronized (PushUi.class) {
			if (mUiUtilsInstance == null) {
				mUiUtilsInstance = new PushUi(c);
			}
			return mUiUtilsInstance;
		}
	}
	
	/**
	 * 创建通知条
	 * 
	 * @param id
	 *            通知id，也用作PendingIntent的requestCode
	 * @param resId
	 *            图标资源id
	 * @param title
	 *            标题
	 * @param contentStr
	 *            内容
	 */
	public Notification makeTipsNotification(String id, int resId,
			String title, String contentStr) {
		Notification nf_ad = new Notification(resId, title, System.currentTimeMillis());
		Intent intent = new Intent(mContext,PushService.class);
		intent.setType("pushclick");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		// PushService.onStart branches on this extra.
		intent.putExtra("type","pushclick");
		// The click and delete intents share this request code. They stay distinct PendingIntents
		// only because setType differs, since extras are not compared. The id must be a number;
		// one beyond int range keeps its low 32 bits.
		PendingIntent contentIntent = PendingIntent.getService(mContext,new BigInteger(id).intValue(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
		nf_ad = new Notification.Builder(mContext).setSmallIcon(resId).setTicker(title)
				.setContentTitle(title).setContentText(contentStr).setContentIntent(contentIntent).build();
		// createContentView rebuilds the standard platform layout from the built notification's
		// fields; recoverBuilder needs API 24 or later.
		nf_ad.contentView = Notification.Builder.recoverBuilder(mContext, nf_ad).createContentView();
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Requires contentView, the platform layout filled from the builder.
		View layout = inflater.inflate(nf_ad.contentView.getLayoutId(), null);
		recurseGroup(layout);//遍历通知布局中的ImageView
		// Plain assignment, so this becomes the only flag, replacing any set by build(); defaults
		// likewise becomes sound only.
		nf_ad.flags = Notification.FLAG_AUTO_CANCEL;//激活自动消除
		nf_ad.defaults=Notification.DEFAULT_SOUND;//默认声音
		Intent intent21 = new Intent(mContext,PushService.class);
		intent21.setType("pushremove");
		intent21.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent21.putExtra("type","pushremove");
		PendingIntent contentIntent21 = PendingIntent.getService(mContext,new BigInteger(id).intValue(), intent21,PendingIntent.FLAG_UPDATE_CURRENT);
		// Fires when the user swipes the notification away or clears all.
		nf_ad.deleteIntent=contentIntent21;//激活用户点击×时的事件
		return nf_ad;
	}
	
	/**
	 * Returns v if it is an ImageView; otherwise scans children in order and returns the first
	 * direct ImageView child or, if a ViewGroup child comes first, whatever the search of that
	 * group returns, null included.
	 */
	public ImageView recurseGroup(View v) {
		ImageView bg = null;
		if (v instanceof ImageView) {
			bg = (ImageView) v;
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				if (vg.getChildAt(i) instanceof ImageView) {
					return (ImageView) vg.getChildAt(i);
				} else if (vg.getChildAt(i) instanceof ViewGroup) {
					return recurseGroup((ViewGroup) vg.getChildAt(i));
				}
			}
		}

		return bg;
	}

	/**
	 * 遍历外层TextView，查找非粗体的TextView
	 * 
	 * @param v
	 * @return
	 */
	public TextView recurseGroupTextView(View v) {
		TextView bg;
		if (v instanceof TextView) {
			bg = (TextView) v;
			// Only style BOLD is excluded: BOLD_ITALIC (3) differs from BOLD (1) and counts as
			// non-bold, as does a view with no typeface.
			if (bg.getTypeface() == null || bg.getTypeface().getStyle() != Typeface.BOLD) {
				return (TextView) v;
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				if (vg.getChildAt(i) instanceof TextView) {
					bg = (TextView) vg.getChildAt(i);
					if (bg != null
							&& (bg.getTypeface() == null || bg.getTypeface()
									.getStyle() != Typeface.BOLD)) {
						return (TextView) vg.getChildAt(i);
					}
				} else if (vg.getChildAt(i) instanceof ViewGroup) {
					// A nested group yielding null does not end the scan; the loop moves on to the
					// next child, and null is returned only when the whole tree has no match.
					bg = recurseGroupTextView((ViewGroup) vg.getChildAt(i));
					if (bg != null) {
						return bg;
					}
				}
			}
		}

		return null;
	}
}
