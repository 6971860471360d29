/*
 * Gathers app-wide constants: server and page URLs, numeric codes for user, content, payment,
 * order and trade states, input length limits, storage paths, broadcast action strings and a
 * sleep-timer table. It holds only static fields. Most code groups are small integers counted from
 * 1, so values from different groups can overlap and must only be compared within their own group.
 */
package com.soltevan.android.config;

import android.os.Environment;

public class Constants {

    /**
     * AGREEMENT_URL is built from this value, so changing the host also moves the agreement link.
     */
    public final static String BASE_URL = "http://www.site-host.example";
    /**
     * Unlike BASE_URL this host ends with a slash, so relative paths joined to it should not start
     * with one.
     */
    public final static String PIC_HOST = "http://service.media-host.example:8100/";

    public final static String WEBSITE_NAME = "十方云水";
    /**
     * Both invite prefixes end in "user_id=", so a user id is appended directly to form the full
     * link.
     */
    public static final String INVITE_URL_PREFIX = "https://app.media-host.example/invitePage?user_id=";
    public static final String INVITED_REGISTRY_URL_PREFIX = "https://app.media-host.example/getInviteRegPage?user_id=";
    public final static String FILE_PROVIDER = "com.soltevan.android.fileprovider";

    public static final String API_VERSION = "2.6";

    public static final int USER_NORMAL = 1;
    public static final int USER_MASTER = 2;


    public static final String GENDER_MAN = "1";
    public static final String GENDER_WOMAN = "2";


    /**
     * Content type codes run from 1 to 6 with no gaps; a new type needs an unused number.
     */
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_PROGRAM = 3;
    public static final int TYPE_SYSTEM = 4;
    public static final int TYPE_QUESTION = 5;
    public static final int TYPE_WANTED = 6;

    public static final int EXPERIENCE_SHARE = 1;
    public static final int EXPERIENCE_FOLLOW_PROGRAM = 2;
    public static final int EXPERIENCE_PLAY_AUDIO = 3;

    public static final int SNS_WECHAT = 1;
    public static final int SNS_QQ = 2;
    public static final int SNS_WEIBO = 3;
    public static final int SNS_WECHAT_MOMENT = 4;

    public static final int INVITE_RANK_MONTH = 1;
    public static final int INVITE_RANK_TOTAL = 2;

    /**
     * DOWNLOAD_IDLE is 0, the default value of an int field, so a state that was never set reads
     * as idle.
     */
    public static final int DOWNLOAD_IDLE = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    public static final int DOWNLOAD_PAUSE = 3;

    public static final int PAY_ALIPAY = 1;
    public static final int PAY_WECHAT = 2;

    public static final int ORDER_WAIT_PAY = 1;
    public static final int ORDER_PROGRESS = 2;
    public static final int ORDER_FINISH = 3;
    public static final int ORDER_CLOSED = 4;

    public static final String WXPAY_APPID = "YOUR_WXPAY_APPID";


    public static final int NOT_ACCEPT_WANTED = 1;
    public static final int ACCEPTED_WANTED = 2;
    public static final String WANTED_URL = "http://admin.media-host.example:8100/apprule/wanted.html";

    public static final String GROW_UP_URL = "http://admin.media-host.example:8100/apprule/growup.html";
    public static final String QUESTION_URL = "http://admin.media-host.example:8100/apprule/question.html";

    public static final int ANONYMOUS_PUBLISH = 2;
    public static final int NORMAL_PUBLISH = 1;

    public static final int ANSWER_REPLY = 1;
    public static final int QUESTION_ANSWER = 2;

    public static final int MAX_UPLOAD_PHOTO_SIZE = 1_048_576; //1024*1024

    public static final int MOBILE_NUMBER_LENGTH = 11;
    public static final int MSG_CODE_LENGTH = 6;
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int NICKNAME_MAX_LENGTH = 10;
    public static final int PASSWORD_MAX_LENGTH = 16;
    public static final int MASTER_MAX_LENGTH = 100;
    public static final int SIGNATURE_MAX_LENGTH = 40;
    public static final int LOCATION_MAX_LENGTH = 100;
    public static final String PASSWORD = "YOUR_PASSWORD_HERE";

    public static final int OK = 1;
    public static final int QUESTION_PIC_MAX = 9;
    public static final int FEEDBACK_PIC_MAX = 3;

    /**
     * Evaluated once when the class is first initialised and never refreshed. Static initialisers
     * run in textual order, so this line must stay above the paths built from it, or they would
     * start with "null".
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String AGREEMENT_URL = BASE_URL + "/agrement.html";
    public static final String DEFAULT_LOGO_URL = "http://admin.media-host.example:8100/img/share.png";

    /**
     * Each storage path ends with a slash so a file name can be appended directly, e.g. JSON_PATH
     * + "x.json".
     */
    public static final String JSON_PATH = SD_PATH + "/fsm/data/";
    public static final String DOWNLOAD_PATH = SD_PATH + "/fsm/download/";
    public static final String DOWNLOAD_PIC_PATH = SD_PATH + "/fsm/download/pic/";
    public static final String CACHE_PATH = SD_PATH + "/fsm/cache/";

    /**
     * The labels here and the values in MILLSEC_ARRAY are parallel arrays read at the same index,
     * so both must keep the same length (seven) and order.
     */
    public static final String[] TIME_ARRAY = new String[]{"关闭", "播放完当前声音", "10分钟", "20分钟", "30分钟", "60分钟", "90分钟"};
    /**
     * Timer lengths in milliseconds, e.g. 10 * 60 * 1000 = 600000. Index 0 holds 0 and index 1
     * holds -1, a marker value rather than a duration, so callers must check for these two before
     * treating an entry as a delay.
     */
    public static final int[] MILLSEC_ARRAY = new int[]{0, -1, 10 * 60 * 1000, 20 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 90 * 60 * 1000};

    /**
     * The push action keys do not all match their constant names ("earn", "interlocution_bounty"),
     * so match on the string values exactly.
     */
    public static final String ACTION_GETUI_ACTIVITY = "activity";
    public static final String ACTION_GETUI_ARTICLE = "article";
    public static final String ACTION_GETUI_ORDER = "order";
    public static final String ACTION_GETUI_PROGRAM = "program";
    public static final String ACTION_GETUI_INVITE = "invite";
    public static final String ACTION_GETUI_MESSAGE = "message";
    public static final String ACTION_GETUI_INCOME = "earn";
    public static final String ACTION_GETUI_WANTED = "interlocution_bounty";

    public static final String EXTRA_NOTIFICATION = "com.soltevan.android.notification";

    /**
     * Media and broadcast action strings carry the app package prefix to keep them distinct from
     * other apps' actions.
     */
    public static final String ACTION_MEDIA_PLAY_PAUSE = "com.soltevan.android.ACTION_MEDIA_PLAY_PAUSE";
    public static final String ACTION_MEDIA_NEXT = "com.soltevan.android.ACTION_MEDIA_NEXT";
    public static final String ACTION_MEDIA_PREVIOUS = "com.soltevan.android.ACTION_MEDIA_PREVIOUS";

    public static final String DOWNLOAD_ACTION = "com.soltevan.android.DOWNLOAD_FINISHED";
    public static final int MEDIALIST_PAGE_SIZE = 15;
    public static final int LIST_PAGE_SIZE = 10;

    public static final String PAY_RESULT_ACTION = "com.soltevan.android.PAY_RESULT";

    public static final String TIME_UPDATE_ACTION = "com.soltevan.android.UPDATE_TIME";

    /**
     * 1000 * 60 = 60000 ms, one minute between SMS code requests.
     */
    public final static int SMS_RESEND_INTERVAL = 1000 * 60;

    public static final String FEEDBACK_REASON_1 = "1";
    public static final String FEEDBACK_REASON_2 = "2";
    /**
     * The third feedback reason code is "10", not "3"; these are string codes compared as text.
     */
    public static final String FEEDBACK_REASON_3 = "10";

    public static final int DO_REFRESH_COUNT = 1;
    public static final int DO_REFRESH_LIKE = 2;
    public static final int DO_DELETE = 3;


    public static final int BIND_TYPE_NEW_ACCOUNT = 1;
    public static final int BIND_TYPE_PHONE_SNS = 2;
    public static final int BIND_TYPE_ONLY_ONE = 3;


    public final static int INVITE_RECOMMEND = 1;

    public final static int INVITE_FOLLOW = 2;


    /**
     * Schedule codes start at 0, unlike most other groups here, which start at 1.
     */
    public final static int SCHEDULE_ONLINE = 0;

    public final static int SCHEDULE_WAITING = 1;
    public final static int SCHEDULE_OFFLINE = 2;


    public final static int CASHIER_FROM_PUBLISH = 1;
    public final static int CASHIER_FROM_ORDERLIST = 2;
    public final static int CASHIER_FROM_ORDERDETAIL = 3;


    /**
     * Trade type codes 1 to 6 are numbered separately from the ORDER_* codes, so 3 means refund
     * here but finished there.
     */
    public final static int TRADE_TYPE_WAIT_PAY = 1;
    public final static int TRADE_TYPE_PROGRESS = 2;
    public final static int TRADE_TYPE_REFUND = 3;
    public final static int TRADE_TYPE_FINISH = 4;
    public final static int TRADE_TYPE_CLOSE_REFUND = 5;
    public final static int TRADE_TYPE_CLOSED = 6;
}
