/*
 * Stand-in for the graphic-ad service that Ad/AdGraphManager starts. Ads are not rebuilt: it
 * accepts each "type" ("SetChannel" with "GraphChannelId", "StartGraphAd"), keeps the channel,
 * and shows nothing.
 */
package com.Xt.cangmangeCartoon.Ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.Xt.cangmangeCartoon.util.LogUtil;

public class GraphService extends Service {

	public static String channelId = "";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String sType = intent == null ? null : intent.getStringExtra("type");
		if ("SetChannel".equals(sType)) {
			channelId = intent.getStringExtra("GraphChannelId");
		}
		LogUtil.Log("GraphService type:" + sType + " channel:" + channelId);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
