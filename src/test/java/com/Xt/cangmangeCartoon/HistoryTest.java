/*
 * Reads two chapters of the first recommended comic and collects the first, so history holds one
 * comic with two chapters while the collection holds only the first. It then checks the favourites
 * search box, the history list and HistoryDetaiActivity, where rows resume in the reader or are
 * deleted. Deleting a history chapter removes its folder unless the chapter is collected.
 * FavoriteDetaiActivity is started by hand with its extras to delete the collected chapter.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Reading history under Favourites: the chapters read are listed, a history comic's chapters
 * resume in the reader and are deleted; and the collection's own detail screen deletes chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void historyAndCollectionDetail() throws Exception {
		MainActivity main = App.main();
		App.findAll(main.recommend.toView(), R.id.image1).get(0).performClick();
		ImageDetailActivity reader = Robolectric.buildActivity(ImageDetailActivity.class, App.waitForStart()).setup().get();
		App.settle(1000);
		// Collecting before moving on leaves only the first chapter in the collection. The next
		// chapter is then read, so history gets two.
		reader.findViewById(R.id.tran_collect_btn).performClick();
		reader.findViewById(R.id.tran_n).performClick();
		App.settle(1000);

		main.findViewById(R.id.btn3).performClick();
		View favourites = main.favorite.toView();
		// the tab's search box refuses an empty word and opens the results of a typed one
		App.tap(favourites.findViewById(R.id.serch_btn));
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) favourites.findViewById(R.id.input_edit)).setText("海边");
		App.tap(favourites.findViewById(R.id.serch_btn));
		Intent results = App.waitForStart();
		assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("海边", results.getStringExtra("keyword"));
		App.tap(favourites.findViewById(R.id.favorite_collect_history));
		// The history list lives in the favourites' historyLayout, not in the favourites view
		// itself.
		ListView history = (ListView) main.favorite.historyLayout.toView().findViewById(R.id.collect_list);
		assertEquals(1, history.getAdapter().getCount());
		history.getAdapter().getView(0, null, history).performClick();
		Intent start = App.waitForStart();
		assertEquals(HistoryDetaiActivity.class.getName(), start.getComponent().getClassName());
		HistoryDetaiActivity detail = Robolectric.buildActivity(HistoryDetaiActivity.class, start).setup().get();
		ListView chapters = (ListView) detail.findViewById(R.id.collect_list);
		assertEquals(2, chapters.getAdapter().getCount());
		// Row 1 is the second chapter read, and the reader is started with "from_history" set to
		// the string "1".
		chapters.getAdapter().getView(1, null, chapters).performClick();
		Intent resume = App.waitForStart();
		assertEquals("1", resume.getStringExtra("from_history"));
		assertTrue(detail.isFinishing());

		// a chapter's files go with its history, unless the chapter is collected (101 or 102)
		int mine = DataManager.getInstance(main).GetCollection().get(0).m_lDetailItem.get(0).m_iDetailId;
		// Chapter folders sit at the storage directory plus "/1/1/" and the detail id.
		File kept = new File(CommonUtil.getSuitableDir(main) + "/1/1/" + mine);
		// The ids are 101 and 102, so 203 minus one gives the other: with mine = 101, read = 102.
		File read = new File(CommonUtil.getSuitableDir(main) + "/1/1/" + (203 - mine));
		// The folders are made beforehand so that the delete's effect on each can be seen.
		read.mkdirs();
		kept.mkdirs();
		// Rebuilt because the resumed chapter left the previous instance finishing.
		detail = Robolectric.buildActivity(HistoryDetaiActivity.class, start).setup().get();
		chapters = (ListView) detail.findViewById(R.id.collect_list);
		// Row 0 is used twice because the first delete shifts the remaining chapter up. Deleting
		// the last one also finishes the screen and empties the history list.
		chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.delete_btn).performClick();
		assertEquals(1, DataManager.getInstance(main).GetHistory().get(0).m_lDetailItem.size());
		chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.delete_btn).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, history.getAdapter().getCount());
		// Only the folder of the chapter that is not collected is removed.
		assertTrue(!read.exists() && kept.exists());

		// the collection's detail screen, started with its extras, deletes a collected chapter
		Intent collected = new Intent(main, FavoriteDetaiActivity.class);
		collected.putExtra("favoritedate", DataManager.getInstance(main).GetCollection().get(0));
		// The record, type 1 and index 0 are the extras this screen is started with.
		collected.putExtra("type", 1);
		collected.putExtra("index", 0);
		FavoriteDetaiActivity favourite = Robolectric.buildActivity(FavoriteDetaiActivity.class, App.parcelled(collected)).setup().get();
		ListView rows = (ListView) favourite.findViewById(R.id.collect_list);
		assertEquals(1, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_btn).performClick();
		// Deleting the only chapter of the record removes the record itself, leaving the
		// collection empty, and the screen finishes.
		assertEquals(0, DataManager.getInstance(main).GetCollection().size());
		assertTrue(favourite.isFinishing());
	}
}
