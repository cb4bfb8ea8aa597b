/*
 * Service that handles a "PackageAdded" intent when a network is available. It finds the package's
 * row in GamePackagesTable, calls CommonUtil.StartAppByPackage and reports the install. It then
 * deletes the row and the game's temp folder and stops itself. The row id picks the report: ids
 * above Integer.MAX_VALUE / 2 go to ReadDataManager, the rest go to GameDataManager.
 */
package com.Xt.cangmangeCartoon.Ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.Xt.cangmangeCartoon.Ad_read.ReadDataManager;
import com.Xt.cangmangeCartoon.Db.GamePackagesTable;
import com.Xt.cangmangeCartoon.Model.PackageItem;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.util.Calendar;

public class GameService extends Service {
	/**
	 * Set in onCreate, which Android calls before onStart, so onStart can use it.
	 */
	Context m_cContext = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		m_cContext = this;
		
		LogUtil.Log("in service onCreate()");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			LogUtil.Log("in service onStart()");
			if (NetUtil.isNetAvailable(m_cContext) == true) {
				String sType = intent.getStringExtra("type");
				LogUtil.Log("GameService start service type:" + sType);

				if (sType == null || sType.equals(""))
					return;

				if (sType.equals("PackageAdded")) {
					try {
						String sPackageName = intent.getStringExtra("PackageName");
						PackageItem item = GamePackagesTable.getNetInstance(m_cContext).select(sPackageName);
						if (item != null && item.m_iId != -1 && item.m_sPackageName != null) {
    					    CommonUtil.StartAppByPackage(m_cContext, sPackageName);
							// Such ids are mapped back as Integer.MAX_VALUE minus the id, so
							// 2147483600 becomes 47, and reported as a read-ad install.
							if (item.m_iId > Integer.MAX_VALUE / 2) {
								ReadDataManager.getInstance(m_cContext).ReportRead("install", Integer.MAX_VALUE - item.m_iId);
							} else {
								GameDataManager.getInstance(m_cContext).DownLoadReport("Install",
										item.m_iId + "");
							}
							// Runs only after the report call; an exception anywhere in this block
							// is caught and printed, and the remaining steps are skipped.
							GamePackagesTable.getNetInstance(m_cContext).delete(item.m_iId);
							//delete the temp dir
							LogUtil.Log(">>>>>>>>>>start delete dir:");
							// The temp folder is named "game_" plus the row id, under the ad
							// directory chosen by CommonUtil.
							String sImageFullName = CommonUtil.getSuitableAdDir(m_cContext) + "/game_" + item.m_iId;
							FileUtil.DeleteDir(sImageFullName);
							StopService();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LogUtil.Log("in service onDestroy()");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    /**
     * Schedules an "AutoInstallTip" start of this service lMinutes from now with a wall-clock
     * alarm. Values of 0 or less, or above 144000 (6*60*400), fall back to 14400, which is ten
     * days in minutes. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new
     * call replaces the earlier alarm.
     */
    private void MakeAlarm(long lMinutes) {
	    if (lMinutes <= 0 || lMinutes > 6 * 60 * 400) {
	    	lMinutes = 10 * 24 * 60;
	    }
	    
	    LogUtil.Log("MakeAlarm:" + lMinutes);
	    
		AlarmManager alarm = (AlarmManager)m_cContext.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(m_cContext, GameService.class);
		intent.putExtra("type", "AutoInstallTip");
		PendingIntent sender = PendingIntent.getService(m_cContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		/* Set the alarm to go off on the specified time */
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		alarm.set(AlarmManager.RTC, calendar.getTimeInMillis() + (1000 * 60) * lMinutes, sender);
    }
	
	/**
	 * Stops the service with an explicit intent for this class rather than stopSelf.
	 */
	private void StopService(){
		Intent serviceIntent = new Intent(m_cContext, GameService.class);
		m_cContext.stopService(serviceIntent);
	}
	
}
