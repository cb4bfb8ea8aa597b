/*
 * Drives the settings page and both list readers in one test, and checks each step against the
 * file, static field, preference or intent it leaves behind. Every child screen (ReadModeDialog,
 * the readers) is built from the intent that the preceding click starts, taken with
 * App.waitForStart, so each build must follow its click. ImageDetailActivity3 is started only when
 * the mode dialog's result is handed to ImageDetailActivity2 with receiveResult. Later steps reuse
 * reader3, its list, the intent named sliding and the brightness stored in the default
 * preferences, so the steps must run in this order.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ListView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.ReadModeDialog;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The reading settings (mode, resolution, brightness) and the two list readers, reached as the app
 * reaches them: the saved mode, then the mode switch; and the restricted mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ListReaderTest {

	@Test
	public void listReaders() throws Exception {
		MainActivity main = App.main();
		// the settings' reading mode "默认" is kept and picks the list reader
		main.findViewById(R.id.btn5).performClick();
		// btn7 opens the mode dialog, and the dialog is built from the intent that this click
		// starts.
		main.setting.toView().findViewById(R.id.btn7).performClick();
		ReadModeDialog mode = Robolectric.buildActivity(ReadModeDialog.class, App.waitForStart()).setup().get();
		App.tap(mode.findViewById(R.id.check_layout_h));
		App.tap(mode.findViewById(R.id.ok_btn));
		// check_layout_h followed by ok_btn stores 1 in data.data, and the recommend tile below is
		// then expected to start ImageDetailActivity2.
		assertEquals(1, FileUtils.readSerial2Local(main, "data.data"));
		// and the resolution "流畅"
		main.setting.toView().findViewById(R.id.btn9).performClick();
		mode = Robolectric.buildActivity(ReadModeDialog.class, App.waitForStart()).setup().get();
		App.tap(mode.findViewById(R.id.check_layout_s));
		App.tap(mode.findViewById(R.id.ok_btn));
		// The choice is checked in two places, the resolution.data file and the live static
		// ConstantsUtil.RESOLUTION, because either one could be updated without the other.
		assertEquals(ConstantsUtil.MIN_RESOLUTION, FileUtils.readSerial2Local(main, "resolution.data"));
		assertEquals(ConstantsUtil.MIN_RESOLUTION, ConstantsUtil.RESOLUTION);
		// the settings page's own choice, 高清
		((RadioGroup) main.setting.toView().findViewById(R.id.radioGroup)).check(R.id.radio1);
		// Checking radio1 writes MAX_RESOLUTION over the saved value at once, with no dialog and
		// no confirmation.
		assertEquals(ConstantsUtil.MAX_RESOLUTION, FileUtils.readSerial2Local(main, "resolution.data"));
		// btn1 goes back to the recommend page so that its first image1 tile can be clicked.
		main.findViewById(R.id.btn1).performClick();

		App.findAll(main.recommend.toView(), R.id.image1).get(0).performClick();
		Intent start = App.waitForStart();
		assertEquals(ImageDetailActivity2.class.getName(), start.getComponent().getClassName());
		ImageDetailActivity2 reader = Robolectric.buildActivity(ImageDetailActivity2.class, start).setup().get();
		App.settle(2000);
		ListView list = (ListView) reader.findViewById(R.id.list);
		// The list has 3 rows, one for each of the chapter's 3 pictures, and its first child
		// already shows a drawable.
		assertEquals(3, list.getAdapter().getCount());
		assertNotNull(((ImageView) list.getChildAt(0)).getDrawable());
		// Opening the reader puts chapter 第1话 at the head of the first history entry.
		assertEquals("第1话", DataManager.getInstance(reader).GetHistory().get(0).m_lDetailItem.get(0).m_sTitle);
		// a tap on the page opens the menu; 上一集 on the first chapter leaves the reader on it, and
		// it is still collected
		App.tap(list);
		App.tap(reader.findViewById(R.id.tran_p));
		App.settle(500);
		App.tap(reader.findViewById(R.id.tran_collect_btn));
		App.settle(500);
		// Exactly one collection entry exists after the collect tap.
		assertEquals(1, DataManager.getInstance(reader).GetCollection().size());

		reader.findViewById(R.id.tran_h_v).performClick();
		Intent modeIntent = App.waitForStart();
		ReadModeDialog dialog = Robolectric.buildActivity(ReadModeDialog.class, modeIntent).setup().get();
		App.tap(dialog.findViewById(R.id.check_layout_s));
		App.tap(dialog.findViewById(R.id.ok_btn));
		// The started dialog never delivers its result by itself, so its result code and intent
		// are passed to the reader here, and the reader answers by starting the sliding reader.
		Shadows.shadowOf(reader).receiveResult(modeIntent, Shadows.shadowOf(dialog).getResultCode(), Shadows.shadowOf(dialog).getResultIntent());
		Intent sliding = App.waitForStart();
		assertEquals(ImageDetailActivity3.class.getName(), sliding.getComponent().getClassName());
		ImageDetailActivity3 reader3 = Robolectric.buildActivity(ImageDetailActivity3.class, sliding).setup().get();
		App.settle(2000);
		ListView list3 = (ListView) reader3.findViewById(R.id.list);
		assertEquals(3, list3.getAdapter().getCount());
		reader3.findViewById(R.id.tran_p).performClick();
		App.settle(500);
		reader3.findViewById(R.id.tran_collect_btn).performClick();

		// the brightness box sets the window's brightness and keeps it
		reader3.findViewById(R.id.brighness_manager).performClick();
		// The brightness box is a plain Dialog, so it is taken from ShadowDialog instead of being
		// built from an intent.
		Dialog brightness = ShadowDialog.getLatestDialog();
		((SeekBar) brightness.findViewById(R.id.controllightseekBar)).setProgress(51);
		// A progress of 51 is expected to give 0.2 (51 / 255), within 0.01, in the window's
		// attributes before submit is clicked.
		assertEquals(0.2f, reader3.getWindow().getAttributes().screenBrightness, 0.01f);
		brightness.findViewById(R.id.controllightsumbit__dialog).performClick();
		// After submit, the progress is found under the key progress, and the restricted screen
		// below starts from it.
		assertEquals(51, PreferenceManager.getDefaultSharedPreferences(reader3).getInt("progress", 0));

		// the sliding reader's list, scrolled and jumped in; the jump sets the list's own adapter
		App.scrollAndJump(reader3, list3);
		// The check uses == rather than equals: after the jump, the list must hold the very
		// adapter object stored in the view's mAdapter field.
		assertTrue(list3.getAdapter() == ReflectionHelpers.getField(reader3.view, "mAdapter"));
		// the mode switch on a page of 第1话 that the list shows opens 第1话
		list3.setSelection(1);
		// The layout pass makes the selection at position 1 take effect, so the switch sees a page
		// of 第1话 on screen.
		App.layout(list3.getRootView());
		reader3.findViewById(R.id.tran_h_v).performClick();
		// Result code 10 is the code that ReaderTest shows the dialog returning for
		// check_layout_h, so it stands for a switch back to the other reader.
		Shadows.shadowOf(reader3).receiveResult(App.waitForStart(), 10, new Intent());
		// The reader that is started carries chapter 101, the chapter that owns the visible page.
		assertEquals(101, ((DetailItem) App.waitForStart().getSerializableExtra("detail_item")).m_iDetailId);

		// a chapter of another website is read in restricted mode: no collecting
		DetailItem other = (DetailItem) sliding.getSerializableExtra("detail_item");
		// The intent sliding is changed in place: its detail_item gets id 999 and the extra other
		// is set to is_true, and then it is used again.
		other.m_iDetailId = 999;
		sliding.putExtra("detail_item", other).putExtra("other", "is_true");
		ImageDetailActivity3 restricted = Robolectric.buildActivity(ImageDetailActivity3.class, sliding).setup().get();
		// a screen opened afterwards starts at the kept brightness
		assertEquals(0.2f, restricted.getWindow().getAttributes().screenBrightness, 0.01f);
		// The collect click below comes after the screen is set up and settled.
		App.settle(500);
		restricted.findViewById(R.id.tran_collect_btn).performClick();
		App.settle(500);
		// The earlier collection still holds one chapter, which shows that the restricted collect
		// button added nothing.
		assertEquals(1, DataManager.getInstance(reader).GetCollection().get(0).m_lDetailItem.size());
		// Drawables are compared by constant state because each getDrawable call returns its own
		// instance.
		assertEquals(restricted.getDrawable(R.drawable.tran_collect_btn_disable).getConstantState(),
				restricted.findViewById(R.id.tran_collect_btn).getBackground().getConstantState());
	}
}
