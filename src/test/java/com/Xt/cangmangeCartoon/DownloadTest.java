/*
 * Downloads six chapters of a hot-list comic and follows them through every step that handles
 * them. The steps are the static queues ConstantsUtil.running and waitList with their database
 * copy, the DownloadService, the download list, and the import that MainActivity's file monitor
 * starts. The packages land in one directory, `xtdm`, which later steps count to see what was
 * consumed. The monitor is a private field reached by reflection, and its onEvent is called
 * directly to play the system's report of a written file. A second MainActivity stands in for the
 * next start, which offers to import what is still waiting. Finally the reader opens a downloaded
 * chapter with the stub server stopped.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.FileObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.TableDownLoadWaitList;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.DownloadService;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.ui.DownloadList;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Chapters chosen on the detail screen are downloaded, five at a time, into the folder the
 * import watches; the download list shows them; and they are imported into the collection.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void downloadChapters() throws Exception {
		MainActivity main = App.main();
		View page = main.recommend.toView();
		page.findViewById(R.id.btn_hotcartoon).performClick();
		ListView hot = (ListView) page.findViewById(R.id.recom_hotcartoon_list);
		hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).performClick();
		CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, App.waitForStart()).setup().get();
		detail.findViewById(R.id.download_btn_new).performClick();
		CategoryDownActivity down = Robolectric.buildActivity(CategoryDownActivity.class, App.waitForStart()).setup().get();
		GridView grid = (GridView) down.findViewById(R.id.category_download_grid);
		// Six chapters is one more than the five downloads allowed to run at once, so one must
		// queue.
		for (int i = 0; i < 6; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.title).performClick();
		}
		// The size label keeps two leading spaces before the total of the chosen chapters.
		assertEquals("  9.00MB", ((TextView) down.findViewById(R.id.zipsize)).getText().toString());
		down.findViewById(R.id.download_ok).performClick();
		// Five run and one waits, and the waiting one is also written to the TableDownLoadWaitList
		// table.
		assertEquals(5, ConstantsUtil.running.size());
		assertEquals(1, ConstantsUtil.waitList.size());
		assertEquals(1, TableDownLoadWaitList.getNetInstance(main).getAll().size());

		// the download service fetches them; the sixth starts when one ends
		Robolectric.buildService(DownloadService.class).create();
		App.settle(4000);
		// Both queues empty and six packages on disk show that the queued sixth started when a
		// running one ended.
		assertEquals(0, ConstantsUtil.running.size());
		assertEquals(0, ConstantsUtil.waitList.size());
		String xtdm = CommonUtil.getSuitableDir(main) + ConstantsUtil.XTDM_DIR;
		assertEquals(6, FileUtil.GetFiles(xtdm, ".xtdm", false).size());

		// the download list shows them, from the settings
		main.findViewById(R.id.btn5).performClick();
		main.setting.toView().findViewById(R.id.btn6).performClick();
		DownloadList list = Robolectric.buildActivity(DownloadList.class, App.waitForStart()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.date_ordered_list);
		assertEquals(6, rows.getAdapter().getCount());
		// Row 5 is the last of the six.
		assertEquals("已完成", ((TextView) rows.getAdapter().getView(5, null, rows).findViewById(R.id.status_text)).getText());

		// so does a tap on the download notification
		main.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
		assertEquals(DownloadList.class.getName(), App.waitForStart().getComponent().getClassName());

		// a package that lands while the app runs is imported when the system reports it written
		Field field = MainActivity.class.getDeclaredField("m_FileMonitor");
		field.setAccessible(true);
		((FileObserver) field.get(main)).onEvent(FileObserver.CLOSE_WRITE, "海边少年 第1话.xtdm");
		App.settle(2000);
		assertEquals("导入完成，请到\"书架\"查看", ShadowToast.getTextOfLatestToast());
		DetailRecord comic = DataManager.getInstance(main).GetCollection().get(0);
		// One package gives one chapter, marked downloaded, and the package is consumed, leaving 6
		// - 1 = 5.
		assertEquals(1, comic.m_lDetailItem.size());
		assertTrue(comic.m_lDetailItem.get(0).m_bDownloadStatus);
		assertEquals(5, FileUtil.GetFiles(xtdm, ".xtdm", false).size());
		// the ids still to report, written beside the packages, are no package to import
		FileUtil.WriteFile(xtdm + "/" + ConstantsUtil.XTDM_REPORT_FILE, "3");
		((FileObserver) field.get(main)).onEvent(FileObserver.CLOSE_WRITE, ConstantsUtil.XTDM_REPORT_FILE);
		App.settle(500);
		// The content is still "3", so the report file was neither imported nor removed.
		assertEquals("3", FileUtil.ReadFile(xtdm + "/" + ConstantsUtil.XTDM_REPORT_FILE));

		// at the next start, the waiting packages are offered for import; one that fails to parse
		// leaves nothing unpacked behind
		ZipOutputStream broken = new ZipOutputStream(new FileOutputStream(xtdm + "/坏.xtdm"));
		broken.putNextEntry(new ZipEntry("bad/picture.xml"));
		broken.write("<Response></Response>".getBytes());
		broken.close();
		// A fresh MainActivity plays the next start, and its dialog offers to import the waiting
		// packages.
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(3000);
		comic = DataManager.getInstance(restarted).GetCollection().get(0);
		// 1 + 5 = 6 chapters, with none added by the broken package.
		assertEquals(6, comic.m_lDetailItem.size());
		// Every package is gone, the broken one too, and the recursive search finds no picture.xml
		// left from unpacking it.
		assertEquals(0, FileUtil.GetFiles(xtdm, ".xtdm", false).size());
		assertEquals(0, FileUtil.GetFiles(xtdm, "picture.xml", true).size());

		// select-all on the comic's download screen leaves out the chapters it has
		hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).performClick();
		detail = Robolectric.buildActivity(CategoryDetailActivity.class, App.waitForStart()).setup().get();
		detail.findViewById(R.id.download_btn_new).performClick();
		down = Robolectric.buildActivity(CategoryDownActivity.class, App.waitForStart()).setup().get();
		down.findViewById(R.id.select_all).performClick();
		// Select-all picks only chapters not yet in the collection, and the label shows their
		// total.
		assertEquals("  9.00MB", ((TextView) down.findViewById(R.id.zipsize)).getText().toString());

		// the reader reads a downloaded chapter from its files, even with the server gone
		App.server.stop();
		Intent read = new Intent(main, ImageDetailActivity.class).putExtra("brief_item", comic.m_BriefItem)
				.putExtra("detail_item", comic.m_lDetailItem.get(0));
		ImageDetailActivity reader = Robolectric.buildActivity(ImageDetailActivity.class, App.parcelled(read)).setup().get();
		App.settle(1000);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
		// Three pages, and a drawable on the first, show that the files were read.
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable());
	}
}
