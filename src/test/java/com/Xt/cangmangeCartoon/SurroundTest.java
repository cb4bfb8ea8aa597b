/*
 * Opens the surround tab of the running MainActivity and goes through its game templates, a game's
 * detail and download, the package-added report, the read apps and the navigation links. After
 * each step it reads ContentServer's reports list. Started activities and services are built by
 * hand from the intents that App.waitForStart and App.startedService give back. Downloads go into
 * DownloadManager's in-memory list and queue, and a DownloadService built mid-test fetches them.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Ad.GameService;
import com.Xt.cangmangeCartoon.Db.GamePackagesTable;
import com.Xt.cangmangeCartoon.mozillaonline.providers.DownloadManager;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.DownloadService;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.ui.DownloadList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The surround tab: the game templates (a type-1 one among them), a game's detail and download,
 * its install reported when the system adds the package; the read apps; the navigation grid.
 */
@RunWith(RobolectricTestRunner.class)
public class SurroundTest {

	/**
	 * Gives the newest report ContentServer kept, as "name body". It throws
	 * IndexOutOfBoundsException when nothing has been reported yet.
	 */
	private static String lastReport() {
		return App.server.reports.get(App.server.reports.size() - 1);
	}

	@Test
	public void surround() throws Exception {
		MainActivity main = App.main();
		main.findViewById(R.id.btn4).performClick();
		View surround = main.surr.toView();
		ViewGroup templates = (ViewGroup) surround.findViewById(R.id.layout_body);
		// ContentServer sends one template for each type from 0 to 8, nine views in all, so child
		// 1 holds the type-1 template.
		assertEquals(9, templates.getChildCount());
		// the gallery's auto-slide stops: a fling never ends on Robolectric's paused clock
		main.surr.stopAnim();

		// a game of the type-1 template opens its detail; its download is reported and fetched
		findSwitcher(templates.getChildAt(1)).performClick();
		// The first ViewSwitcher in the type-1 template was just clicked, and the pause lets the
		// click's work finish before its started intent is read.
		App.settle(500);
		Intent detailIntent = App.waitForStart();
		assertEquals(SurroundGameDetialActivity.class.getName(), detailIntent.getComponent().getClassName());
		SurroundGameDetialActivity detail = Robolectric.buildActivity(SurroundGameDetialActivity.class, detailIntent).setup().get();
		App.settle(1500);
		assertEquals("消除小铺", ((TextView) detail.findViewById(R.id.game_detail_name)).getText().toString());
		// ContentServer's detail answer always lists three screenshots.
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.game_detail_screenshot)).getChildCount());
		assertEquals("  语言:中文", ((TextView) detail.findViewById(R.id.game_detail_language)).getText().toString());
		// The download count before the tap: exactly one more is expected, and the new download's
		// index equals this count.
		int downloads = DownloadManager.downloads.size();
		App.tap(detail.findViewById(R.id.game_detail_download));
		App.settle(500);
		assertTrue(lastReport().startsWith("ReportGameAds") && lastReport().contains("DetailDownload"));
		assertEquals(downloads + 1, DownloadManager.downloads.size());
		assertEquals(DownloadList.class.getName(), App.waitForStart().getComponent().getClassName());
		// on this fresh device the download folder is made, and the game lands in it
		Robolectric.buildService(DownloadService.class).create();
		App.settle(1000);
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, DownloadManager.downloads.get(downloads).status);
		assertEquals("com.example.match.apk", DownloadManager.downloads.get(downloads).destination.getName());
		// The game's package is kept in GamePackagesTable until its install is seen; after the
		// install, the same lookup must give null.
		assertEquals(2, GamePackagesTable.getNetInstance(main).select("com.example.match").m_iId);

		// when the system adds that package, GameService opens and reports it
		// (the system delivers it to the receivers the manifest declares for it)
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.match"));
		// Each receiver registered for PACKAGE_ADDED gets the intent directly. They are expected
		// to ask for GameService with the type PackageAdded.
		for (BroadcastReceiver receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added)) {
			receiver.onReceive(RuntimeEnvironment.getApplication(), added);
		}
		Intent service = App.startedService(GameService.class);
		assertEquals("PackageAdded", service.getStringExtra("type"));
		// Running GameService reports the Install to ContentServer and drops the package's row
		// from GamePackagesTable.
		Robolectric.buildService(GameService.class, service).create().startCommand(0, 1);
		App.settle(500);
		assertTrue(lastReport().contains("<Type>Install</Type>"));
		assertNull(GamePackagesTable.getNetInstance(main).select("com.example.match"));

		// a read app is reported and downloaded
		App.tap(surround.findViewById(R.id.read_btn));
		GridView reads = (GridView) surround.findViewById(R.id.surr_read_layout_grid);
		assertEquals(2, reads.getAdapter().getCount());
		// The item view comes straight from the adapter and is clicked without the grid being laid
		// out.
		reads.getAdapter().getView(0, null, reads).performClick();
		App.settle(500);
		assertTrue(lastReport().startsWith("ReportRead") && lastReport().contains("<Type>download</Type>"));
		assertEquals(DownloadList.class.getName(), App.waitForStart().getComponent().getClassName());

		// a navigation link opens in the browser and is reported
		App.tap(surround.findViewById(R.id.nav_btn));
		GridView links = (GridView) surround.findViewById(R.id.navi_grid);
		assertEquals(3, links.getAdapter().getCount());
		// Position 1 is the second navigation link. Its click opens the browser at that link's URL
		// and reports JiugonggeId 2.
		links.getAdapter().getView(1, null, links).findViewById(R.id.gridview_item).performClick();
		Intent browser = App.waitForStart();
		assertEquals("http://anime.example/", browser.getDataString());
		assertTrue(lastReport().startsWith("ReportNine") && lastReport().contains("<JiugonggeId>2</JiugonggeId>"));
	}

	/**
	 * Searches depth-first, with children in index order. It returns root itself if root is a
	 * ViewSwitcher, otherwise the first ViewSwitcher found below it, or null when there is none.
	 */
	private static View findSwitcher(View root) {
		if (root instanceof android.widget.ViewSwitcher) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findSwitcher(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
