/*
 * Holds only public static fields: endpoint URLs built from one server base, database and table
 * names, directory names, and mutable flags and lists that screens and services read and write
 * directly. Nothing here synchronises access or saves values, so every process starts from these
 * defaults. The raw ArrayLists are plain lists, so threads that share them must coordinate
 * themselves.
 */
package com.Xt.cangmangeCartoon.util;

import java.util.ArrayList;

/**
 * Global constants (server addresses, table names, directories) and the app state that the
 * screens share.
 */
public class ConstantsUtil {

	/**
	 * Mutable like every field here; any code can reassign it at run time.
	 */
	public static String VERSION = "1.0";
	/** Key of the application meta-data that holds the channel id. */
	public static String WAWA_CHANNEL_ID = "WAWA_CHANNEL_ID";

	// 服务器接口
	private static final String SERVER = "http://interface.example/dmreader/interfaces/";
	/**
	 * Each endpoint is the base plus a request name, computed once when the class loads;
	 * reassigning one endpoint later leaves the others unchanged.
	 */
	public static String SERVER_RECOMMEND_CLIENT = SERVER + "RequestRecommend.do";
	public static String HOT_CARTOON_LIST = SERVER + "RequestHotCartoon.do";
	public static String SERVER_SECOND_CLASSIFY = SERVER + "RequestSecondClassify.do";
	public static String SERVER_THIRD_CLASSIFY = SERVER + "RequestThirdClassify.do";
	public static String SERVER_PICTURE = SERVER + "RequestPicture.do";
	public static String SERVER_SEARCH = SERVER + "RequestSearch.do";
	public static String SERVER_SEARCH_CLASSIFY2 = SERVER + "RequestSearchClassify2.do";
	public static String SEARCH_HOT_WORD = SERVER + "RequestHotWord.do";
	public static String CATEGORY_LIST = SERVER + "RequestCategoryList.do";
	public static String OTHER_CARTOON_WEBSITE = SERVER + "RequestWebsite.do";
	public static String OTHER_CARTOON_CATALOG = SERVER + "RequestWebsiteCatalog.do";
	public static String OTHER_CARTOON_RESOURCE = SERVER + "RequestWebsiteResource.do";
	/**
	 * Request and Report names come in pairs for several features.
	 */
	public static String NINE_CLASSIFY = SERVER + "RequestNine.do";
	public static String NINE_REPORT = SERVER + "ReportNine.do";
	public static String GAME_CLASSIFY = SERVER + "RequestGame.do";
	public static String GAME_REPORT = SERVER + "ReportGame.do";
	public static String MORE_REPORT = SERVER + "RequestMore.do";
	public static String REPORT_FEEDBACK = SERVER + "ReportFeedback.do";
	public static String SERVER_REPORT_DOWNLOADZIP = SERVER + "ReportDownloadZip.do";
	public static String PUSH_DATA = SERVER + "RequestPush.do";
	public static String Global_Push = SERVER + "RequestGlobalPush.do";
	public static String USER_LOGIN = SERVER + "UserLogin.do";
	public static String USER_REGISTER = SERVER + "UserRegister.do";
	public static String MODIFYUSERINFO = SERVER + "ModifyUserInfo.do";
	public static String MODIFYPASSWORD = SERVER + "ModifyPassword.do";
	public static String FORGETPASSWORD = SERVER + "ForgetPassword.do";
	public static String GAME_ADS_REQUEST_NEW = SERVER + "RequestGameAds.do";
	public static String GAME_ADS_DETAIL = SERVER + "RequestGameAdsDetail.do";
	public static String GAME_ADS_REPORT = SERVER + "ReportGameAds.do";
	public static String REQUEST_NEW_JOKE = SERVER + "RequestNewJoke.do";
	public static String REQUEST_TOP_JOKE = SERVER + "RequestTopJoke.do";
	public static String REQUEST_MY_JOKE = SERVER + "RequestMyJoke.do";
	public static String REPORT_JOKE_COMMENT = SERVER + "RequestJokeComment.do";
	public static String CREATE_NEW_COMMENT = SERVER + "CreateNewComment.do";
	public static String REPORT_USER_JUDGE = SERVER + "ReportUserJudge.do";
	public static String CREATE_NEW_JOKE = SERVER + "CreateNewJoke.do";
	public static String READ_REQUEST = SERVER + "RequestRead.do";
	public static String READ_REPORT = SERVER + "ReportRead.do";

	/** "0" or "" means the link is not offered. */
	public static String DOWNLOADURL1 = "0";
	/**
	 * Same rule as DOWNLOADURL1: "0" or "" means the link is not offered.
	 */
	public static String DOWNLOADURL2 = "0";
	public static String DOWNLOADURL3 = "0";
	public static String DOWNLOADURL4 = "0";

	// 数据库
	public static String DATABASE_NAME = "cangmangeCartoon.db";
	/**
	 * The database name and version sit beside the table names so that everything opening the
	 * database uses the same values.
	 */
	public static int DATABASE_VERSION = 1;
	public static String TABLE_COLLECTION_BRIEF = "collection_brief";
	public static String TABLE_COLLECTION_DETAIL = "collection_detail";
	public static String TABLE_HISTORY_BRIEF = "history_brief";
	public static String TABLE_HISTORY_DETAIL = "history_detail";
	public static String TABLE_PACKAGES = "packages";
	public static String TABLE_CONFIG = "config";
	public static String TABLE_GAME_CACHE = "game_cache";
	public static String TABLE_GAME_PACKAGES = "game_packages";
	public static String TABLE_WEIGHT_RECOMMEND = "weight_recommend";
	public static String TABLE_WEIGHT_PUSH = "weight_push";
	public static String TABLE_DOWNLOAD_LIST = "download_list";
	public static String TABLE_DOWNLOAD_WAITLIST = "download_waitlist";
	public static String TABLE_JOKE_LIST = "joke_list";
	public static String TABLE_PAID = "paid";
	public static String TABLE_COIN = "coin";
	public static String TABLE_COIN_DETAIL = "coin_detail";

	// 目录
	public static String BASE_DIR = "/cangmangeCartoon";
	/**
	 * Directory names begin with "/", so appending one to a root path without a trailing slash,
	 * such as FileUtil.getSDPath(), gives a valid path; with no SD card that root is "", which
	 * yields a path at the file-system root.
	 */
	public static String XTDM_DIR = "/xtdm";
	/**
	 * Unlike the directories, this file name has no leading slash, so joining it needs a
	 * separator.
	 */
	public static String XTDM_REPORT_FILE = "report.txt";
	public static String RECOMMEND_DIR = "/recommend";

	/** false: SettingLayout, true: NewSettingLayout. */
	public static boolean SETTING_DEBUG = false;

	// 运行状态
	public static boolean APPISRUNNING = false;
	/** True in a process without the app's screens (MainActivity sets it false while it runs): PushService pushes then. */
	public static boolean ISPUSH = true;
	/**
	 * Starts true, so code reading it before any connectivity check assumes a network.
	 */
	public static boolean NET_STATE = true;
	public static boolean RCMREFRESH = false;
	/**
	 * Like the mode ints below, it starts at 0 and carries no meaning until something assigns it.
	 */
	public static int CALL_BACK_TYPE = 0;
	/** 0 pager, 1 list, 2 sliding list. */
	public static int READ_MODE = 0;
	public static int READING_MODE = 0;
	/**
	 * All four resolution values start at 0, so any reader that runs before they are set sees 0.
	 */
	public static int RESOLUTION = 0;
	public static int MIN_RESOLUTION = 0;
	public static int MID_RESOLUTION = 0;
	public static int MAX_RESOLUTION = 0;
	/**
	 * Starts as "", so comparisons on it need no null check.
	 */
	public static String isOther = "";
	public static String IS_NEED_REFERER = "";
	public static String LOADING_TYPE = "";
	/**
	 * Holds one loader reference only; assigning a new task drops the reference to the old one
	 * without stopping it.
	 */
	public static AsyncTaskDataLoader task;
	/** Ids of the running downloads. */
	@SuppressWarnings("rawtypes")
	public static ArrayList running = new ArrayList();
	/** Waiting downloads, each [name, url, size]. */
	@SuppressWarnings("rawtypes")
	public static ArrayList waitList = new ArrayList();
}
