/*
 * Checks MainActivity's recommend page through three helpers called in order from a single test,
 * each given the result of App.main(). The paid-tile step changes the static
 * LoadingActivity.USERINFO. The hot-list step clears the active network and then calls
 * App.startServer. The free-tile step therefore runs first, while the defaults still hold, and the
 * exit step runs last because it finishes the activity.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.Xt.cangmangeCartoon.Db.TablePaidSecond;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The recommend page: a free tile opens the reader, a paid tile's coin check, the hot list's next
 * page, and the exit. One test: the app keeps its screens in static singletons, which live as
 * long as the test's JVM, while Robolectric makes a new Application for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	@Test
	public void recommendPage() throws Exception {
		freeTileOpensTheReaderWithTheChaptersPictures(App.main());
		paidTileAsksForLoginThenForEnoughCoins(App.main());
		hotListAndCategoryListsAndBackAsksBeforeLeaving(App.main());
	}

	private void freeTileOpensTheReaderWithTheChaptersPictures(MainActivity main) throws Exception {
		App.findAll(main.recommend.toView(), R.id.image1).get(0).performClick();
		Intent reader = App.waitForStart();
		assertEquals(ImageDetailActivity.class.getName(), reader.getComponent().getClassName());
		// The picture list arrives inside the detail_item extra itself, with the 3 pictures of
		// chapter 101.
		DetailItem chapter = (DetailItem) reader.getSerializableExtra("detail_item");
		assertEquals(101, chapter.m_iDetailId);
		assertEquals(3, chapter.m_lPictures.size());
	}

	private void paidTileAsksForLoginThenForEnoughCoins(MainActivity main) throws Exception {
		// the second template's second tile is a paid comic (5 coins)
		View paid = App.findAll(main.recommend.toView(), R.id.image2).get(0);
		// The tile view is kept so that the same tile can be clicked again after the user fields
		// change.
		paid.performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		// Only the digit 5 is searched for in the buy message.
		assertTrue(Shadows.shadowOf(buy).getMessage().toString().contains("5"));
		buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(100);
		// With no user logged in, confirming the purchase starts User_login and shows a toast.
		assertEquals(User_login.class.getName(), App.waitForStart().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Status 1 makes the check treat the user as logged in. These static fields stay set for
		// the rest of the JVM.
		LoadingActivity.USERINFO.status = 1;
		LoadingActivity.USERINFO.balance = 5;
		paid.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(100);
		// With balance 5, confirming ends in the not-enough-coins toast.
		assertEquals("您的漫券不足", ShadowToast.getTextOfLatestToast());
		// The paid table has no row for "3", so no purchase was recorded.
		assertFalse(TablePaidSecond.getNetInstance(main).select("3"));
	}

	private void hotListAndCategoryListsAndBackAsksBeforeLeaving(MainActivity main) throws Exception {
		View page = main.recommend.toView();
		App.tap(page.findViewById(R.id.btn_hotcartoon));
		ListView hot = (ListView) page.findViewById(R.id.recom_hotcartoon_list);
		// The first hot page shows 5 rows.
		assertEquals(5, App.rows(hot));
		// a page that fails to load adds nothing, and the next load more asks again
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the load fails. The last adapter position is the load-more row,
		// and getView builds it so its click can be fired directly.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		hot.getAdapter().getView(hot.getAdapter().getCount() - 1, null, hot).performClick();
		App.settle(6000);
		assertEquals(5, App.rows(hot));
		// Once the server is started, the same click loads the next page and adds 5 rows, for 10
		// in all.
		App.startServer();
		hot.getAdapter().getView(hot.getAdapter().getCount() - 1, null, hot).performClick();
		App.settle(6000);
		assertEquals(10, App.rows(hot));

		// a category lists its comics; Back returns to the grid
		App.tap(page.findViewById(R.id.btn_catehory));
		GridView grid = (GridView) page.findViewById(R.id.recom_category_grid);
		grid.getAdapter().getView(3, null, grid).performClick(); // 热血
		App.settle(2000);
		ListView category = (ListView) page.findViewById(R.id.usalist);
		// The chosen category lists 2 comics.
		assertEquals(2, App.rows(category));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back while the category list is shown puts the grid back, checked by the grid being
		// present and usalist being gone.
		assertTrue(page.findViewById(R.id.recom_category_grid) != null && page.findViewById(R.id.usalist) == null);

		ArrayList<String> waiting = new ArrayList<String>();
		// A non-empty ConstantsUtil.waitList makes Back show the dialog about 下载任务. The entry is
		// removed afterwards so the next Back gets the plain exit dialog and later tests do not
		// see it.
		ConstantsUtil.waitList.add(waiting);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("下载任务"));
		ConstantsUtil.waitList.remove(waiting);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(100);
		// The positive button of the exit dialog finishes MainActivity.
		assertTrue(main.isFinishing());
	}
}
