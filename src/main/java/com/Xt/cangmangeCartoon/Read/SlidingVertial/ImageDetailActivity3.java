/*
 * Sets up vertical page reading in the same way as the horizontal screen, with three differences.
 * It sets reading mode 2, shows an ImageListFragment2, and skips the picture request when the
 * "other" flag equals "is_true". It reads the brief item, detail item, flag and start page from
 * the intent extras. It reuses a fragment already registered under the tag and keeps the newest
 * instance in a static field for IntentManger. Results from launched activities become a page jump
 * or a page change, and each result is printed with its request code.
 */
package com.Xt.cangmangeCartoon.Read.SlidingVertial;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

/**
 * 上下翻页
 */
public class ImageDetailActivity3 extends FragmentActivity {
	private DetailItem m_DetailItem;
	private BriefItem m_BriefItem;
	private int firstNo;
	public ImageListFragment2 view;
	private static ImageDetailActivity3 instance3;

	public static ImageDetailActivity3 IntentManger() {
		return instance3;
	}

	private static final String TAG = "ImageList";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ConstantsUtil.READING_MODE = 2;
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		m_BriefItem = (BriefItem) bundle.getSerializable("brief_item");
		m_DetailItem = (DetailItem) bundle.getSerializable("detail_item");
		// Null becomes an empty string, which lets the equals check below run without a null test.
		ConstantsUtil.isOther = (String) bundle.getSerializable("other");
		if (ConstantsUtil.isOther == null) {
			ConstantsUtil.isOther = "";
		}
		firstNo = bundle.getInt("set_page");
		// A missing "set_page" reads as 0 and is treated as page 1.
		if (firstNo == 0) {
			firstNo = 1;
		}
		// Pictures are requested only when the list is empty and the item is not flagged
		// "is_true".
		if (m_DetailItem.m_lPictures.size() == 0&&!ConstantsUtil.isOther.equals("is_true")) {
			DataManager.getInstance(this).GetPictureData(m_DetailItem);
		}
		super.onCreate(savedInstanceState);
		// The static reference always points to the latest instance created.
		instance3 = this;
		FragmentManager fm = getSupportFragmentManager();
		// 判断界面是否已经打开
		Fragment fragment = fm.findFragmentByTag(TAG);
		// view is the new fragment, or the one restored under TAG.
		if (fragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			view = new ImageListFragment2(m_BriefItem, m_DetailItem, firstNo);
			// The tag lets findFragmentByTag locate this fragment on a later onCreate, so a second
			// copy is not added.
			ft.add(android.R.id.content, view, TAG);
			ft.commit();
		} else {
			view = (ImageListFragment2) fragment;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else {
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				}
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode:" + requestCode + ".....resultCode" + resultCode);
		switch (resultCode) {
		case RESULT_OK:
			// The returned page counts from 1 (default 1), so page 3 becomes index 2.
			view.SetJumpViewData(data.getIntExtra("set_page", 1) - 1);
			break;
		// Code 10 calls ChangePage(false) and code 12 calls ChangePage(true); the horizontal
		// screen uses 11 in place of 10.
		case 10:
			view.ChangePage(false);
			break;
		case 12:
			view.ChangePage(true);
			break;

		}
	}
}
