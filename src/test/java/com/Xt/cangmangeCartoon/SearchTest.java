/*
 * Walks the search flow from the recommend page's search_btn. NewSearchActivity shows the hot
 * words both in a grid and as coloured words packed into the rows of linear_hot, and every search
 * ends in an intent for SearchActivity, which the results helper checks and builds. The result
 * screen then pages, searches again, and opens a reader or a buy dialog by itself. Throughout, it
 * updates the same grid, so one GridView reference is checked from start to end.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.ResultItem;
import com.Xt.cangmangeCartoon.Model.SearchResult;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Search: the hot words, a typed keyword and its pages, a word that finds nothing, a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static SearchActivity results(Intent intent) {
		// The helper fails the test on any other target class before building the activity from
		// the intent.
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** The coloured words, counted over their rows. */
	private static int colouredWords(NewSearchActivity hot) {
		// linear_hot holds one LinearLayout per row, so adding up their children counts every word
		// however the words are split into rows.
		LinearLayout rows = (LinearLayout) hot.findViewById(R.id.linear_hot);
		int count = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			count += ((LinearLayout) rows.getChildAt(i)).getChildCount();
		}
		return count;
	}

	@Test
	public void search() throws Exception {
		MainActivity main = App.main();
		main.recommend.toView().findViewById(R.id.search_btn).performClick();
		NewSearchActivity hot = Robolectric.buildActivity(NewSearchActivity.class, App.waitForStart()).setup().get();
		GridView words = (GridView) hot.findViewById(R.id.newsearchlayout_gridview);
		// All 20 hot words appear in the grid and all 20 as coloured words, and
		// newsearchlayout_btn_hyz keeps both counts at 20.
		assertEquals(20, words.getAdapter().getCount());
		assertEquals(20, colouredWords(hot));
		hot.findViewById(R.id.newsearchlayout_btn_hyz).performClick();
		assertEquals(20, words.getAdapter().getCount());
		assertEquals(20, colouredWords(hot));

		// a word too long for a row gets one of its own
		ArrayList<String> longWord = new ArrayList<String>(Arrays.asList("一二三四五六七八九十一二三四五六七", "海边"));
		// The date extra replaces the hot words with these two words.
		NewSearchActivity rows = Robolectric.buildActivity(NewSearchActivity.class,
				new Intent(main, NewSearchActivity.class).putExtra("date", longWord)).setup().get();
		// The 17-character word and 海边 end up on 2 rows of one word each.
		assertEquals(2, ((LinearLayout) rows.findViewById(R.id.linear_hot)).getChildCount());
		assertEquals(2, colouredWords(rows));

		// a grid word searches and opens its results
		TextView word = (TextView) words.getAdapter().getView(2, null, words);
		// getView(2) builds the third grid cell so that its click handler can be fired.
		word.performClick();
		SearchActivity found = results(App.waitForStart());
		SearchResult result = (SearchResult) found.getIntent().getSerializableExtra("data");
		String w = word.getText().toString();
		// The first result must contain the clicked word in its title or in its m_sSearch field.
		assertTrue(result.m_lResultItem.get(0).m_BriefItem.m_sTitle.contains(w) || result.m_lResultItem.get(0).m_BriefItem.m_sSearch.contains(w));
		// a coloured word does too
		TextView coloured = (TextView) ((LinearLayout) ((LinearLayout) hot.findViewById(R.id.linear_hot)).getChildAt(0)).getChildAt(0);
		coloured.performClick();
		results(App.waitForStart());

		// an empty keyword is refused; a typed one lists its chapters page by page
		hot.findViewById(R.id.newsearch_serch_btn).performClick();
		// The empty input box is refused with a toast, and no activity is started.
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) hot.findViewById(R.id.newsearch_input_edit)).setText("连载中");
		hot.findViewById(R.id.newsearch_serch_btn).performClick();
		SearchActivity pages = results(App.waitForStart());
		GridView grid = (GridView) pages.findViewById(R.id.search_grid);
		// Results come 10 to a page, so next starts at 第11话 and prior returns to 第1话.
		assertEquals(10, grid.getAdapter().getCount());
		pages.findViewById(R.id.next_btn).performClick();
		App.settle(1000);
		assertEquals("第11话", ((ResultItem) grid.getAdapter().getItem(0)).m_DetailItem.m_sTitle);
		pages.findViewById(R.id.prior_btn).performClick();
		App.settle(1000);
		assertEquals("第1话", ((ResultItem) grid.getAdapter().getItem(0)).m_DetailItem.m_sTitle);

		// the result screen's own box searches again; a word in no title finds nothing
		((EditText) pages.findViewById(R.id.input_edit)).setText("不存在");
		pages.findViewById(R.id.serch_btn).performClick();
		App.settle(1000);
		// The grid that is already held is updated in place, so its adapter count drops to 0.
		assertEquals(0, grid.getAdapter().getCount());

		// a free result opens the reader; a paid one asks to buy it
		((EditText) pages.findViewById(R.id.input_edit)).setText("海边少年");
		pages.findViewById(R.id.serch_btn).performClick();
		App.settle(1000);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent reader = App.waitForStart();
		// A free result's click starts ImageDetailActivity.
		assertEquals(ImageDetailActivity.class.getName(), reader.getComponent().getClassName());
		((EditText) pages.findViewById(R.id.input_edit)).setText("古堡");
		pages.findViewById(R.id.serch_btn).performClick();
		App.settle(1000);
		grid.getAdapter().getView(0, null, grid).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		// A paid result's click opens the buy dialog instead, and its message contains 5.
		assertTrue(Shadows.shadowOf(buy).getMessage().toString().contains("5"));
	}
}
