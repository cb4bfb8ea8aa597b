/*
 * Builds the app's older screens directly, since no current menu leads to them, and checks that
 * each still works. The gallery reader Read1 is started with the extras of the intent a
 * recommended chapter would get. It hands over to the list reader Read2, whose scroll listener is
 * driven by hand to load neighbouring chapters. The singletons for More, the old category page and
 * the surround cards are fetched from the main activity. The graph-ad service is run from the
 * intent AdGraphManager started. The test screen's views are found and clicked in turn.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Ad.AdGraphManager;
import com.Xt.cangmangeCartoon.Ad.GameDataManager;
import com.Xt.cangmangeCartoon.Ad.GraphService;
import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Read.Horizontal.Read2;
import com.Xt.cangmangeCartoon.Read.Vertical.MyGallery;
import com.Xt.cangmangeCartoon.Read.Vertical.Read1;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.zentezo.record.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens no menu of today's app opens: the old gallery and list readers, More, the old
 * category page, the old surround cards, the old my-jokes list, the graph ads and the test screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {

	@Test
	public void legacyScreens() throws Exception {
		MainActivity main = App.main();
		// the gallery reader shows the chapter's pages, and switches to the list reader
		App.findAll(main.recommend.toView(), R.id.image1).get(0).performClick();
		Intent chapter = App.waitForStart();
		// Copies the chapter's extras into an intent for the gallery reader.
		Intent gallery = new Intent(main, Read1.class).putExtras(chapter.getExtras());
		Read1 read1 = Robolectric.buildActivity(Read1.class, App.parcelled(gallery)).setup().get();
		App.settle(2000);
		MyGallery pages = (MyGallery) read1.findViewById(R.id.mygallery);
		assertEquals(3, pages.getAdapter().getCount());
		// The selected view holding a drawable shows that the first page's picture was loaded.
		assertNotNull(((ImageView) pages.getSelectedView()).getDrawable());
		// 下一集 and 上一集 move it between 第1话 and 第2话
		read1.findViewById(R.id.tran_n).performClick();
		App.settle(1000);
		// The current chapter is read from the reader's private field: next moves to 102, previous
		// back to 101.
		assertEquals(102, ((DetailItem) ReflectionHelpers.getField(read1, "m_DetailItem")).m_iDetailId);
		read1.findViewById(R.id.tran_p).performClick();
		App.settle(1000);
		assertEquals(101, ((DetailItem) ReflectionHelpers.getField(read1, "m_DetailItem")).m_iDetailId);
		// Going back reloads the first chapter's three pages.
		assertEquals(3, pages.getAdapter().getCount());
		read1.findViewById(R.id.tran_collect_btn).performClick();
		assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
		read1.findViewById(R.id.tran_h_v).performClick();
		Intent list = App.waitForStart();
		assertEquals(Read2.class.getName(), list.getComponent().getClassName());
		Read2 read2 = Robolectric.buildActivity(Read2.class, list).setup().get();
		App.settle(2000);
		ListView rows = (ListView) read2.findViewById(R.id.list);
		assertEquals(3, rows.getAdapter().getCount());
		read2.findViewById(R.id.menu_btn).performClick();
		assertEquals(View.VISIBLE, read2.findViewById(R.id.top_menu_layout).getVisibility());
		// 上一集 on the first chapter leaves the reader on it, and 收藏 collects it
		read2.findViewById(R.id.tran_p).performClick();
		read2.findViewById(R.id.tran_collect_btn).performClick();
		// The collected chapter is still 101, which shows that previous on the first chapter
		// stayed there.
		assertEquals(101, DataManager.getInstance(read2).GetCollection().get(0).m_lDetailItem.get(0).m_iDetailId);
		read2.findViewById(R.id.jump).performClick();
		assertEquals(Jump_Activity.class.getName(), App.waitForStart().getComponent().getClassName());
		AbsListView.OnScrollListener scroll = App.scrollAndJump(read2, rows);
		// 下一集 opens 第3话; 上一集 from its last page opens 第2话 at its first
		read2.findViewById(R.id.tran_n).performClick();
		App.settle(1000);
		// Selecting row 2, the last of three, puts the reader on 第3话's last page before previous.
		rows.setSelection(2);
		App.layout(rows.getRootView());
		read2.findViewById(R.id.tran_p).performClick();
		App.layout(rows.getRootView());
		assertEquals(3, rows.getAdapter().getCount());
		// Previous lands on 第2话's first row, not its last.
		assertEquals(0, rows.getFirstVisiblePosition());
		// with 第3话 added below, the mode switch on a page of 第2话 opens 第2话
		scroll.onScroll(rows, 1, 1, 3);
		scroll.onScroll(rows, 2, 1, 3);
		App.settle(1000);
		// Row 1 is still among 第2话's rows, so the mode switch opens id 102.
		scroll.onScroll(rows, 1, 1, 6);
		read2.findViewById(R.id.tran_h_v).performClick();
		assertEquals(102, ((DetailItem) App.waitForStart().getSerializableExtra("detail_item")).m_iDetailId);

		// More: a link without an address says so; the settings row shows the settings; rows
		// from the server open their download
		MoreLayout more = MoreLayout.getIntentMangerMoreLayout(main);
		more.toView().findViewById(R.id.btn1).performClick();
		assertEquals("网络不佳，没有获取到该版本！", ShadowToast.getTextOfLatestToast());
		more.toView().findViewById(R.id.btn3).performClick();
		// The settings row swaps the settings view into the body frame's first slot and sets
		// CALL_BACK_TYPE to 2.
		assertEquals(main.setting.toView(), main.bodyFrame.getChildAt(0));
		assertEquals(2, ConstantsUtil.CALL_BACK_TYPE);
		MoreList moreList = MoreList.getIntentMangerMoreLayout(main);
		App.settle(1000);
		ListView promoted = (ListView) moreList.toView().findViewById(R.id.more_list);
		assertEquals(2, promoted.getAdapter().getCount());
		promoted.getAdapter().getView(0, null, promoted).findViewById(R.id.more_layout).performClick();
		// The first promoted row starts a view of the apk named by the server.
		assertTrue(App.waitForStart().getDataString().endsWith("com.example.novel.apk"));

		// the old category page searches and lists a category
		CategoryLayout category = CategoryLayout.getCategoryManager(main);
		CategoryMain categoryMain = CategoryMain.getCategoryMainManager(main);
		((EditText) categoryMain.toView().findViewById(R.id.input_edit)).setText("古堡");
		categoryMain.toView().findViewById(R.id.serch_btn).performClick();
		App.settle(1000);
		assertEquals(SearchActivity.class.getName(), App.waitForStart().getComponent().getClassName());
		assertNotNull(category.toView());

		// the old surround cards
		View surr = new SurroundSurrLayout(main).toView();
		assertTrue(((GridView) surr.findViewById(R.id.navi_grid)).getAdapter().getCount() > 0);
		// The card is built from game item "1" at position 0.
		SurroundGameAdapter card = new SurroundGameAdapter(main, GameDataManager.getInstance(main).FindGameItemById("1"), 0);
		card.toView().findViewById(R.id.free_download).performClick();
		assertTrue(App.waitForStart().getDataString().endsWith("com.example.parkour.apk"));
		// The click also sends a report, and the latest one carries advert id 1, the card's item.
		assertTrue(App.server.reports.get(App.server.reports.size() - 1).contains("<AdvertId>1</AdvertId>"));

		// the old my-jokes list
		LoadingActivity.myJoke = LoadingActivity.freshJoke;
		View mine = new MyEpisodeLayout(main).toView();
		assertEquals(LoadingActivity.freshJoke.size(), ((ListView) mine.findViewById(R.id.myepisode_list)).getAdapter().getCount());

		// the graph ads take each type
		AdGraphManager.SetChannel(main, "wawa");
		// SetChannel only starts the service, so the test runs the service with that intent for
		// the channel to reach GraphService.channelId.
		Intent setChannel = App.startedService(GraphService.class);
		Robolectric.buildService(GraphService.class, setChannel).create().startCommand(0, 1);
		assertEquals("wawa", GraphService.channelId);
		AdGraphManager.StartGraphAd(main);
		// StartGraphAd starts the same service with "StartGraphAd" as its "type" extra.
		assertEquals("StartGraphAd", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("type"));

		// the test screen drives the heartbeat library
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The test screen's views are looked up by these string resource ids.
		test.findViewById(R.string.permdesc_downloadManager).performClick();
		test.findViewById(R.string.permlab_downloadManagerAdvanced).performClick();
		assertTrue(test.findViewById(R.string.permlab_downloadManager) instanceof TextView);
	}
}
