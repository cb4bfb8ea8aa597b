/*
 * Schedules, through one lazily created shared instance, a one-shot alarm that starts PushService
 * with type AutoInstallTip 300 minutes later.
 */
package com.Xt.cangmangeCartoon.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class PushManger {
	private static PushManger instance = null;
	Context context;

	private PushManger(Context c) {
		context = c;
	}

	/**
	 * Not synchronized; later Context arguments are ignored.
	 */
	public static PushManger initManger(Context c) {
		if (instance == null) {
			instance = new PushManger(c);
		}
		return instance;
	}
	/**
	 * 创建下次唤醒提示
	 */
	public void StartPush() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("type", "AutoInstallTip");
		// Request code 0 and FLAG_UPDATE_CURRENT match the AutoInstallTip PendingIntent from
		// PushService.MakeAlarm, since extras are not compared, so each call replaces that pending
		// alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis()
		+1000*60*300, pendingIntent);
		
		System.out.println("push_set");
		
	}
}
