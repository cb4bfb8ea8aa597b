/*
 * Sets up horizontal page reading: it reads the brief item, detail item, "other" flag and start
 * page from the launching intent's extras, and sets the global reading mode to 1. If the detail
 * item has no pictures, it requests them through DataManager. It then shows an ImageListFragment
 * in the content view, or reuses the one already registered under the tag. The newest instance is
 * kept in a static field that IntentManger returns. Results from activities this screen launched
 * are passed to the fragment as a page jump or a page change.
 */
package com.Xt.cangmangeCartoon.Read.NewHorizontal;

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
 * 左右翻页
 */
public class ImageDetailActivity2 extends FragmentActivity {
	private DetailItem m_DetailItem;
	private BriefItem m_BriefItem;
	private int firstNo;
	public ImageListFragment view;
	private static ImageDetailActivity2 instance2;
	public static ImageDetailActivity2 IntentManger() {
		return instance2;
	}

	private static final String TAG = "ImageList";

	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Mode 1 marks horizontal paging; ImageDetailActivity3 sets 2.
		ConstantsUtil.READING_MODE=1;
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		m_BriefItem = (BriefItem) bundle.getSerializable("brief_item");
		m_DetailItem = (DetailItem) bundle.getSerializable("detail_item");
		ConstantsUtil.isOther = (String) bundle.getSerializable("other");
		// Null is replaced with an empty string, so ConstantsUtil.isOther is never null after this
		// method.
		if(ConstantsUtil.isOther == null){
			ConstantsUtil.isOther = "";
		}
		firstNo = bundle.getInt("set_page");
		// getInt returns 0 when "set_page" is missing, so 0 is treated as page 1 and pages count
		// from 1.
		if (firstNo == 0) {
			firstNo = 1;
		}

		if (m_DetailItem.m_lPictures.size() == 0) {
			DataManager.getInstance(this).GetPictureData(m_DetailItem);
		}
		super.onCreate(savedInstanceState);
		// Each new instance overwrites the static reference, so IntentManger returns the most
		// recently created one.
		instance2 = this;
	 

		FragmentManager fm = getSupportFragmentManager();
		// 判断界面是否已经打开
		Fragment fragment = fm.findFragmentByTag(TAG);
		// view is the new fragment, or the one restored under TAG.
		if (fragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			view = new ImageListFragment(m_BriefItem, m_DetailItem, firstNo);
			// Adding under TAG is what lets the findFragmentByTag lookup above find this fragment
			// on a later onCreate, so a second one is not added.
			ft.add(android.R.id.content, view, TAG);
			ft.commit();
		} else {
			view = (ImageListFragment) fragment;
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
		switch (resultCode) {
		case RESULT_OK:
			// The returned page counts from 1 (default 1), so subtracting 1 gives a 0-based index:
			// page 5 becomes 4.
			view.SetJumpViewData(data.getIntExtra("set_page", 1) - 1);
			break;
		// Result codes 11 and 12 call ChangePage(false) and ChangePage(true); the vertical screen
		// uses 10 in place of 11.
		case 11:
			view.ChangePage(false);
			break;
		case 12:
			view.ChangePage(true);
			break;
		}
	}
}
