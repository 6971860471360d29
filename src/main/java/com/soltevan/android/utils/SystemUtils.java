/*
 * Collects static device and formatting helpers: screen metrics captured once at class load,
 * network, keyboard and permission checks, lenient string-to-number parsing, timestamp formatting,
 * emoji and Chinese-character detection, device identity strings, file-size and relative-time
 * text, and applying an alpha to a color. The static initializer fills the screen fields from the
 * application singleton's WindowManager, so dp2px, px2dp and the screen getters depend on that
 * capture succeeding when the class first loads. Second-based timestamp helpers multiply by 1000
 * and format in the device time zone, while getTimeString formats in an explicit zone. All the
 * specific permission checks route through checkPermission, which picks the API by SDK level.
 */
package com.soltevan.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.soltevan.android.BaseApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {

	/**
	 * Cached once by the static block below and never refreshed, because setScreenInfo is private
	 * and only called there.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float density = 0;
	
	static {
		// The fields are still 0 at class initialization, so the guard passes and setScreenInfo
		// runs once.
		if (screenWidth == 0 || screenHeight == 0) {
			setScreenInfo();
		}
	}
	/**
	 * Any exception is swallowed, which leaves all three fields at 0.
	 */
	private static void setScreenInfo() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) BaseApplication.getInstance()
					.getSystemService(Context.WINDOW_SERVICE);

			windowManager.getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			density = dm.density;
		} catch (Exception e) {

		}
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
	 * 27.5 + 0.5, which becomes 28 px. If the screen capture failed, density is 0 and every result
	 * is 0.
	 */
	public static int dp2px(int dp) {
		return (int)(dp * density + 0.5f);
	}
	
	/**
	 * Inverse of dp2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, which
	 * truncates to 10 dp.
	 */
	public static int px2dp(int px) {
		return (int)(px / density + 0.5f);
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 判断是否有网络连接
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// Only the Wi-Fi and mobile network types are inspected; a connection of any other type
		// reports false.
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// 无移动网络的设备上对应的NetworkInfo为null
		return ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected()));
	}
	
	public static boolean isWiFiConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiInfo != null && wifiInfo.isConnected()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Mutates the configuration held by the given Resources and applies it with
	 * updateConfiguration. Any code other than zh_CN or zh_TW, including en, ends up as English.
	 */
	public static void changeAppLanguage(Resources resources, String language) {
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (language.equals("zh_CN")) {
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (language.equals("zh_TW")) {
			configuration.locale = Locale.TRADITIONAL_CHINESE;
		} else if (language.equals("en")) {
			configuration.locale = Locale.ENGLISH;
		} else {
			configuration.locale = Locale.ENGLISH;
		}
		resources.updateConfiguration(configuration, dm);
	}

	/**
	 * 获取通知栏、状态栏的高度
	 * @param context
	 * @return
	 */
	public static int getStatusHeight(Context context) {
		/**
		 * 获取状态栏高度，取不到时通过系统资源获取
		 * */
		int statusHeight = 0;
		// Requires context to be an Activity, because it is cast to reach the decor view. The top
		// edge of the visible frame is taken as the status bar height.
		Rect localRect = new Rect();
		( (Activity) context).getWindow().getDecorView()
		.getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		// When the frame top is 0, the dimension id is read by reflection from the internal
		// R$dimen class and resolved to pixels; any reflection failure is printed and 0 is
		// returned.
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int resourceId = Integer.parseInt( localClass.getField("status_bar_height")
						.get(localObject).toString());
				statusHeight = context.getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * 获取app版本号
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Returns the manifest versionName; SharedUtils builds its per-version first-run key
			// from this value.
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Fallback used when the package lookup fails.
		return "1.0";
	}
	
	/**
	 * 隐藏输入框
	 * @param context
	 * @param view
	 */
	public static void hideKeyboard(Context context, View view) {
		// Hides the keyboard for whichever window the view belongs to; flags 0 puts no condition
		// on how the keyboard was shown.
		InputMethodManager imm = (InputMethodManager)context.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
	}
	
	/**
	 * 显示输入框
	 * @param context
	 * @param view
	 */
	public static void showKeyboard(Context context, View view) {
		// SHOW_IMPLICIT marks the request as not explicitly made by the user.
		InputMethodManager imm = (InputMethodManager)context.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		//显示输入键盘
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);   
	}
	
	/**
	 * 判断虚拟软键盘是否处于打开状态
	 * @param activity
	 * @return
	 */
	public static boolean isKeyboardShowing(Activity activity) {
		//获取当前屏幕的大小
		int screenHeight = activity.getWindow().getDecorView().getHeight();
		//取得当前view的区域的大小，高度是不包含软键盘的
		Rect viewRect = new Rect();     
		//获取屏幕的可视区域          
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
		//通过比较高度，计算软键盘的高度
		int heightDifference = screenHeight - viewRect.bottom;
		//导航栏高度不计入软键盘高度
		int navBarId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		// Example: decor height 2000, visible bottom 1200 and a navigation bar of 126 give a
		// difference of 800, which is above 126, so the keyboard counts as shown. A difference no
		// larger than the bar counts as hidden.
		int navBarHeight = navBarId > 0 ? activity.getResources().getDimensionPixelSize(navBarId) : 0;
		//判断高度差
		return heightDifference > navBarHeight;
	}
	
	/**
	 * The lint suppression covers context.checkSelfPermission, which is only reached on API 23 (M)
	 * and above; older versions ask the PackageManager about this package's grant instead.
	 */
	@SuppressLint("NewApi") 
	public static boolean checkPermission(Context context, String permission) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}

			return false;
		} else {
			PackageManager pm = context.getPackageManager();
			if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}

			return false;
		}
	}
	
	/**
	 * string转long
	 * @param string
	 * @return
	 */
	public static long strToLong(String string) {
		// Returns 0 when parsing fails, so a literal "0" and an unparseable string such as "12a"
		// give the same result, the latter after printing the stack trace.
		long value = 0;
		
		try {
			value = Long.parseLong(string);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * string转int
	 * @param string
	 * @return
	 */
	public static int strToInt(String string) {
		// Same contract as strToLong within int range: "2147483648" overflows int, so the parse
		// fails and 0 is returned.
		int value = 0;
		
		try {
			value = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * string转float
	 * @param string
	 * @return
	 */
	public static float strToFloat(String string) {
		// Returns 0.0f when a NumberFormatException is thrown.
		float value = 0.0f;
		
		try {
			value = Float.parseFloat(string);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * 判断是否有读写权限
	 * @return
	 */
	public static boolean checkStoragePermission(Context context) {
		// Both the read and the write storage permission must be granted; if either is missing,
		// the result is false.
		if (!SystemUtils.checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE")
				|| !SystemUtils.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * 是否有日历访问权限
	 * @param context
	 * @return
	 */
	public static boolean checkCalendarPermission(Context context) {
		// Both the read and the write calendar permission are required.
		if (!SystemUtils.checkPermission(context, "android.permission.READ_CALENDAR")
				|| !SystemUtils.checkPermission(context, "android.permission.WRITE_CALENDAR")) {
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * 检测摄像头权限
	 * @param context
	 * @return
	 */
	public static boolean checkCameraPermission(Context context) {
		if (SystemUtils.checkPermission(context, "android.permission.CAMERA")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 检测打电话权限
	 * @param context
	 * @return
	 */
	public static boolean checkCallPhonePermission(Context context) {
		if (SystemUtils.checkPermission(context, "android.permission.CALL_PHONE")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 时间戳转时间字符串(ms级，转为mm:ss格式)
	 * @param ms
	 * @return
	 */
	public static String stampToTime(long ms) {
		// Divides by 1000 because getTimeString takes seconds, and formats in GMT so the zone
		// offset does not shift a duration. With mm:ss the hours are dropped, so 3,725,000 ms
		// shows 02:05.
		return getTimeString(ms / 1000, "mm:ss", "GMT");
	}
	
	/**
	 * 时间戳转时间字符串(ms级，转为分:秒格式)
	 * @param ms
	 * @return
	 */
	public static String stampToTimeOnlyMS(long ms) {
		// From one hour up, minutes are computed directly so they can exceed 59: 3,725,000 ms
		// gives 3,725,000 / 60,000 = 62 minutes and 3,725,000 % 60,000 / 1000 = 5 seconds, padded
		// to "62:05".
		if (ms < 3600000) {
			return stampToTime(ms);
		} else {
			long second = ms % 60000 / 1000;
			String secondStr = String.valueOf(second);
			if (second < 10) {
				secondStr = "0" + secondStr;
			}
			return ms / 60000 + ":" + secondStr;
		}
	}
	
	/**
	 * 时间戳转时钟字符串(秒级，本地时区)
	 * @param second
	 * @return HH:mm
	 */
	public static String stampToClock(long second) {
		// Input is in seconds; like the other stampTo* date wrappers, it formats in the device's
		// default time zone through timestampToDateString.
		return timestampToDateString(second * 1000, "HH:mm");
	}
	
	/**
	 * 时间戳转日钟字符串(秒级，本地时区)
	 * @param second
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String stampToDateClock(long second) {
		return timestampToDateString(second * 1000, "yyyy-MM-dd HH:mm");
	}
	
	/**
	 * 时间戳转日钟字符串(秒级，本地时区)
	 * @param second
	 * @return MM-dd HH:mm
	 */
	public static String stampToDateClockNoYear(long second) {
		return timestampToDateString(second * 1000, "MM-dd HH:mm");
	}
	
	/**
	 * 时间戳转时间字符串(秒级，本地时区)
	 * @param second
	 * @return
	 */
	public static String stampToDate(long second) {
		return timestampToDateString(second * 1000, "yyyy-MM-dd");
	}
	
	/**
	 * 时间戳转时间字符串(秒级，本地时区)
	 * @param second
	 * @return
	 */
	public static String stampToFullDate(long second) {
		return timestampToDateString(second * 1000, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * 时间字符串转换成时间戳
	 * @param strTime
	 * @return 毫秒
	 */
	public static long dateToStamp(String strTime) {
		long stamp = 0;
		// Parses in the device's default time zone and locale. A ParseException returns 0, so
		// input must follow yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = dateFormat.parse(strTime);
			stamp = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
				
		return stamp;
	}
	
	/**
	 * 自定义时间格式转换函数。
	 * @param timestamp 毫秒时间戳
	 * @param format 如yyyy-MM-dd HH:mm:ss|yyyy年MM月dd日 HH:mm:ss|yyyy-MM-dd HH:mm:ss EEEE等
	 * @return 日期字符串
	 */
	public static String timestampToDateString(long timestamp,String format){
		// Takes milliseconds, unlike the stampTo* wrappers, and builds a new SimpleDateFormat on
		// each call in the default time zone.
		Date date = new Date(timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	public static boolean isNumeric(String str){
		if (str != null && !str.isEmpty()) {
			// matches requires the whole string to be ASCII digits, so "0012" is true while "-1"
			// and "1.5" are false; null and empty input are rejected before matching.
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			if( !isNum.matches() ){
				return false;
			}
			return true;
		}

		return false;
	}
	
	/** 
     * 首字母大写的方法 
     * @param s 原有的字符串
     * @return  返回字符串中第一个字母及每个空白字符后的第一个字母变成大写的字符串
     */
    private static String capitalize(String s) {  
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(s)) {  
            return s;  
        }  
        char[] arr = s.toCharArray();  
        boolean capitalizeNext = true;  
        StringBuilder phrase = new StringBuilder();  
        for (char c : arr) { 
            // The first letter after each whitespace run is uppercased. Non-letters before it
            // leave the flag set, so "1a b" becomes "1A B".
            if (capitalizeNext && Character.isLetter(c)) {  
                phrase.append(Character.toUpperCase(c));  
                capitalizeNext = false;  
                continue;  
            } else if (Character.isWhitespace(c)) {  
                capitalizeNext = true;  
            }  
            phrase.append(c);  
        }
        return phrase.toString();  
    }
    
    /**
     * 获取设备型号
     * @return
     */
    public static String getDeviceName() {  
		String manufacturer = Build.MANUFACTURER;  
		String model = Build.MODEL;  
		// Avoids repeating the maker when the model already starts with it: maker "abc" with model
		// "abc x1" gives "Abc X1", while model "x1" gives "Abc x1" with the model left as is.
		if (model.startsWith(manufacturer)) {  
		return capitalize(model);  
		} else {  
		return capitalize(manufacturer) + " " + model;  
		}  
		}  
    
    /**
     * 设备信息，包括操作系统版本、手机型号
     * @return 
     */
    public static String getDeviceInfo() {
        // There is no separator between the word android and the release, so release 13 and model
        // M1 give "android13,M1".
        return "android" + Build.VERSION.RELEASE + ","+ Build.MODEL;
    }
    
    public static String genDevid(Context context) {
        String devid = "";
        try {
            // Builds android|release|serial|device name; if an exception is thrown, the part built
            // so far is returned.
            devid+="";
            devid+= "android|";
            devid+= Build.VERSION.RELEASE + "|";
            devid+= Build.SERIAL + "|";
            devid+= getDeviceName();
        } catch (Exception e) {

        }
        return devid;
    }
    
    /**
     * 转换文件大小
     * @param fileLen
     * @return
     */
    public static String formatFileSize(long fileLen) {  
		// The #.00 pattern always prints two decimals: 1536 gives 1536 / 1024 = "1.50KB" and 512
		// gives "512.00B". The unit thresholds are 1024, 1024² and 1024³ bytes.
		DecimalFormat df = new DecimalFormat("#.00");  
		String fileSizeString = "";  
		if (fileLen < 1024) {  
		fileSizeString = df.format((double) fileLen) + "B";  
		} else if (fileLen < 1048576) {  
		fileSizeString = df.format((double) fileLen / 1024) + "KB";  
		} else if (fileLen < 1073741824) {  
		fileSizeString = df.format((double) fileLen / 1048576) + "MB";  
		} else {  
		fileSizeString = df.format((double) fileLen / 1073741824) + "GB";  
		}  
		return fileSizeString;  
		} 
    
    /**
     * 是否含有emoji 表情符号 
     */

	public static boolean hasEmoji(String source) {
        if (!TextUtils.isEmpty(source)) {
            // The pattern is compiled on every call, and find returns true at the first character
            // that falls in any listed range.
            String regExp = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]";
            Pattern p = Pattern.compile(regExp, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(source);
            if (m.find()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
	}
	
	/**
     * 过滤emoji 表情符号
     * @param source
     * @return
     */
    public static String removeEmoji(String source) {
        if (source == null) {
            return source;
        } else {
            String regExp = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]";
            Pattern p = Pattern.compile(regExp, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(source);
            // A new string with every match removed is built only when a match exists; otherwise
            // the original reference is returned.
            if (m.find()) {
                return m.replaceAll("");
            }
            return source;
        }
	}
	
    /**
     * UTC时间戳转时间间隔格式，如5分钟前、1小时前
     * @param second
     * @return
     */
    public static String getTimeLapse(long second) {
    	// Elapsed seconds since the given stamp are bucketed with truncation: 7200 s gives 2小时前,
    	// 10 days gives 1周前, and months count as 30 days. From 365 days on, the date is printed
    	// instead. Anything under 60 s, including a stamp in the future, gives 刚刚.
    	long nowSecond = System.currentTimeMillis() / 1000;
    	nowSecond -= second;
    	if (nowSecond < 60) {
    		return "刚刚";
    	} else if (nowSecond < 3600) {
    		return nowSecond / 60 + "分钟前";
    	} else if (nowSecond < 3600 * 24) {
    		return nowSecond / 3600 + "小时前";
    	} else if (nowSecond < 3600 * 24 * 7) {
    		return nowSecond / (3600 * 24) + "天前";
    	} else if (nowSecond < 3600 * 24 * 30) {
    		return nowSecond / (3600 * 24 * 7) + "周前";
    	} else if (nowSecond < 3600 * 24 * 365) {
    		return nowSecond / (3600 * 24 * 30) + "月前";
    	} else {
    		return stampToDate(second);
    	}
    }
	
    
    /**
     * 根据包名检测是否安装了app
     * @param packageName
     * @return true安装了，false没有安装
     */
    public static boolean checkPackage(String packageName) {
        // Null or empty names are rejected before any lookup.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their
            // data; a NameNotFoundException means the package is absent.
            BaseApplication.getInstance().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
    }
    
    /**
     * 判断是否包含中文
     * @param str
     * @return
     */
    public static boolean isChinese(String str) {
		if (str == null) {
			return false;
		}
		char[] cTemp = str.toCharArray();
		// Returns true at the first char inside the range checked by isChinese(char), so a mixed
		// string such as "a中" is true.
		for (int i = 0; i < str.length(); i++) {
			if (isChinese(cTemp[i])) {
				return true;
			}
		}
		return false;
	}
 
    /**
	 * 是否符合中文
	 * @param c
	 * @return
	 */
	public static boolean isChinese(char c) {
		// Only the inclusive range 0x4E00 to 0x9FA5 counts. Characters outside it return false,
		// including each half of a surrogate pair.
		if (c >= 0x4E00 && c <= 0x9FA5) {				
			return true;// 根据字符编码范围判断
		}
		return false;
	}
	
	/**
	 * 通过时间来生成格式
	 * @return yyyyMMddHHmmss格式的字符串
	 */
	public static String getFileNameByTime() {
		// Uses the default time zone, so two calls within the same second give the same name.
		return timestampToDateString(System.currentTimeMillis(), "yyyyMMddHHmmss");
	}
	
    /**
     * 创建指定格式时间字符串
     * @param timestamp 秒级时间戳
     * @param format
     * @param timeZoneId
     * @return
     */
    public static String getTimeString(long timestamp, String format, String timeZoneId) {
    	
    	// Takes seconds and multiplies by 1000. The zone id goes through TimeZone.getTimeZone,
    	// which falls back to GMT for an unrecognized id.
    	Date date = new Date(timestamp * 1000);
    	SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    	dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
    	return dateFormat.format(date);
    }
    
    /**
     * alpha 为透明度，0到1 之间，原有颜色为color
     * @param alpha
     * @param color
     * @return
     */
    public static int getColorWithAlpha(float alpha, int color) {
        // Clamps alpha * 255 into 0..255 and shifts it into the top byte, then adds the original
        // RGB with its alpha byte masked off. The parts do not overlap, so + acts as a bitwise OR:
        // alpha 0.5 gives 127 (0x7F), and color 0xFF336699 becomes 0x7F336699.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & color;
        return a + rgb;
    }
}
