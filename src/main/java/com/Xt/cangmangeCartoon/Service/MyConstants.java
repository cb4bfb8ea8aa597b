/*
 * Holds the shared constants of the push and download code: timeouts, handler message codes,
 * notification id bases, broadcast actions, preference, database and file-suffix names, and intent
 * extra keys. Most fields are public static but not final, so any code can reassign them at run
 * time; only the message codes from 1000 to 1004 and 12345 are final.
 */
package com.Xt.cangmangeCartoon.Service;

public class MyConstants {
	
	public static int TIME_OUT = 25 * 1000;
	
	public static String PAUSE_DOWN = "PAUSE_DOWN"; //是否暂停下载
	

	
	public static String ADSDK_VERSION = "1.1.1"; // 广告SDK版本
	public static Boolean DEBUG = true; // 是否为调试版本
	
	/**
	 * ALARMMANAGER发送广播id名称
	 */
	public static int ALARMMANAGER_PENDINGINTENT_ID = 1100;
	
	/**
	 * 通知id
	 */
	public static int NOTIFICATION_ID_START_1=10000; //滚动通知
	/**
	 * Bases sit 10000 apart; PushService adds a parsed update id to START_1, so id 7 gives
	 * notification 10007, and an id of 10000 or more lands in the next base's range.
	 */
	public static int NOTIFICATION_ID_START_2=20000;
	public static int NOTIFICATION_ID_START_3=30000;
	public static int NOTIFICATION_ID_START_4=40000;
	
	
	public static final int FINISH_DOWNLOADTHREAD = 1004; //完成下载app
	
	/**
	 * These what-codes are final compile-time constants because PushService switches on msg.what
	 * and case labels must be constants; 1000 to 1004 and 12345 are all distinct.
	 */
	public static final int MSG_MAKE_TIPS_NOTIFICATION = 1000; // 通知显示应用
	public static final int MSG_MAKE_DOWNLOAD_NOTIFICATION = 1001; // 通知下载应用

	public static final int MSG_NET_ERROR = 1002; // 网络响应失败
	public static final int PAUSE_DOWNLOAD_APP = 1003; // 暂停下载

	/**
	 * BROADCASTRECEIVER_ACTION广播名称
	 */
	public static String BROADCASTRECEIVER_ACTION_1 = "com.bingluo.GO";
	public static String BROADCASTRECEIVER_ACTION_2 = "com.bingluo.INIT";
	public static String BROADCASTRECEIVER_ACTION_3 = "com.bingluo.TIPS_NOTIFICATION_CLICK";
	public static String BROADCASTRECEIVER_ACTION_4 = "com.bingluo.DOWNLOAD_NOTIFICATION_CLICK";
	public static String BROADCASTRECEIVER_ACTION_5 = "com.bingluo.REMOVE_NOTIFICATION";
	
	
	/**
	 * 顶部广告ForUpdate
	 */
	public static final int MSG_MAKE_TOP_TIPS_NOTIFICATION = 12345; // 通知显示应用

	

	/**
	 * SHAREDPREFERENCES_NAME名称
	 */
	public static String SHAREDPREFERENCES_NAME = "mydata";
	public static String HAREDPREFERENCES_NAME_KEY_1 = "suicide";

	/**
	 * START_SERVICE_TYPE
	 */
	public static String START_SERVICE_TYPE_GET_ADS = "GET_ADS";
	public static String START_SERVICE_TYPE_REPORTED_CPC = "REPORTED_CPC";
	public static String START_SERVICE_TYPE_REPORTED_CPA = "REPORTED_CPA";
	public static String START_SERVICE_TYPE_DOWNLOAD_APP = "DOWNLOAD_APP";
	public static String PAUSE_SERVICE_TYPE_DOWNLOAD_APP;
	
	/**
	 * shared_键值对
	 */
	public static int NEXT_TIME_UNIT = 60 * 1000; // 再次请求服务器时间
	/**
	 * Counted in NEXT_TIME_UNIT steps of 60 * 1000 = 60000 milliseconds, so 3 gives 180000.
	 */
	public static int NEXT_TIME_DEFAULT = 3; // 再次请求服务器时间默认值3分钟
	public static String HAREDPREFERENCES_NAME_KEY_LAST_NEXTTIME = "LAST_NEXTTIME";
	
	/**
	 * CONNECT_INTERNET_IS_TRUE
	 */
	public static String CONNECT_INTERNET_IS_TRUE = "CONNECT_INTERNET_IS_TRUE";
	public static String CONNECT_INTERNET_IS_FALSE = "CONNECT_INTERNET_IS_FALSE";
	
	/**
	 * CPA_SUBMIT
	 */
	public static String WAWA_CPA_SUBMIT = "WAWA_CPA_SUBMIT";
	
	
	
	
	/**
	 * 数据库相关
	 */
	public static String DATABASENAME = "xdatabase.db";
	public static int DATABASVERSION = 1;
	public static String DATABASENAME_TABLE_DOWNLOADS = "downloads";
	
	
	/**
	 * String 后缀
	 */
	public static String INSTALL_PACKAGE_SUFFIX = ".apk";
	public static String APK_ICON_SUFFIX = ".png";
	public static String DOWNLOADTHREAD_NAME_SUFFIX = "@xdown";
	
	/**
	 * 通知文本
	 */
	public static String NOTIFICATION_PAUSE_PROMPT = "已暂停下载，点击继续";
	
	
	/**
	 * 主要是去哪个activity及附加信息
	 */
	public static String EXTRA_INDEX_1 = "id";
	public static String EXTRA_INDEX_2 = "AD_DATA";
	
	
}
