/*
 * Runs the splash as the app starts. External storage is reported mounted and ContentServer is
 * started, then LoadingActivity is built, its recorded intent is read back, and MainActivity is
 * built from that intent and drawn to a file. The loaded counts are printed, then the recommend
 * rows, the tab buttons and an offline splash are checked. The offline part depends on what the
 * first part left in the DataManager singleton and in LoadingActivity's static fields.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.RecommendItem;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/**
 * The start, as the README's start command runs it: the splash loads from the stand-in server
 * and opens the main screen, which is drawn to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashLoadsAndOpensTheMainScreenWithTheRecommendPage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		App.startServer();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The splash's request for MainActivity is only recorded, so it is read back, checked, and
		// built by hand below.
		Intent next = App.waitForStart();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The pause lets the recommend data and images finish loading before the screenshot and
		// the counts.
		App.settle(1500);
		App.screenshot(main, "target/main-screen.png");
		System.out.println("Loaded: " + DataManager.getInstance(main).GetRecommend().size() + " recommend rows, "
				+ LoadingActivity.hotCartoon.m_lClassifyArray.size() + " hot comics, " + LoadingActivity.freshJoke.size()
				+ " new jokes, " + LoadingActivity.nineData.size() + " navigation links. Main screen: target/main-screen.png");
		// Eight rows match ContentServer's recommend answer, whose templates have types 1 to 8.
		// The type-1 row's single image is ContentServer's first comic, whose title is checked
		// next.
		assertEquals(8, DataManager.getInstance(main).GetRecommend().size());
		RecommendItem first = DataManager.getInstance(main).GetRecommend().get(0);
		assertEquals("海边少年", first.m_lImages.get(0).m_sDesc);
		// One image1 view per recommend row gives eight in all.
		assertEquals(8, App.findAll(main.recommend.toView(), R.id.image1).size());

		// each bottom button shows its tab, pressed
		FrameLayout body = (FrameLayout) main.findViewById(R.id.body_layout);
		View btn1 = main.findViewById(R.id.btn1);
		View[] buttons = { main.findViewById(R.id.btn2), main.findViewById(R.id.btn3), main.findViewById(R.id.btn4), main.findViewById(R.id.btn5) };
		int[] pressed = { R.drawable.menu_btn_category_pressed, R.drawable.menu_btn_my_pressed, R.drawable.menu_btn_surr_pressed,
				R.drawable.menu_btn_settin_pressed };
		View[] tabs = { main.episode.toView(), main.favorite.toView(), main.surr.toView(), main.setting.toView() };
		// Each of buttons 2 to 5 must put its own tab view first in the body and take its pressed
		// drawable, while btn1 keeps the plain recommend drawable. Drawables are compared by
		// ConstantState because getDrawable returns a new object on every call.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].performClick();
			assertEquals(tabs[i], body.getChildAt(0));
			assertEquals(main.getDrawable(pressed[i]).getConstantState(), buttons[i].getBackground().getConstantState());
			assertEquals(main.getDrawable(R.drawable.menu_btn_recmd).getConstantState(), btn1.getBackground().getConstantState());
		}
		ConstantsUtil.SETTING_DEBUG = true;
		// Going to btn1 first leaves the settings tab. The next settings click, made with
		// SETTING_DEBUG now set, is expected to show new_setting.
		btn1.performClick();
		buttons[3].performClick();
		assertEquals(main.new_setting.toView(), body.getChildAt(0));

		// offline, the splash shows the recommend page and navigation grid it cached
		DataManager.getInstance(main).setRecommend(new ArrayList<RecommendItem>());
		// The recommend list and nineData are emptied and no network is reported. The eight rows
		// and three links that must come back can then only be what the first run kept, and
		// NET_STATE must read false.
		LoadingActivity.nineData = null;
		Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals(MainActivity.class.getName(), App.waitForStart().getComponent().getClassName());
		assertEquals(8, DataManager.getInstance(main).GetRecommend().size());
		assertEquals(3, LoadingActivity.nineData.size());
		assertFalse(ConstantsUtil.NET_STATE);
	}
}
