/*
 * Runs the pager reader, ImageDetailActivity, in one test from the intent that a recommend tile
 * starts. It checks the state_text label, DataManager's history and collection, the static
 * DownloadManager.downloads list and the intents started by each control. Jump_Activity and
 * ReadModeDialog are built from the intents that clicks start, and their results are passed back
 * with receiveResult. The swipe helper feeds raw touch events to the decor view, so the pager's
 * own gesture handling decides the page or chapter change.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.Read.ReadModeDialog;
import com.Xt.cangmangeCartoon.mozillaonline.providers.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The pager reader, started with a chapter as the recommend page starts it: its pages, history,
 * collect, download, next chapter, jump, the chapter list and the switch to the list reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/** A quick horizontal swipe across the reader's window from x = from to x = to. */
	private static void swipe(Activity reader, int from, int to) {
		// Touches go to the decor view so that they travel down the whole view tree to the pager.
		View window = reader.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 200, 0));
		// The move lands halfway, so a swipe from 100 to 300 passes x = 200, and all three events
		// stay at y = 200.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
		// The whole gesture lasts 32 ms, which keeps the swipe quick.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 32, MotionEvent.ACTION_UP, to, 200, 0));
	}

	@Test
	public void pagerReader() throws Exception {
		MainActivity main = App.main();
		App.findAll(main.recommend.toView(), R.id.image1).get(0).performClick();
		Intent start = App.waitForStart();
		ImageDetailActivity reader = Robolectric.buildActivity(ImageDetailActivity.class, start).setup().get();
		App.settle(2000);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable());
		assertTrue(((TextView) reader.findViewById(R.id.state_text)).getText().toString().contains("第1话"));
		assertEquals("第1话", DataManager.getInstance(reader).GetHistory().get(0).m_lDetailItem.get(0).m_sTitle);

		// a quick swipe right on page 1 of the first chapter leaves the reader on it: 跳页 and
		// 收藏 still take it
		swipe(reader, 100, 300);
		// The swipe from 100 to 300 moves right, toward the previous page, while page 1 of the
		// first chapter is shown.
		App.settle(500);
		assertTrue(((TextView) reader.findViewById(R.id.state_text)).getText().toString().contains("第1话"));
		reader.findViewById(R.id.jump).performClick();
		// The jump screen is given totalpage 3, the page count of the current chapter.
		assertEquals(3, App.waitForStart().getIntExtra("totalpage", 0));
		reader.findViewById(R.id.tran_collect_btn).performClick();
		App.settle(500);
		// The collected entry's first chapter is 101, the chapter being read.
		assertEquals(101, DataManager.getInstance(reader).GetCollection().get(0).m_lDetailItem.get(0).m_iDetailId);
		// The count is read before the click because DownloadManager.downloads is static and may
		// already hold entries from earlier tests in the same JVM.
		int downloads = DownloadManager.downloads.size();
		reader.findViewById(R.id.tran_download_btn).performClick();
		assertEquals(downloads + 1, DownloadManager.downloads.size());

		// the next chapter, preloaded, replaces the pages
		reader.findViewById(R.id.tran_n).performClick();
		// Only state_text and the history are checked after the wait, not the pager's page count.
		App.settle(1500);
		assertTrue(((TextView) reader.findViewById(R.id.state_text)).getText().toString().contains("第2话"));
		// The comic's history entry now lists two chapters.
		assertEquals(2, DataManager.getInstance(reader).GetHistory().get(0).m_lDetailItem.size());

		// jump to the last page
		reader.findViewById(R.id.jump).performClick();
		// Progress 2 on the seek bar is the zero-based last page of 3, and ok returns it with
		// RESULT_OK.
		Intent jumpIntent = App.waitForStart();
		Jump_Activity jump = Robolectric.buildActivity(Jump_Activity.class, jumpIntent).setup().get();
		((SeekBar) jump.findViewById(R.id.pageseekBar)).setProgress(2);
		App.tap(jump.findViewById(R.id.ok));
		Shadows.shadowOf(reader).receiveResult(jumpIntent, Activity.RESULT_OK, Shadows.shadowOf(jump).getResultIntent());
		// The reader moves the pager to item 2 from the returned intent.
		assertEquals(2, pager.getCurrentItem());

		// the mode dialog's "默认" switches to the list reader at the same page
		reader.findViewById(R.id.tran_h_v).performClick();
		Intent modeIntent = App.waitForStart();
		ReadModeDialog dialog = Robolectric.buildActivity(ReadModeDialog.class, modeIntent).setup().get();
		App.tap(dialog.findViewById(R.id.check_layout_h));
		App.tap(dialog.findViewById(R.id.ok_btn));
		// The dialog gives code 10 for check_layout_h, and the reader reacts to that code.
		assertEquals(10, Shadows.shadowOf(dialog).getResultCode());
		Shadows.shadowOf(reader).receiveResult(modeIntent, 10, Shadows.shadowOf(dialog).getResultIntent());
		Intent listReader = App.waitForStart();
		assertEquals(ImageDetailActivity2.class.getName(), listReader.getComponent().getClassName());
		// set_page is 3 when the pager item is 2, so the list reader counts pages from 1.
		// detail_item is 102 because the reader had moved on to 第2话.
		assertEquals(3, listReader.getIntExtra("set_page", 0));
		assertEquals(102, ((DetailItem) listReader.getSerializableExtra("detail_item")).m_iDetailId);
		// The pager reader finishes itself once the list reader has been started.
		assertTrue(reader.isFinishing());

		// the chapter list opens the comic's detail screen
		reader = Robolectric.buildActivity(ImageDetailActivity.class, start).setup().get();
		// A new reader built from the original intent starts again at chapter 101, and golist
		// passes that chapter to CategoryDetailActivity.
		reader.findViewById(R.id.golist).performClick();
		Intent list = App.waitForStart();
		assertEquals(CategoryDetailActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(101, ((DetailItem) list.getSerializableExtra("detail_item")).m_iDetailId);
		// a quick swipe past the last page opens the next chapter
		App.settle(1500);
		((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(2, false);
		// With the pager already on item 2 and no animation, the swipe from 300 to 100 goes past
		// the last page and opens the next chapter.
		swipe(reader, 300, 100);
		App.settle(500);
		assertTrue(((TextView) reader.findViewById(R.id.state_text)).getText().toString().contains("第2话"));
	}
}
