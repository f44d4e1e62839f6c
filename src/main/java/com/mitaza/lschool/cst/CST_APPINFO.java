/*
 * Holds the app's shared constants: server base addresses, key names for values kept in
 * preferences, the list page size, detail-page URL prefixes that take an id appended, and two
 * download flags.
 */
package com.mitaza.lschool.cst;

import android.os.Environment;

public class CST_APPINFO {

    public static String BASE_URL = "http://api.example/";

    public static String TOKEN = "token";
    public static String USER_NAME = "user_name";
    public static String USER_HEAD_IMG = "user_head_img";
    public static String WECHAT = "wechat";
    public static String IS_SKIP_APP_STORE = "IsSkipAppStore";
    public static String IS_GUIDE_FIRST = "isGuideFirst";
    public static String CONFESSION = "confession";
    public static String PAY_SUCCESS_MSG = "PAY_SUCCESS_MSG";
    public static String SWITCH_SUSPEND = "switchSuspend";
    public static String HOMEDATA = "homedata";
    public static String IS_SHOW_GET_WRITE_PERMISSION = "IS_SHOW_GET_WRITE_PERMISSION";

    public static String LOVE_TOOLS_BASE_URL = "http://tools.example/";

    public static int PAGE_SIZE = 10;

    /**
     * These prefixes are concatenated once when the class loads, so a later change to BASE_URL
     * leaves them on the old address; a detail URL is formed as ARTICLE_URL + id.
     */
    public static String ARTICLE_URL = BASE_URL + "api/case/html/detail?id=";
    public static String TRIALS_URL = BASE_URL + "api/trial/goDetail?id=";
    public static String QUESTION_DETAIL_URL = BASE_URL + "api/youaskianswer/detailPage?id=";
    //课程详情
    public static String COURSE_DETAIL_URL = BASE_URL + "api/curriculum/html/detail?id=";

    public static boolean IS_DOWNLOAD_NOTI = false; //是否显示下载通知栏
    public static boolean IS_DOWMLOAD = false; //是否正在下载

    public static String APK_SIZE = "apk_size"; //apk大小

    /**
     * Evaluated once at class load, taking the external storage root path as it is at that moment.
     */
    public static String UpdatePath = Environment.getExternalStorageDirectory().getPath(); //apk下载的路径

    public static String QRCODE_URL = BASE_URL + "img/appImage/biaobai.png";
    public static String IS_SHOW_PERMISSION = "IS_SHOW_PERMISSION";
    //打包时间
    public static String PACKAGING_TIME = "2021-09-26 16:20";
    //版本号
    public static String BANNELVERSIONNUM = "";
    //是否是vip
    public static String ISVIP = "isVip";
    public static String VERBAL_TRICK_UPDATE_NUM = "verbal_trick_update_num";
    public static String ISFIRST = "isFirst"; //是否是第一次使用本app

}
