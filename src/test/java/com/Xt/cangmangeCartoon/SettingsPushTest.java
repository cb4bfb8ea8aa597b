/*
 * Drives the settings tab of the running MainActivity by clicks and checks the toast, dialog and
 * started intents each click leaves. It then follows a comic and walks a chapter push through the
 * boot receivers, several PushService runs and the notices they show. Activities and services are
 * never launched by the clicks here, so each one is built by hand from an intent: one that
 * App.waitForStart or App.startedService gives back, or one taken from a scheduled alarm. The
 * static ConstantsUtil fields VERSION, SETTING_DEBUG and ISPUSH are shared with the app and set in
 * a fixed order.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.TablePush;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Service.PushService;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The settings' update check, sharing, about and company pages; and the push of a followed
 * comic's new chapter, from the boot broadcast through the alarms to a tap on the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {

	/**
	 * Finds a scheduled alarm by the "type" extra of the intent saved in its PendingIntent,
	 * scanning the shadow AlarmManager's list in order. The first match wins, and null comes back
	 * when no alarm matches.
	 */
	private static Intent alarm(String type) {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
			if (type.equals(intent.getStringExtra("type"))) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void settingsAndPush() throws Exception {
		MainActivity main = App.main();
		View recommendTab = main.findViewById(R.id.btn1);
		View settingsTab = main.findViewById(R.id.btn5);
		settingsTab.performClick();
		View settings = main.setting.toView();
		settings.findViewById(R.id.btn3).performClick();
		// The pause lets the update request to ContentServer come back before the toast is read.
		// ContentServer answers "0" only to the query version=1.0, and an .apk URL to any other.
		App.settle(1000);
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
		// With VERSION lowered, the exchange asserted below expects the .apk answer instead of
		// "0", which brings up the dialog. Its positive button then starts an intent whose data
		// ends in .apk.
		ConstantsUtil.VERSION = "0.9";
		settings.findViewById(R.id.btn3).performClick();
		App.settle(1000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(100);
		assertTrue(App.waitForStart().getDataString().endsWith(".apk"));
		// This is put back before the about page, whose title is checked as V1.0. Being static,
		// the field would otherwise stay changed for every later step.
		ConstantsUtil.VERSION = "1.0";

		settings.findViewById(R.id.btn4).performClick();
		Intent share = App.waitForStart();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		settings.findViewById(R.id.btn5).performClick();
		// The about button only records its intent, so the activity is built from that intent and
		// taken through setup.
		about about = Robolectric.buildActivity(about.class, App.waitForStart()).setup().get();
		assertEquals("藏漫阁 V1.0", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
		// With SETTING_DEBUG set, the settings tab is expected to show new_setting. The detour
		// through the recommend tab comes before the settings click that reaches new_setting's
		// btn32.
		ConstantsUtil.SETTING_DEBUG = true;
		recommendTab.performClick();
		settingsTab.performClick();
		main.new_setting.toView().findViewById(R.id.btn32).performClick();
		// Only setup is exercised: the company page must build from its intent without throwing.
		Robolectric.buildActivity(CompanyDetialActivity.class, App.waitForStart()).setup();

		// follow a comic (its chapters collected), and see its latest chapter on the recommend page
		App.findAll(main.recommend.toView(), R.id.image1).get(0).performClick();
		// The reader's intent carries the serializable detail_item and brief_item that the
		// collection records below are made from.
		Intent reader = App.waitForStart();
		com.Xt.cangmangeCartoon.Model.DetailItem first = (com.Xt.cangmangeCartoon.Model.DetailItem) reader.getSerializableExtra("detail_item");
		first.m_bCollectionStatus = true;
		// Five collected records of the same comic are stored, with detail ids 101 to 105. The
		// check below still expects GetWeightIds to give the single id "1".
		for (int n = 1; n <= 5; n++) {
			first.m_iDetailId = 100 + n;
			DataManager.getInstance(main).UpdateCollectionRecord((com.Xt.cangmangeCartoon.Model.BriefItem) reader.getSerializableExtra("brief_item"), first);
		}
		assertEquals("1", DataManager.getInstance(main).GetWeightIds());
		DataManager.getInstance(main).GetRecommendData(DataManager.getInstance(main).GetWeightIds());

		// the stand-in gets a new chapter; after a boot, the alarm asks, and the notice shows it
		App.server.newChapter(1);
		// ContentServer.newChapter(1) has just raised comic 1's chapter count, which its
		// RequestPush answer returns as LastSort. ISPUSH turns pushing on before the boot intent
		// arrives.
		ConstantsUtil.ISPUSH = true;
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The boot intent is handed straight to each receiver registered for it, as the system
		// would deliver it.
		for (BroadcastReceiver receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(boot)) {
			receiver.onReceive(RuntimeEnvironment.getApplication(), boot);
		}
		// PushService runs once from the start intent the receivers asked for, then again from the
		// AutoInstallTip alarm found among the scheduled ones. Each startCommand gets its own
		// start id.
		Robolectric.buildService(PushService.class, App.startedService(PushService.class)).create().startCommand(0, 1);
		Robolectric.buildService(PushService.class, alarm("AutoInstallTip")).create().startCommand(0, 2);
		// The pause lets the requests to ContentServer, and the notices they raise, finish before
		// the notices are counted.
		App.settle(1500);
		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = Shadows.shadowOf(notices).getAllNotifications();
		// Two notices are expected: the comic's chapter update and the weekly total from
		// RequestGlobalPush. The test does not rely on their order, so the two texts are joined
		// and searched.
		assertEquals(2, shown.size());
		String all = Shadows.shadowOf(shown.get(0)).getContentText() + "|" + Shadows.shadowOf(shown.get(1)).getContentText();
		assertTrue(all, all.contains("海边少年最新更新至13集"));
		assertTrue(all, all.contains("本周新增"));

		// the stored notice comes back on the hourly alarm; a tap opens the app and clears it
		notices.cancelAll();
		// cancelAll clears only what is shown, not what is stored in TablePush. The AutoTop run
		// must therefore bring back exactly one notice.
		Robolectric.buildService(PushService.class, alarm("AutoTop")).create().startCommand(0, 3);
		assertEquals(1, Shadows.shadowOf(notices).getAllNotifications().size());
		Notification repeat = Shadows.shadowOf(notices).getAllNotifications().get(0);
		// The notice's saved contentIntent is run through PushService. That run must start
		// LoadingActivity and empty TablePush, and either a null or an empty list counts as
		// emptied.
		Intent click = Shadows.shadowOf(repeat.contentIntent).getSavedIntent();
		Robolectric.buildService(PushService.class, click).create().startCommand(0, 4);
		assertEquals(LoadingActivity.class.getName(), App.waitForStart().getComponent().getClassName());
		assertTrue(TablePush.getNetInstance(main).getAll() == null || TablePush.getNetInstance(main).getAll().isEmpty());

		// a stored notice of comics 1 to 10, their ids joined past int range, comes back too
		TablePush.getNetInstance(main).save("12345678910", "海边少年最新更新至13集");
		notices.cancelAll();
		// The stored key 12345678910 stands for 12,345,678,910, which is above the int maximum of
		// 2,147,483,647. The AutoTop run must still show one notice for it.
		Robolectric.buildService(PushService.class, alarm("AutoTop")).create().startCommand(0, 5);
		assertEquals(1, Shadows.shadowOf(notices).getAllNotifications().size());
	}
}
