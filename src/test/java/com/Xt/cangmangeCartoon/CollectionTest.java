/*
 * Drives the app under Robolectric from the recommend page into one comic's detail screen, and
 * asserts what each tap leaves behind. Several steps lean on state outside the activities: the
 * static LoadingActivity.USERINFO that pays for a comic, DataManager's collection that the
 * favourites tab reads, and the intent `start` that opened the detail screen. That intent is kept
 * so the detail screen can be rebuilt once the reader has finished it, and so the favourites
 * screens can be checked to open the same comic. The steps must run in order, since each relies on
 * the purchases, screens and collections the previous ones left.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A comic's detail screen, opened from the hot list: its chapters page by page in both orders, a
 * chapter into the reader, collecting chapters, another website's catalog in restricted mode; and
 * the favourites' collection opening the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	/**
	 * Asks the adapter for a fresh view at the position, with no view to recycle, so the title
	 * read comes from the adapter's data rather than from whatever the grid has laid out.
	 */
	private static String chapter(GridView grid, int position) {
		return ((Button) grid.getAdapter().getView(position, null, grid).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void comicDetail() throws Exception {
		MainActivity main = App.main();
		View page = main.recommend.toView();
		// a paid comic of the hot list is bought once, then opens
		page.findViewById(R.id.btn_hotcartoon).performClick();
		ListView hot = (ListView) page.findViewById(R.id.recom_hotcartoon_list);
		// Adding the header count makes the index count data rows only, so 2 is the third comic.
		View paid = hot.getAdapter().getView(hot.getHeaderViewsCount() + 2, null, hot); // 古堡谜案, 5 coins
		// Status 1 and a balance of exactly the price let the purchase go through and leave 5 - 5
		// = 0, which the assertion below checks.
		LoadingActivity.USERINFO.status = 1;
		LoadingActivity.USERINFO.balance = 5;
		paid.performClick();
		// The purchase waits on a confirmation dialog, and its positive button is what spends the
		// coins.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(100);
		assertEquals(0, LoadingActivity.USERINFO.balance);
		assertEquals("已购买", ((TextView) paid.findViewById(R.id.wa_coin)).getText());
		// Once bought, the same row opens the comic instead of offering the purchase again.
		paid.performClick();
		assertEquals(CategoryDetailActivity.class.getName(), App.waitForStart().getComponent().getClassName());

		page.findViewById(R.id.btn_catehory).performClick();
		GridView categories = (GridView) page.findViewById(R.id.recom_category_grid);
		categories.getAdapter().getView(0, null, categories).performClick(); // 翔通原创
		App.settle(1000);
		ListView list = (ListView) page.findViewById(R.id.usalist);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		// Kept, because the detail screen is rebuilt from it after the reader finishes it, and its
		// "briefdate" extra identifies the comic later.
		Intent start = App.waitForStart();
		CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, start).setup().get();
		GridView online = (GridView) detail.findViewById(R.id.tab_online_category_grid);
		// The online tab pages chapters twenty at a time. The second page below holds 25 - 20 = 5
		// chapters starting at 第21话, and with no third page its next button is disabled.
		assertEquals(20, online.getAdapter().getCount());
		assertEquals("第1话", chapter(online, 0));
		detail.findViewById(R.id.tab_online_next_btn).performClick();
		App.settle(1000);
		assertEquals(5, online.getAdapter().getCount());
		assertEquals("第21话", chapter(online, 0));
		assertTrue(!detail.findViewById(R.id.tab_online_next_btn).isEnabled());
		// Sorting reverses the order within the whole list, so the first cell shows the last
		// chapter, 第25话.
		detail.findViewById(R.id.tab_online_sort_btn).performClick();
		App.settle(1000);
		assertEquals("第25话", chapter(online, 0));

		// a chapter opens the reader and closes the detail screen
		online.getAdapter().getView(1, null, online).findViewById(R.id.title).performClick();
		Intent reader = App.waitForStart();
		assertEquals(ImageDetailActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(1024, ((DetailItem) reader.getSerializableExtra("detail_item")).m_iDetailId);
		assertTrue(detail.isFinishing());

		// collecting two chapters shows them under the detail's offline tab and in favourites
		detail = Robolectric.buildActivity(CategoryDetailActivity.class, start).setup().get();
		detail.findViewById(R.id.collect_btn_new).performClick();
		// The collect screen is built from the intent that the collect button started.
		CategoryCollectActivity collect = Robolectric.buildActivity(CategoryCollectActivity.class, App.waitForStart()).setup().get();
		GridView choices = (GridView) collect.findViewById(R.id.category_collect_grid);
		choices.getAdapter().getView(0, null, choices).findViewById(R.id.title).performClick();
		choices.getAdapter().getView(1, null, choices).findViewById(R.id.title).performClick();
		collect.findViewById(R.id.download_ok).performClick();
		GridView offline = (GridView) detail.findViewById(R.id.tab_offline_category_grid);
		assertEquals(2, offline.getAdapter().getCount());
		// Both chapters go into one record for the comic, which is why the favourites list below
		// counts a single row.
		assertEquals(2, DataManager.getInstance(main).GetCollection().get(0).m_lDetailItem.size());
		ListView collection = (ListView) main.favorite.toView().findViewById(R.id.collect_list);
		assertEquals(1, collection.getAdapter().getCount());
		// the collection, as a list and as a grid, opens the comic's detail screen again
		collection.getAdapter().getView(0, null, collection).performClick();
		// Matching "briefdate" with the intent that first opened the detail screen shows that the
		// same comic is opened again.
		assertEquals(start.getSerializableExtra("briefdate"), App.waitForStart().getSerializableExtra("briefdate"));
		main.favorite.toView().findViewById(R.id.favorite_collect_gridview).performClick();
		// After the grid button is tapped, the grid is the first child of the collect layout.
		GridView grid = (GridView) ((android.view.ViewGroup) main.favorite.toView().findViewById(R.id.favorite_collect_layout)).getChildAt(0);
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(start.getSerializableExtra("briefdate"), App.waitForStart().getSerializableExtra("briefdate"));

		// another website's catalog opens the reader in restricted mode
		ListView websites = (ListView) detail.findViewById(R.id.tab_other_resource_list);
		assertEquals(1, websites.getAdapter().getCount());
		websites.getAdapter().getView(0, null, websites).performClick();
		App.settle(1000);
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, App.waitForStart()).setup().get();
		ListView entries = (ListView) catalog.findViewById(R.id.catalog_layout_list);
		assertEquals(3, entries.getAdapter().getCount());
		// The tap has to land on the row's inner item layout, not on the row view itself.
		entries.getAdapter().getView(0, null, entries).findViewById(R.id.cataloglist_item_layout).performClick();
		Intent restricted = App.waitForStart();
		// Restricted mode is flagged by the string extra "other". The three pictures are the
		// catalog entry's own, and the referer constant is set to that website for the reader's
		// requests.
		assertEquals("is_true", restricted.getStringExtra("other"));
		assertEquals(3, ((DetailItem) restricted.getSerializableExtra("detail_item")).m_lPictures.size());
		assertEquals("http://site10.example/", ConstantsUtil.IS_NEED_REFERER);
	}
}
