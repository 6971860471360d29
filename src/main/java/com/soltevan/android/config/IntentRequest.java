/*
 * Request codes that let an activity tell apart which started activity returned a result. Each
 * value here is distinct from the others.
 */
package com.soltevan.android.config;

public class IntentRequest {

    /**
     * All codes are small positive numbers that fit within the 16-bit range Android allows for
     * activity request codes; REQUEST_GALLERY_MORE is 57, below the 64 to 70 image block, so check
     * any new code against every existing value.
     */
    public static final int REQUEST_GALLERY = 64;
    public static final int REQUEST_CAMERA = 65;
    public static final int REQUEST_CROP = 66;
    public static final int REQUEST_PICKER_IMAGE = 69;
    public static final int REQUEST_BROWSE_IMAGE = 70;
    public static final int REQUEST_GALLERY_MORE = 57;

    public static final int REQUEST_ENTER_NEW = 273;
    public static final int REQUEST_COMMENT_DETAIL = 274;
    public static final int REQUEST_INVITE_MASTER = 304;
    public static final int REQUEST_ORDER_DETAIL = 306;
    public static final int REQUEST_BIND_CHANGE = 309;

    public static final int REQUEST_LOGIN = 290;
    public static final int REQUEST_USER_SETTING = 294;
    public static final int REQUEST_PUBLISH = 293;
    public static final int REQUEST_QUESTION_DETAIL = 295;
}
