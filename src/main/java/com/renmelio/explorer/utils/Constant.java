/*
 * Holds app-wide constants: hosts, Handler message codes, preference and statistics keys,
 * broadcast action strings, storage paths and the update and order endpoints. Most members are
 * static finals. Some, such as sid, mPaycode, mUserAgent, introUrl, ROOT and the paths built from
 * ROOT, are plain mutable statics shared by every caller in the process. Two helpers derive
 * values: getIntroUrl fills a book id into a URL template, and getUserAgent builds and caches a
 * browser user-agent string from device build fields.
 */
package com.renmelio.explorer.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

public class Constant {
	public static final String HOST = "http://open.bookreader.example";
	public static final String IMG_HOST = "http://wap.bookreader.example/public/img/";
    /**
     * The ints from here on serve as Handler what values, and several numbers repeat. INSTALL,
     * UPDATE_LIST and MSG_VISIBLE are all 1, showDirectory and ADD_BOOKMARK_TO_DESKTOP are both
     * 121, and USER_ACTION and AFTER_FIRST_REQUETST are both 110. A receiver therefore tells them
     * apart only by which sender it listens to.
     */
    public static final int CHANGE_BANNER = 0;
    public static final int SHOW_UPDATE_DIALOG = 3174832;
    public static final int onPostExecute = 8745;
    public static final int showDirectory = 121;
    public static final int SUCCESS = 1;
    public static final int FAILED = 1;
    public static final int NET_FAILED = 2;
    public static final int TIME_OUT = 3;
    /**
     * NOUPDATE, NONEED_APK, UNKNOWN and INSTALL are the codes DemoApkDownload.checkUpdate posts to
     * its Handler. NOUPDATE (2) equals NET_FAILED, and NONEED_APK (3) equals TIME_OUT.
     */
    public static final int NOUPDATE = 2;
    public static final int NONEED_APK = 3;
    public static final int UNINSTALL = 78495;
    public static final int INSTALL = 1;
    public static final int LOGIN = 321654;
    public static final int CLOSE_DIALOG = 321456;
    public static final int UNKNOWN = 4;
    public static final int GetTitle = 444;
    public static final int SetTitle = 333;
    public static final int TO_PAY = 98745;
    public static final int ReadCurrentChapter = 666;
    public static final int PREPARE_NEXT_CHAPTER = 6666;
    public static final int ReadNextChapter = 555;
    public static final int GetResponseForAction = 200;
    public static final int GetResponseForCrash = 202;
    public static final int GetResponseForAD = 203;
    public static final int GetResponse = 204;
    /**
     * DOWNLOAD_COMPLETE shares the value 0 with CHANGE_BANNER, so both must not reach the same
     * Handler.
     */
    public static final int DOWNLOAD_COMPLETE = 0;
    public static final int DOWNLOAD_FAIL = 1;
    // handler message codes
	public static final int CHECK_VERSION = 101;//update
	public static final int UPDATE_LIST = 1;//update page
	public static final int USER_ACTION = 110;
	public static final int PAY_RESULT = 9001;
	public static final int BILL_FINISH = 10001;
	public static final int INIT_FINISH = 10000;
	public static final int UNSUB_FINISH = 10003;
	public static final int QUERY_FINISH = 10002;
	public static final int NEXT_CHAPTER = 1001;
	public static final int PREVIOUS_CHAPTER = 1002;
	public static final int LOGIN_SUCCESS = 12345678;
	public static final int ADD_BOOKMARK_TO_DESKTOP = 121;
	public static final int TO_BOOKMARK_PAGE = 123;
	public static final int RESULT_HISTORY = 124;
	public static final int RESULT_BOOKMARK = 125;
	public static final int ADD_BOOKMARK_TO_MOBILE = 122;
	public static final int GET_PAGE_COUNT = 55;
	public static final int AFTER_FIRST_REQUETST = 110;
	public static final int AFTER_SECOND_REQUEST = 220;
	public static final int CHANGE_BATTERY = 1789;
	public static final int CHANGE_TIME = 2351;
	public static final int AD_CONTROL_URL = 2315;
	/**
	 * From here the strings are names and keys, not numeric codes; equal text means equal key
	 * wherever they are used.
	 */
	public static final String DOWNLOAD = "download_program_";
	public static final String PROGRAM = "program_";
	public static final String SPECIAL = "special_";
	public static final String LEVEL1 = "level1_";
	public static final String LEVEL2 = "level2_";
	/**
	 * These two ints sit beside the FEE_START and FEE_INTERVAL key names, but nothing in this
	 * class ties a key to its number.
	 */
	public static final int FEE_START_NUMBER = 20;
	public static final int FEE_INTERVAL_NUMBER = 20;
	public static final String FEE_START = "fee_start";
	public static final String FEE_INTERVAL = "fee_interval";
	public static final String FEE_ARRAY = "FEE_ARRAY";
	public static final String ENCRYPT_FILE_PATH = "encrypt_file";
	public static final String FIRST_USE = "first_use";
	public static final String CONTINUE_READ = "continue_read";
	public static final String MARK_AS_READ = "mark_as_read";
	public static final String READBOOK_BY_MARK = "readbook_by_mark";
	public static final String MORE_BOOK = "more_book";
	public static final int AD_IS_CLICKED = 310;
	public static final int AD_IS_DOWNLOADED = 311;
	public static final String PUSH_ON = "push_on";
	public static final String UP_DOWN = "up_down";
	public static final String LEFT_RIGHT = "left_right";
	public static final String NEWBOOK = "newbook";
	public static final int Pricing_Point = 10;
	public static final int SCREEN_SHOT_COUNT = 4;
	public static final String CATEGORY = "category";
	public static final String WAP_PUSH_URL = "wap_push_url";
	public static final String USE_THEME = "use_theme";
	public static final String BOTTOM_AD = "bottom_ad";
	public static final String HOMEKEYDOWN = "homekeydown";
	/**
	 * Dotted, package-style strings such as this serve as Intent actions; BroadUtil.sendBroadCast
	 * accepts any of them as its action argument.
	 */
	public static final String CONTINUE_LOAD = "com.muer.tv.continue_load";
	
	public static final String SEED = "YOUR_SEED";
	public static final String ACTIVE_SEED = "YOUR_ACTIVE_SEED";
	public static final String APPID = "00000000000"; //SDK应用ID
	public static final String APPKEY = "00000000000";//SDK应用密钥
	public static final String LEASE_PAYCODE = "00000000000";//计费点代码
	public static final String Price = "2.00";
	/**
	 * Sent as the channel_id field of DemoApkDownload's update request.
	 */
	public static final String CHANNEL_ID = "0001";//渠道代码

    /**
     * UPDATE_APK and CREATE_ORDER are concatenated onto BASE_URL when the class initialises.
     * Because BASE_URL is final, both endpoints always share its host.
     */
    public static final String BASE_URL = "https://api.360pay.cn";	// base url of payment server

	/**
	 * The endpoint that DemoApkDownload.sendRequest sends its update-check fields to.
	 */
	public static final String UPDATE_APK = BASE_URL + "/app/merapkCheck"; // 升级管理相关代码
	public static final String CREATE_ORDER = BASE_URL + "/securePay/createOrder"; // create order
	public static final String ZIP_PSW = "YOUR_ZIP_PASSWORD";
	/**
	 * sid and mPaycode have no initial value, so they read null until some code assigns them.
	 */
	public static String sid;
	public static final String lid = "10001";
	public static String mPaycode;
	
	/**
	 * Non-final template with a positional %1$s slot. getIntroUrl reads it on every call, so
	 * reassigning it changes every URL built afterwards.
	 */
	public static String introUrl = "http://wap.bookreader.example/3g/novelinfo/%1$s.html?cnl=renmelio";	//移动版详情页
	
	/**
	 * String.format puts bookId in the %1$s slot, so a bookId of 123 gives a page named 123.html
	 * with the query string kept. A null bookId inserts the text null.
	 */
	public static String getIntroUrl(String bookId){
		return String.format(introUrl, bookId);
	}
	
	public static final String HOTPROGRAM_PAGE = "hotprogram_page";
	public static final String SEARCH_PAGE = "search_page";
	public static final String ATTENTION_PAGE = "attention_page";
	public static final String CATEGORY_PAGE = "category_page";
	public static final String DOWNLOAD_PAGE = "download_page";
	public static final String ZUIXINSHANGXIAN_PAGE = "zuixinshangxian_page";
	public static final String LISTENED_PAGE = "listened_page";
	public static final String BOOKSHELF = "bookshelf";
	public static final String HOMEPAGE_AD = "homepage_ad";
	public static final String EDITOR_RECOMMEND = "editor_recommend";
	public static int install = 17716;
	/**
	 * ROOT is non-final, but DOWNLOADDIR, RECORDDIR and LOD_DIR are concatenated from it once at
	 * class initialisation. Reassigning ROOT later leaves them under the old root.
	 */
	public static String ROOT = "/sdcard/.renmelio_explorer/";
	public static String DOWNLOADDIR = ROOT + "download/";
	public static String RECORDDIR = ROOT + "record/";
	/**
	 * DemoApkDownload uses this both as the download destination and as the archive
	 * identifyApkVersion inspects. Being a mutable static, each reader sees the latest assignment.
	 */
	public static String APKPATH = "";
	/**
	 * Content-provider Uris parsed once when the class loads.
	 */
	public static final Uri NEED_UPDATE_PACKAGE_URI = Uri.parse("content://com.feiku.market/package");
	public static final Uri CAN_GETPACKAGE_URI = Uri.parse("content://com.feiku.market/can_getpackage");
	/**
	 * Cache filled by getUserAgent; stays null until its first call.
	 */
	public static String mUserAgent;
	public static String REMOVE_DOWNLOADED_SPECIAL = "com.muer.tv.remove_downloaded_special";
	public static final String REMOVE_DOWNLOADED_PROGRAM = "com.muer.tv.remove_downloaded_special";
	public static final String PREPARED = "com.muer.tv.status.prepared";
	public static final String PLAY = "com.muer.tv.status.play";
	public static final String PAUSE = "com.muer.tv.status.pause";
	public static final String SET_DATA_SOURCE = "com.muer.tv.status.set_data_source";
	public static final String REMOVE_ALL_ATTENTION = "com.muer.tv.remove_all_attention";
	public static final String REMOVE_ALL_HEARED = "com.muer.tv.remove_all_heared";
	public static String PLAY_CONTROL_BY_TIME = "com.muer.tv.play_control_by_time";
	public static String CLICK_LIKE = "com.muer.tv.click_like";
	public static String CONTINUE_LAST_PLAY = "continue_last_play";
	public static final long RECORD_TIME = 20000;
	public static final String RECORD_PLAY_POSITION = "com.muer.tv.record_play_position";
	public static final String UPDATE_TIME = "com.feiku.updatetime";
	/**
	 * A pair of show/hide message codes with values 1 and 2.
	 */
	public static final int MSG_VISIBLE = 1;
	public static final int MSG_INVISIBLE = 2;
	public static final String SEARCH_KEYWORD = "search_keyword_";
	/**
	 * A charset given by name, for APIs that take a charset name string.
	 */
	public static final String CHARSET_NAME = "utf-8";
	public static final String SET_DAY_NIGHT = "set_day_night";
	public static final String SET_TEXT_SIZE = "set_text_size";
	public static final String SET_READ_MODE = "set_read_mode";
	public static final String SET_PAGE = "set_page";
	public static final String BOOK_WORD_COUNT = "book_word_count";
	public static final String CLICK_FAST_FORWARD_ON_PLAY = "click_fast_forward_on_play";
	public static final String CLICK_MY_DOWNLOAD_BY_GUIDE = "click_my_download_by_guide";
	public static final String CLICK_ATTENTION_BY_GUIDE = "click_attention_by_guide";
	public static final String CLICK_SET_BY_GUIDE = "click_set_by_guide";
	public static final String CLICK_ALL_CATEGORY_BY_GUIDE = "click_all_category_by_guide";
	public static final String CLICK_SEARCH_BY_GUIDE = "click_search_by_guide";
	public static final String CLICK_HOT_PAGE_BY_GUIDE = "click_hot_page_by_guide";
	public static final String CLICK_LISTENED_BY_GUIDE = "click_listened_by_guide";
	public static final String CLICK_SEARCH = "click_search";
	public static final String CLICK_TOPIC_GALLARY = "click_topic_gallary";
	public static final String CLICK_TOPIC_GRID = "click_topic_grid";
	public static final String CLICK_TOPIC_LIST = "click_topic_list";
	public static final String CLICK_DOWNLOAD_ON_PLAY = "click_download_on_play";
	public static final String CLICK_FAST_BACKWARD_ON_PLAY = "click_fast_backward_on_play";
	public static final String CLICK_TIMETASK_ON_PLAY = "click_timetask_on_play";
	public static final String CLICK_NEXT_ON_PLAY = "click_next_on_play";
	public static final String CLICK_LIKE_ON_PLAY = "click_like_on_play";
	public static final String CLICK_SHARE_ON_PLAY = "click_share_on_play";
	public static final String CLICK_COMMENT_ON_PLAY = "click_comment_on_play";
	public static final String CLICK_LAST_ON_PLAY = "click_last_on_play";
	public static final String CAN_GO_FORWARD_BACK = "com.renmelio.explorer.can.go.forward.back";
	public static final String CAN_GO_BACK_NOT_FORARD = "com.renmelio.explorer.can.go.back";
	public static final String CAN_GO_FORWARD_NOT_BACK = "com.renmelio.explorer.can.go.forward";
	public static final String WEBVIEW_ON_DOWN = "com.renmelio.explorer.on.down";
	public static final String TO_INTRO = "com.renmelio.explorer.to.intro";
	public static final String TO_FEE = "com.renmelio.explorer.to.fee";
	public static final String TO_USERCENTER = "com.renmelio.explorer.to.usercenter";
	public static final String TO_LOGIN = "com.renmelio.explorer.to.login";
	/**
	 * Evaluated once at class initialisation through Environment.getExternalStorageDirectory(). It
	 * keeps that first value for the life of the process, even if storage later changes.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath();
	/**
	 * BroadUtil.sendLogBroadCast stamps this action on every log intent it sends.
	 */
	public static final String LOG_ACTION = "com.muer.tv.action";
	/**
	 * Built from ROOT at initialisation, like DOWNLOADDIR and RECORDDIR.
	 */
	public static final String LOD_DIR = ROOT + "log/";
	public static final String MENU_BY_MENU_BUTTON = "menu_by_menu_button";
	public static final String MENU_BY_CLICK_CENTER = "menu_by_click_center";
	public static final String TAB_ITEM = "tab_item";
	public static final String PLAY_PAGE = "play_page";
	public static final String USER_SEND_MSG_SUCCESS = "user_send_msg_success";
	public static final String USER_SEND_MSG_FAILURE = "user_send_msg_failure";
	public static final String SPEND_KANSHUBI_SUCCESS = "spend_kanshubi_success";
	public static final String SPEND_KANSHUBI_FAILURE = "spend_kanshubi_failure";
	public static final String HOTBOOK = "hotbook";
	public static final String FILE_APK_ASSET = "QihooPay.apk";
	public static final String FILE_TEMP_APK = "/tempqihoopay.apk";
	public static final String DATABASE_NAME = "reader.db";
	
	/**
	 * Builds the string only while the cache is null or empty. Later calls return the cached value
	 * and ignore their context, so the version name and channel from the first call stay for the
	 * whole process.
	 */
	public static String getUserAgent(Context context) {
		if (TextUtils.isEmpty(mUserAgent)) {
			String osName = Build.VERSION.RELEASE;
			String manufacture = Build.BRAND;
			String model = Build.MODEL;
			String phoneId = Build.ID;
			String appVer = DeviceUtil.getAppVersionName(context);
			// The channel comes from the manifest meta-data entry named CHANNEL, read through
			// Logcat.
			String channelId = Logcat.getMetaDataValue(context, "CHANNEL");
			// The six values fill %1$s to %6$s in order. For example, release 10, brand b, model m
			// and build id q give "Android 10; zh-CN; b m Build/q", followed by the app version
			// and channel.
			mUserAgent = String
					.format(WEB_USER_AGENT, osName, manufacture, model, phoneId, appVer,
							channelId);
		}
		return mUserAgent;
	}
	
	/**
	 * Declared after getUserAgent, but as a compile-time constant string it already holds its
	 * value whenever getUserAgent runs.
	 */
	private static final String WEB_USER_AGENT = "Mozilla/5.0 (Linux; U; Android %1$s; zh-CN; %2$s %3$s Build/%4$s) RENMELIO_BROWSER/%5$s C/%6$s Mobile";		  
}
