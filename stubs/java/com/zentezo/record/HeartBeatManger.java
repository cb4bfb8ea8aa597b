/*
 * Stand-in for the outside heartbeat (usage statistics) library that TestActivity drives. It
 * keeps what it is given and logs each call; nothing is sent anywhere.
 */
package com.zentezo.record;

import android.content.Context;
import android.util.Log;

public class HeartBeatManger {

	private static HeartBeatManger instance;
	private Context context;
	private String appKey;
	private String programId;
	private boolean registered;

	public static synchronized HeartBeatManger getInstance() {
		if (instance == null) {
			instance = new HeartBeatManger();
		}
		return instance;
	}

	public void heartInit(Context context, String appKey, String programId) {
		this.context = context;
		this.appKey = appKey;
		this.programId = programId;
	}

	public void heartRegist() {
		registered = true;
		Log.d("HeartBeatManger", "regist " + appKey + "/" + programId);
	}

	public static void heartReport() {
		Log.d("HeartBeatManger", "report, registered: " + getInstance().registered);
	}
}
