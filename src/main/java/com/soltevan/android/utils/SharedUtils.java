/*
 * Persists app state in one private SharedPreferences file: first-run flags keyed by the app
 * version name, the access token and last login phone, user settings, a Gson-serialized UserInfo,
 * and capped JSON lists of liked and read ids. No state is kept in memory between calls; each read
 * opens the file again, and writes go through a synchronous commit. Login checks are derived from
 * the stored token and cached UserInfo. The like and read checks share private helpers that load,
 * scan, append to and trim a JSON string list stored under a key for each category. Most methods
 * reach the file through the application singleton, while the download-warning pair uses a Context
 * passed in by the caller.
 */
package com.soltevan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltevan.android.BaseApplication;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only constant keys and static methods, so every value below is read from or written to the
 * preferences file on each call.
 */
public class SharedUtils {
	
	/**
	 * Name passed to getSharedPreferences by every method here; changing it would leave all
	 * previously saved values behind under the old name.
	 */
	private static final String SHAREDPREFERENCES_FILE = "shared_pref.xml";

	/**
	 * Prefix only; the current version name is appended, so version "2.3" gives the key
	 * "app_run_first_2.3" and each new version name starts with no flag stored.
	 */
	private static final String FIRST_APP_GUIDE = "app_run_first_";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String DOWNLOAD_ONLY_WIFI = "download_only_wifi";		//是否只在wifi下下载
	private static final String PUSH_MSG_ON = "push_msg_on";		//是否接收推送
	private static final String CALENDAR_EVENT_WARNINIG = "calendar_event_warning";		//是否事件检查提醒
	private static final String LAST_LOGIN_PHONE = "last_login_phone";		//上次登录的手机号
	private static final String CACHE_USER_INFO = "cache_user_info";	//用户信息
	
	private static final String LIKE_ARTICLE_CACHE = "article_like_ids";		//点赞的文章
	private static final String LIKE_ACTIVITY_CACHE = "activity_like_ids";		//点赞的活动
	private static final String LIKE_PROGRAM_COMMENT_CACHE = "program_comment_like_ids";		//点赞的节目留言
	private static final String LIKE_ARTICLE_COMMENT_CACHE = "article_comment_like_ids";	//点赞的文章留言
	private static final String LIKE_ACTIVITY_COMMENT_CACHE = "activity_comment_like_ids";	//点赞的活动留言
	private static final String LIKE_QUESTION_COMMENT_CACHE = "question_comment_like_ids";	//互动问答点赞
	private static final String LIKE_WANTED_COMMENT_CACHE = "wanted_comment_like_ids";	//通缉令点赞
	private static final String READ_ARTICLE_CACHE = "read_article_ids";		//看过的文章
	/**
	 * Upper bound on each stored id list, covering every like category and the read-article list;
	 * saveLikeToPref keeps only the newest this many entries.
	 */
	private static final int MAX_LIKE_COUNT = 500;

	private static final String DOWNLOAD_WARNING_DATE = "download_apk_warning_date";		//提醒下载apk的日期
	private static final String SIGN_IN_DATE = "sign_in_date";		//签到日期

	private static final String CURRENT_SONG_ID = "current_song_id";		//当前歌曲ID
	private static final String GETUI_CLIENT_ID = "client_id";		//GETUI ID
	
	/**
	 * Returns true until setFirstRunNewVersion has been called under the same version name,
	 * because a missing key defaults to true.
	 */
	public static boolean isFirstRunNewVersion() {
		String versioinName = SystemUtils.getAppVersion(BaseApplication.getInstance());
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    return mPrefs.getBoolean(FIRST_APP_GUIDE + versioinName, true);
	}
	
	/**
	 * Stores false under the version-specific key; after an update that changes the version name,
	 * isFirstRunNewVersion reports true again.
	 */
	public static void setFirstRunNewVersion() {
		String versioinName = SystemUtils.getAppVersion(BaseApplication.getInstance());
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putBoolean(FIRST_APP_GUIDE + versioinName, false);
		edit.commit();
	}
	
	/**
	 * 获取当前听的歌曲ID，注意，不是专辑ID
	 * @return
	 */
	public static String getCurrentSongId() {
		// Returns an empty string when no song id has been saved yet.
		String songId = "";
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    songId = mPrefs.getString(CURRENT_SONG_ID, songId);
	    return songId;
	}
	
	public static void saveCurrentSongId(String songId) {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(CURRENT_SONG_ID, songId);
		edit.commit();
	}
	
	/**
	 * 获取GETUI ID
	 * @return
	 */
	public static String getClientId() {
		String clientId = "";
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    clientId = mPrefs.getString(GETUI_CLIENT_ID, clientId);
	    return clientId;
	}
	
	public static void setClientId(String clientId) {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(GETUI_CLIENT_ID, clientId);
		edit.commit();
	}
	
	/******************************** 登录 ******************************************************/
	
	public static String getAccessToken() {
		// An empty string doubles as the logged-out state, and isUserLogin relies on this default.
		String acceskToken = "";
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    acceskToken = mPrefs.getString(ACCESS_TOKEN, acceskToken);
	    return acceskToken;
	}
	
	public static void setAccessToken(String token) {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(ACCESS_TOKEN, token);
		edit.commit();
	}
	
	/**
	 * Login is inferred only from a non-empty stored token; the cached UserInfo is not consulted.
	 */
	public static boolean isUserLogin() {
		String token = SharedUtils.getAccessToken();
		if (TextUtils.isEmpty(token)) return false;
		
		return true;
	}
	
	/******************************** 设置 ******************************************************/
	
	public static boolean getDownloadOnlyWifi() {
		// A missing key reads as true, so downloads are limited to Wi-Fi until false has been
		// stored.
		boolean value = true;
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    value = mPrefs.getBoolean(DOWNLOAD_ONLY_WIFI, value);
	    return value;
	}
	
	public static void setDownloadOnlyWifi(boolean only) {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putBoolean(DOWNLOAD_ONLY_WIFI, only);
		edit.commit();
	}
	
	/**
	 * A missing key reads as true, so push is treated as on until setPushMsgOn(false) is stored.
	 */
	public static boolean isPushMsgOn() {
		boolean value = true;
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    value = mPrefs.getBoolean(PUSH_MSG_ON, value);
	    return value;
	}
	
	public static void setPushMsgOn(boolean only) {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putBoolean(PUSH_MSG_ON, only);
		edit.commit();
	}
	
	/**
	 * A missing key reads as true; setEventWarning writes the same key despite its different name.
	 */
	public static boolean isEventWarningOpen() {
		boolean value = true;
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    value = mPrefs.getBoolean(CALENDAR_EVENT_WARNINIG, value);
	    return value;
	}
	
	public static void setEventWarning(boolean only) {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putBoolean(CALENDAR_EVENT_WARNINIG, only);
		edit.commit();
	}
	
	public static String getLastLoginPhone() {
		String phone = "";
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    phone = mPrefs.getString(LAST_LOGIN_PHONE, phone);
	    return phone;
	}
	
	public static void setLastLoginPhone(String phone) {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(LAST_LOGIN_PHONE, phone);
		edit.commit();
	}
	
	/**
	 * Deserializes the JSON written by setUserInfo and returns null when nothing is cached.
	 */
	public static UserInfo getUserInfo() {
		String string = "";
		UserInfo value = null;
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    string = mPrefs.getString(CACHE_USER_INFO, string);
	    
	    if (!string.isEmpty()) {
	    	Gson gson = new Gson();
	    	value = gson.fromJson(string, UserInfo.class);
	    }
	    
	    return value;
	}
	
	public static void setUserInfo(UserInfo info) {
		// A null argument is ignored, so the previously cached user info stays in place.
		if (info == null) return;
		
		Gson gson = new Gson();
		String string = gson.toJson(info, UserInfo.class);
		
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(CACHE_USER_INFO, string);
		edit.commit();
	}
	
	/**
	 * Returns an empty string rather than null when there is no cached user or its id is empty.
	 */
	public static String getMyUserId() {
		UserInfo userInfo = SharedUtils.getUserInfo();
		if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
			return "";
		}
		
		return userInfo.getId();
	}
	
	public static boolean isMyUserId(String userid) {
		UserInfo userInfo = SharedUtils.getUserInfo();
		// A null argument never matches, and neither does any id when no user with a non-empty id
		// is cached.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getId()) || userid == null) {
			return false;
		}
		
		return userid.equals(userInfo.getId());
	}
	
	/**
	 * Requires a cached user with a non-empty id, then compares its user type against
	 * Constants.USER_MASTER.
	 */
	public static boolean isMaster() {
		UserInfo userInfo = SharedUtils.getUserInfo();
		if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
			return false;
		}
		
		if (userInfo.getUser_Type() == Constants.USER_MASTER) {
			return true;
		}
			
		return false;
	}
	
	/******************************** 点赞缓存 ******************************************************/
	
	public static boolean isArticleLiked(String id, int fromType ) {
		// Only Constants.TYPE_ARTICLE selects the article list; every other fromType reads the
		// activity list, the same mapping saveArticleLike uses.
		boolean yes = false;
		if (fromType == Constants.TYPE_ARTICLE) {	//article
			yes = isLiked(id, LIKE_ARTICLE_CACHE);
		} else {
			yes = isLiked(id, LIKE_ACTIVITY_CACHE);
		}
		
		return yes;
	}
	
	/**
	 * Maps fromType to one of five comment-like lists; any value not matched falls through to the
	 * program comment list, the same mapping saveCommentLike uses, so a like saved and checked
	 * with the same fromType lands in the same list.
	 */
	public static boolean isCommentLiked(String id, int fromType ) {
		boolean yes = false;
		if (fromType == Constants.TYPE_ARTICLE) {	//article
			yes = isLiked(id, LIKE_ARTICLE_COMMENT_CACHE);
		} else if(fromType == Constants.TYPE_ACTIVITY) {	//activity
			yes = isLiked(id, LIKE_ACTIVITY_COMMENT_CACHE);
		} else if(fromType == Constants.TYPE_QUESTION) {	//互动问答
			yes = isLiked(id, LIKE_QUESTION_COMMENT_CACHE);
		} else if(fromType == Constants.TYPE_WANTED) {	//通缉令
			yes = isLiked(id, LIKE_WANTED_COMMENT_CACHE);
		} else {
			yes = isLiked(id, LIKE_PROGRAM_COMMENT_CACHE);
		}
		
		return yes;
	}
	
	/**
	 * 保存点击赞过文章ID，用以解决重复赞
	 * activity的类型为1， article的为2
	 * @param id
	 */
	public static void saveArticleLike(String id, int fromType) {
		// Writes to the article list only for Constants.TYPE_ARTICLE; all other types go to the
		// activity list.
		if (fromType == Constants.TYPE_ARTICLE) {	//article
			saveLikeToPref(id, LIKE_ARTICLE_CACHE);
			return;
		} else {	//activity
			saveLikeToPref(id, LIKE_ACTIVITY_CACHE);
		}
	}
	
	/**
	 * 保存点击赞过评论ID，用以解决重复赞
	 * activity的类型为1， article的为2, 互动问答为5, 通缉令为6, 其他为program
	 * @param id
	 */
	public static void saveCommentLike(String id, int fromType) {
		// Each branch must stay aligned with isCommentLiked; otherwise a saved like would be
		// looked up under a different key.
		if (fromType == Constants.TYPE_ARTICLE) {	//article
			saveLikeToPref(id, LIKE_ARTICLE_COMMENT_CACHE);
			return;
		} else if (fromType == Constants.TYPE_ACTIVITY) {	//activity
			saveLikeToPref(id, LIKE_ACTIVITY_COMMENT_CACHE);
			return;
		} else if (fromType == Constants.TYPE_QUESTION) {	//互动问答
			saveLikeToPref(id, LIKE_QUESTION_COMMENT_CACHE);
			return;
		} else if (fromType == Constants.TYPE_WANTED) {	//通缉令
			saveLikeToPref(id, LIKE_WANTED_COMMENT_CACHE);
			return;
		} else {
			saveLikeToPref(id, LIKE_PROGRAM_COMMENT_CACHE);
		}
		
	}
	
	/**
	 * Resets the seven like lists to empty strings, which getLikeFromPref reads back as empty
	 * lists; the read-article list and all other keys are left untouched.
	 */
	public static void clearAllLikePref() {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(LIKE_ARTICLE_COMMENT_CACHE, "");
		edit.putString(LIKE_ACTIVITY_COMMENT_CACHE, "");
		edit.putString(LIKE_PROGRAM_COMMENT_CACHE, "");
		edit.putString(LIKE_QUESTION_COMMENT_CACHE, "");
		edit.putString(LIKE_WANTED_COMMENT_CACHE, "");
		
		edit.putString(LIKE_ARTICLE_CACHE, "");
		edit.putString(LIKE_ACTIVITY_CACHE, "");
		
		edit.commit();
	}
	
	/******************************** 文章阅读 ******************************************************/
	
	/**
	 * 文章是否已阅读
	 * @param articleId
	 * @return
	 */
	public static boolean isArticleRead(String articleId) {
		// Reuses the like helpers under a separate key, so read ids follow the same rules: empty
		// ids are never stored, duplicates are skipped and only the newest 500 are kept.
		return isLiked(articleId, READ_ARTICLE_CACHE);
	}
	
	public static void saveArticleRead(String articleId) {
		saveLikeToPref(articleId, READ_ARTICLE_CACHE);
	}
	
	/**
	 * Loads the whole list and scans it linearly. An empty list returns false, and a null aid
	 * matches nothing because equals is called on the stored ids.
	 */
	private static boolean isLiked(String aid, String keyString) {
		List<String> idList = getLikeFromPref(keyString);
		if (!idList.isEmpty()) {
			for (int i = 0; i < idList.size(); i++) {
				if (idList.get(i).equals(aid)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private static void saveLikeToPref(String aid, String keyString) {
		// Empty or null ids are dropped before the list is loaded.
		if (TextUtils.isEmpty(aid)) return;
		
		// An id that is already present returns early without a write, so it keeps its original
		// position and therefore its age for trimming.
		List<String> idList = getLikeFromPref(keyString);
		if (!idList.isEmpty()) {
			for (int i = 0; i < idList.size(); i++) {
				if (idList.get(i).equals(aid)) {
					return;
				}
			}
		}
		
		// New ids are appended at the end, so the list stays ordered oldest first.
		idList.add(aid);
		//最多存500条，超出时移除最早的
		if (idList.size() > MAX_LIKE_COUNT) {
			// Keeps the last MAX_LIKE_COUNT entries: with 500 stored and one appended, size 501
			// gives subList(1, 501), which drops only the oldest id.
			idList = idList.subList(idList.size() - MAX_LIKE_COUNT, idList.size());
		}
		saveLikeListToPref(keyString, idList);
	}
	
	/**
	 * Serializes the list as a JSON array of strings and replaces the whole value under the key.
	 */
	private static void saveLikeListToPref(String keyString, List<String> idList) {
		Gson gson = new Gson();
		String string = gson.toJson(idList);
		
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(keyString, string);
		edit.commit();
	}
	
	/**
	 * Returns a new empty ArrayList for a missing or cleared key, so callers can append without a
	 * null check. Otherwise Gson builds the list from the stored JSON array using the TypeToken
	 * for List<String>.
	 */
	private static List<String> getLikeFromPref(String keyString) {
		Gson gson = new Gson();
		String string = "";
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    string = mPrefs.getString(keyString, string);
	    
	    if (!string.isEmpty()) {
	    	Type listType = new TypeToken<List<String>>(){}.getType();
	    	return gson.fromJson(string, listType);
	    } else {
	    	return new ArrayList<String>();
	    }
	}
	
	/******************************** 下载提醒 ******************************************************/
	
	public static String getDownloadWarningDate(Context context) {
		// Reads through the given Context rather than the application singleton, but from the same
		// preferences file; returns an empty string when no date has been saved.
		String dateString = "";
		SharedPreferences mPrefs = context.getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    dateString = mPrefs.getString(DOWNLOAD_WARNING_DATE, dateString);
	    return dateString;
	}
	
	/**
	 * The date string is stored as given, with no format check.
	 */
	public static void setDownloadWarningDate(Context context, String dateString) {
		SharedPreferences mPrefs = context.getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(DOWNLOAD_WARNING_DATE, dateString);
		edit.commit();
	}
	
	/******************************** 签到 ******************************************************/
	
	public static String getSignInDate() {
		// Returns an empty string before any sign-in date has been saved; otherwise returns
		// whatever string setSignInDate last received.
		String dateString = "";
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
	    dateString = mPrefs.getString(SIGN_IN_DATE, dateString);
	    return dateString;
	}
	
	public static void setSignInDate(String dateString) {
		SharedPreferences mPrefs = BaseApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_FILE
				, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(SIGN_IN_DATE, dateString);
		edit.commit();
	}
}
