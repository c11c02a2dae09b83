/*
 * Holds only shared values and no logic: string keys for intent extras, shared preferences and
 * feeds, credit action names, broadcast action names, menu kind names, and int request and post
 * codes. Other classes read them by name; JpushReceiver, for one, builds its launch intents with
 * INTENT_KEY_PARAMS, INTENT_KEY_PARAM_ID, INTENT_KEY_MENU_ID and INTENT_KEY_PUSH_FLAG. Most fields
 * are final. CUR_DEBUG_MODE, APP_TYPE, isDebug and CONFIG_FEED_URL are plain statics that any code
 * can change at run time, so their value depends on what ran before.
 */
package com.welravio.app.shitai;

public class Constants {
    /**
     * This is the same text as the literal tag JpushReceiver passes to Log.d for push titles and
     * extras, so both show up under one logcat filter.
     */
    public static final String LOG_TAG = "DigitalCity";
    /**
     * Credit action names. Each of the ten is a distinct string, so a comparison with equals can
     * tell them apart.
     */
    public static final String CREDIT_ACTION_REGIST = "regist";
    public static final String CREDIT_ACTION_SHARE = "share";
    public static final String CREDIT_ACTION_READAD = "readAd";
    public static final String CREDIT_ACTION_READVIDEO = "playVideo";
    public static final String CREDIT_ACTION_SENDCOMMENT = "sendComment";
    public static final String CREDIT_ACTION_SENDLOCAL = "sendLocal";
    public static final String CREDIT_ACTION_ADDHEAD = "addHead";
    public static final String CREDIT_ACTION_ADDSIGNATURE = "addSignature";
    public static final String CREDIT_ACTION_SNEDMOMENTS = "sendMoments";
    public static final String CREDIT_ACTION_LAUNCHERAPP = "launcherApp";
    /**
     * Greeting parameter names are case-sensitive: "upgradeUrl" and "upgradeurl" are different
     * keys in a JSON object or Bundle.
     */
    public static final String K_GREETING_PARAM_TITLE = "title";
    public static final String K_GREETING_PARAM_MESSAGE = "message";
    public static final String K_GREETING_PARAM_UPGRADEURL = "upgradeUrl";
    //  是否强制更新
    public static final String K_GREETING_PARAM_FORCEUPGRADE = "forceUpgrade";
    /**
     * Not final and not initialized here, so it reads 0 until some code assigns it.
     */
    public static int CUR_DEBUG_MODE;
    /**
     * Broadcast actions match only on the exact string, so a sender and its receiver must both use
     * these constants rather than retyped text.
     */
    public static final String BROADCAST_INDEX_POLLING = "com.welravio.app.digitalcity.fn.index_pollingBroadcast";
    public static final String BROADCAST_SEARCH_POLLING = "com.welravio.app.digitalcity.fn.search_pollingBroadcast";
    public static final String BROADCAST_SUMMARY_POLLING = "com.welravio.app.digitalcity.fn.summary_pollingBroadcast";
    /**
     * Like CUR_DEBUG_MODE, it starts at 0 and holds whatever value was last assigned.
     */
    public static int APP_TYPE;
    public static final String IS_POLLING = "is_polling";
    public static final int SERVER = 0;
    public static final int PATH = 1;
    /**
     * Copied from BuildConfig.DEBUG once, when this class is first loaded. Assigning isDebug later
     * does not change BuildConfig, and the reverse holds too.
     */
    public static boolean isDebug = BuildConfig.DEBUG;
    /**
     * Feed keys share the dotted "feed." form, and lookups must use the exact text, such as
     * "feed.app.singup".
     */
    public static final String FEED_APP_SINGUP = "feed.app.singup";
    public static final String FEED_LOCAL_HTML = "feed.local.html";
    public static final String FEED_PRE_API_URL = "feed.pre.api.url";
    // 视频上传
    public static final String FEED_UPLOAD_VIDEO = "feed.upload.video";
    // 图片上传
    public static final String FEED_UPLOAD_IMAGE = "feed.upload.image";
    public static final String FEED_SHARE_HTML = "feed.share.html";
    // 分享视频的url
    public static final String FEED_SHARE_VOD_PAGE = "feed.share.vod.page";
    // 问候页数据
    public static final String FEED_GREETING = "feed.greeting";
    // 下载视频视频
    public static final String FEED_DOWNLOAD_VIDEO = "feed.download.video";
    // 下载视频说明html
    public static final String FEED_DOWNLOAD_HTML = "feed.download.html";
    // 下载config 文件
    public static String CONFIG_FEED_URL;
    /**
     * Starts with an underscore, so it reads as a suffix: a base name "city" joined to it gives
     * "city_config".
     */
    public static final String CONFIG_SAVE_FILENAME = "_config";
    public static final String CONTACT_US_URL = "contactUsUrl";

    /**
     * The value is 200, while every request code in this class lies between 1 and 16.
     */
    public static final int RESULT_CEDE_OK = 200;
    /**
     * 100 and 101 also sit outside the 1 to 16 request-code range, so a handler switching on the
     * code can route video compression and update results separately.
     */
    public final static int VIDEO_COMPRESS = 100;
    public final static int VIDEO_UPDATE = 101;
    // 已过期提示语
    public final static String INEFFECTIVE_TOKEN = "Token已过期，请重新登录！";


    /**
     * Request codes come back unchanged in onActivityResult, which is how a caller knows which
     * screen returned. Login is 2 and update is 1.
     */
    public static final int REQUEST_CODE_LOGIN = 2;
    public static final int REQUEST_CODE_UPDATE = 1;


    public static final int REQUEST_CODE_LOGOUT = 4;
    public static final int REQUEST_CODE_IMAGE = 4;
    public static final int REQUEST_CODE_REGISTRAT = 3;
    /**
     * Comment login uses 14 and favorite login uses 15, so each login entry point can be told
     * apart from the plain REQUEST_CODE_LOGIN of 2.
     */
    public static final int REQUEST_CODE_COMMENT_LOGIN = 14;
    // 我的收藏LoginID
    public static final int REQUEST_CODE_FAVORITE_LOGIN = 15;



    /**
     * 图片
     */
    //拍照
    public static final int REQUEST_CODE_CAMERA = 5;
    //裁剪
    public static final int REQUEST_CODE_CROP = 6;
    //选择图片
    public static final int REQUEST_CODE_PIC_SELECT = 7;
    //头像名片
    public static final String FACE_NAME = "/face.jpg";
    //拍照返回
    public static final int REQUEST_CODE_PHOTO_CAPTURE = 8;
    //公共
    public static final int REQUEST_CODE_PUBLIC = 9;

    /**
     * Codes 10 to 13 continue the numbering after the image codes 5 to 9.
     */
    public static final int REQUEST_CODE_BARCODE = 10;

    public static final int REQUEST_CODE_LOCAL_EDIT = 11;

    public static final int REQUEST_CODE_JPUSH_RETURN = 12;

    public static final int REQUEST_CODE_POLLING_RETURN = 13;

    /**
     * Begins with a slash, so it is appended straight to a directory path that has no trailing
     * separator: "/data/dir" plus this gives "/data/dir/face_temp.jpg".
     */
    public static final String FACE_NAME_TEMP = "/face_temp.jpg";


    /**
     * 菜单类型
     */
    public static final String MENU_FLAVOR_CATEGORUY = "category";

    /**
     * Menu kind names are lowercase, so a comparison with equals fails on "Content" or "WEBVIEW".
     */
    public static final String MENU_FLAVOR_CONTENT = "content";

    public static final String MENU_FLAVOR_WEBVIEW = "webview";

    public static final String MENU_FLAVOR_DOWNLOAD = "download";

    public static final String MENU_FLAVOR_YAOYAOLE = "yaoyaole";

    public static final String MENU_FLAVOR_BARCODE = "barcode";

    public static final String MENU_FLAVOR_SETTING= "setting";

    public static final String MENU_FLAVOR_LOGIN= "login";

    public static final String MENU_FLAVOR_CONTACT= "contact";

    public static final String MENU_FLAVOR_MY_OREDER_FORM = "orderform";

    public static final String MENU_FLAVOR_SHARE = "share";

    /**
     * menuId类型
     */
    public static final String MENU_ID_TYPE_VOD = "vod";

    /**
     * Fragment 对应的menutId
     */
    public static final String FRAGMENT_KEY_MENU_TYPE = "FRAGMENT_KEY_MENU_TYPE";
    /**
     * 左右菜单标识
     */
    public static final String FRAGMENT_VALUE_MENU_TYPE_LFFT = "LEFT";
    /**
     * Pairs with FRAGMENT_VALUE_MENU_TYPE_LFFT. Both are uppercase words that are compared
     * exactly.
     */
    public static final String FRAGMENT_VALUE_MENU_TYPE_RIGHT = "RIGHT";
    /**
     * 是否可以发帖标识
     */
    public static final String FRAGMENT_KEY_POST_ENABLE ="FRAGMENT_KEY_POST_ENABLE";

    /**
     * 启动页标识
     */
    public static final String INTENT_VALUE_LAUNCER_AD = "INTENT_VALUE_LAUNCER_AD";
    public static final String INTENT_VALUE_LAUNCER_HELP = "INTENT_VALUE_LAUNCER_HELP";
    /**
     * Fragment 判断跳转参数标识
     */
    public static final String INTENT_KEY_CONTENT_ID= "INTENT_KEY_CONTENT_ID";
    /**
     * JpushReceiver puts the push's menuId under this key when it opens a content screen.
     */
    public static final String INTENT_KEY_MENU_ID= "INTENT_KEY_MENU_ID";
    /**
     * The value is "INTENT_KEY_PARAM" without the S. JpushReceiver stores the pushed id under it
     * and also under INTENT_KEY_PARAM_ID.
     */
    public static final String INTENT_KEY_PARAMS = "INTENT_KEY_PARAM";
    public static final String INTENT_KEY_PARAMS_2 = "INTENT_KEY_PARAM_2";

    public static final String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";
    public static final String INTENT_KEY_FROM_FLAG = "INTENT_KEY_FROM_FLAG";
    public static final String INTENT_KEY_VIDEO_COVER_IMAGE = "INTENT_KEY_VIDEO_COVER_IMAGE";
    public static final String INTENT_KEY_VIDEO_URL = "INTENT_KEY_VIDEO_URL";
    public static final String INTENT_KEY_LOCAL_MODE = "INTENT_KEY_LOCAL_MODE";
    public static final String INTENT_KEY_GALLERY_POSITION = "INTENT_KEY_GALLERY_POSITION";
    public static final String INTENT_KEY_PERSON_ID = "INTENT_KEY_PERSON_ID";
    public static final String INTENT_KEY_MENU_TARGETVIEW = "INTENT_KEY_MENU_TARGETVIEW";
    public static final String INTENT_KEY_CONTENT_TARGETVIEW = "INTENT_KEY_CONTENT_TARGETVIEW";
    public static final String INTENT_KEY_LINK_URL = "linkUrl";
    /**
     * JpushReceiver sets this to true on the intent that starts StartActivity when a notification
     * is opened while the "apping" preference is false.
     */
    public static final String INTENT_KEY_PUSH_FLAG = "isPushContent";
    /**
     * Activtiy 跳转参数标识
     */
    public static final String INTENT_TYPE = "TYPE";
    public static final String INTENT_KEY_PAGE = "page";
    public static final String INTENT_KEY_PAGE_TITLE = "pagetTitle";
    public static final String INTENT_KEY_TAB_TITLE = "tabTitle";

    /**
     * Snake-case keys for a mode, a department id and an id. JpushReceiver fills
     * INTENT_KEY_PARAM_ID with the pushed id.
     */
    public static final String INTENT_KEY_PARAM_MODE = "intent_key_param_mode";
    public static final String INTENT_KEY_PARAM_HF_DEPT_ID = "intent_key_param_hf_dept_id";
    public static final String INTENT_KEY_PARAM_ID = "intent_key_param_id";

    public static final String INTENT_KEY_MENU_TITLE = "menuTitle";
    public static final String INTENT_KEY_TYPE = "type";
    /**
     * 回帖时跳转到发帖页面参数标识
     */
    public static final String INTENT_KEY_POST_TYPE="INTENT_KEY_POST_TYPE";

    /**
     * 回帖时跳转到图集页面、听看页参数标识
     */
    public static final String INTENT_KEY_POS="INTENT_KEY_POS";
    /**
     * VOD播放和CONTENT正文页参数标识
     */
    public static final String INTENT_KEY_DESCRIPTION="INTENT_KEY_DESCRIPTION";
    public static final String INTENT_KEY_MAP_START="INTENT_KEY_MAP_START";
    public static final String INTENT_KEY_MAP_END="INTENT_KEY_MAP_END";
    public static final String INTENT_KEY_WEBVIEW_SHOW_SHARE_BUTTON="INTENT_KEY_WEBVIEW_SHOW_SHARE_BUTTON";
    public static final String INTENT_KEY_THUMB_URL="INTENT_KEY_THUMB_URL";
    public static final String INTENT_KEY_POLLING_POSITION =  "INTENT_KEY_POLLING_POSITION";
    /**
     * 网页适配屏幕宽度用
     */
    public static final String WEBVIEW_FIT_CODE="<meta name='viewport' " +
            "content='width=device-width, initial-scale=1' /> " +
            " <style type='text/css'> img{ max-width:100%; } </style>";
    /**
     * SharedPreference
     */
    public static final String PREFERCNCE_NAME = "digitl_city";
    /**
     * Preference keys must stay the same across releases, since a renamed key reads the default
     * instead of the value saved earlier.
     */
    public static final String PREFERCNCE_KEY_VERSION_CODE ="preference_key_versionCode";
    public static final String PREFERCNCE_KEY_IS_LOGINED = "preference_key_is_login";
    public static final String PREFERCNCE_KEY_IS_GET_CONFIG ="preference_key_is_get_config";
    public static final String PREFERCNCE_KEY_INSTALL_DATE = "preference_key_install_date";
    public static final String PREFERCNCE_KEY_USER_ID = "preference_user_id";
    public static final String PREFERCNCE_KEY_USER_TOKEN = "preference_users_token";
    public static final String PREFERCNCE_KEY_USER_HEADNFACE_PATH = "preference_users_face_path";
    public static final String PREFERCNCE_KEY_USER_HEADNFACE_IS_CHANGED = "preference_users_face_is_changed";
    public static final String PREFERCNCE_KEY_USER_HEADNFACE_URL = "preference_users_face_url";
    public static final String PREFERCNCE_KEY_USER_NAME = "preference_user_name";
    public static final String PREFERCNCE_KEY_USER_GENDER = "preference_users_gender";
    public static final String PREFERCNCE_KEY_USER_PHONE = "preference_users_phone";
    public static final String PREFERCNCE_KEY_USER_EMAIL = "preference_users_email";
    public static final String PREFERCNCE_KEY_USER_CREDIT = "preference_users_credit";
    public static final String PREFERCNCE_KEY_USER_SIGNATURE = "preference_users_signature";
    public static final String PREFERCNCE_KEY_AUDIO_PLAY_ID = "preference_key_audio_play_id";
    public static final String PREFERCNCE_KEY_GPS_LAT = "preference_gps_lat";
    public static final String PREFERCNCE_KEY_GPS_LON = "preference_gps_lon";
    public static final String PREFERCNCE_KEY_ROUTE_HISTORY_HUM = "preference_route_history_num";
    /**
     * Ends in an underscore, so it is a prefix: appending index 3 gives
     * "preference_route_history_3", while PREFERCNCE_KEY_ROUTE_HISTORY_HUM holds the count under
     * its own key.
     */
    public static final String PREFERCNCE_KEY_ROUTE_HISTORY_BASE = "preference_route_history_";
    /**
     * These are prefixes too; appending a code such as "7" yields keys like
     * "preference_menu_hint_7".
     */
    public static final String PREFERCNCE_KEY_BASE_MENU_HINT_CODE = "preference_menu_hint_";
    public static final String PREFERCNCE_KEY_BASE_VIDEO_HINT_CODE = "preference_video_hint_";

    // 举报理由
    public static final String[] reportReason = new String[]{ "营销诈骗","淫秽色情","地域攻击","其他理由"};

    public static final String PREFERCNCE_KEY_USER_PWD = "preference_users_pwd";
    public static final String PREFERCNCE_KEY_REMBER_PWD = "preference_key_is_rember_pwd";

    /**
     * 音频配置
     */
    public static final String PREFERENCE_KEY_AUDIO_PLAY_CHANNEL_ID = "play_channel_id";
    /**
     * Audio keys have no "preference_" prefix, so they cannot collide with the prefixed keys above
     * if stored in the same file.
     */
    public static final String PREFERENCE_KEY_AUDIO_BROADCAST_PLAY_STATUS = "broadcast_play_status";

    public static final String PREFERENCE_KEY_SETTING_ONLY_WIFI_UPLOAD = "preference_setting_wifi";
    public static final String PREFERENCE_KEY_SETTING_STOP_PUSH = "preference_setting_push";

    /**
     * Intent Request Code
     */
    public static final int INTENT_VALUE_POST_TEXT = 0;
    /**
     * Post kinds are numbered 0 to 4. REQUEST_CODE_RECODE_VIDEO, REQUEST_CODE_VIDEO_SELECT and
     * REQUEST_CODE_WEBVIEW below are request codes, not post kinds.
     */
    public static final int INTENT_VALUE_POST_PIC = 1;
    public static final int INTENT_VALUE_POST_PHOTO = 2;
    public static final int INTENT_VALUE_POST_PAIKER = 3;
    public static final int INTENT_VALUE_POST_QUESTION = 4;
    public static final int REQUEST_CODE_RECODE_VIDEO = 9;
    public static final int REQUEST_CODE_VIDEO_SELECT = 16;
    public static final int REQUEST_CODE_WEBVIEW = 5;

    /**
     * 手机信息
     */
    public static final String POST_TERMINAL = "android";

    /**
     * 天气API常量
     */
    public static final String WEATHER_API_NEW_STRING = "http://www.weather.com.cn/data/list3/city";

    /**
     * 问政查询参数
     */
    public static final String POST_PARAM_HF_DEPT_SUMMARY_MODE = "departmentdetail";
    public static final String POST_PARAM_HF_LATEST_QUESTION_MODE = "latestquestionlist";
}
