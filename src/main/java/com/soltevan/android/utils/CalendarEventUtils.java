/*
 * Adds, removes and toggles reminders for schedule items in the system calendar through the
 * calendar content provider's calendars, events and reminders URIs. Each public method first
 * checks calendar permission, and when it is missing shows a toast and returns. Inserting stores
 * the new event id on the item and saves the item through JsonUtils. Removal and the reminder
 * switches later address the event by that stored id, so an item must have gone through
 * insertCalendarEvent first. Whether a new event gets a reminder follows the SharedUtils
 * event-warning setting, and openEventWarning and closeEventWarning apply a change to each item
 * JsonUtils returns for the current time.
 */
package com.soltevan.android.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.network.model.ScheduleItem;

import java.util.List;

/**
 * @Description:日历工具类
 */
public class CalendarEventUtils {
    //日历的查询地址
    private static String calendarURL = "content://com.android.calendar/calendars";
    //日历表中的事件查询地址
    private static String calendarEventURL = "content://com.android.calendar/events";
    //日历表中的提醒查询地址
    private static String calendarReminderURL = "content://com.android.calendar/reminders";
    /**
     * @Title:insertCalendarEvent
     * @Description:日历事件插入
     */
    public static void insertCalendarEvent(Context mContext, ScheduleItem scheduleItem) {
        if (!SystemUtils.checkCalendarPermission(mContext)) {
            Toast.makeText(mContext, R.string.calender_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        //获取当前系统日历中的账户信息，取第一个，用于事件插入
        Cursor userChkCursor = mContext.getContentResolver().query(Uri.parse(calendarURL), null, null, null, null);
        // Takes the _id of the first calendar row; with no calendar account the method returns
        // before inserting anything.
        String calendarId = "";
        if (userChkCursor.getCount() > 0) {
            userChkCursor.moveToFirst();
            calendarId = userChkCursor.getString(userChkCursor.getColumnIndex("_id"));
            userChkCursor.close();
        } else {
            Toast.makeText(mContext, "没有日历账户，请先在系统日历中添加账户，否则无法提醒", Toast.LENGTH_SHORT).show();
            userChkCursor.close();
            return;
        }
        //是否需要添加event warning
        int eventWarning = SharedUtils.isEventWarningOpen() ? 1 : 0;
        ContentValues insertEventValues = new ContentValues();
        insertEventValues.put("title", scheduleItem.getName());//事件名称
        insertEventValues.put("calendar_id", calendarId);
        Log.d("calendar", "showup_time=" + SystemUtils.stampToFullDate(scheduleItem.getShowup_time()));
        // getShowup_time is in seconds, so it is scaled to milliseconds, e.g. 3600 becomes
        // 3,600,000; the 1000L literal makes the product a long. Start and end are equal, giving a
        // zero-length event.
        insertEventValues.put("dtstart", scheduleItem.getShowup_time() * 1000L);//事件起始时间毫秒数
        insertEventValues.put("dtend", scheduleItem.getShowup_time() * 1000L);//事件结束时间毫秒数
        insertEventValues.put("hasAlarm", eventWarning);//是否设置提醒，1是提醒，0是不提醒
        insertEventValues.put("eventTimezone", "Asia/Shanghai");//时区
        insertEventValues.put("eventStatus", "1");//事件状态
        insertEventValues.put("hasAttendeeData", "1");

        //日历事件插入
        Uri eventUri = mContext.getContentResolver().insert(Uri.parse(calendarEventURL), insertEventValues);
        //事件提醒的设定
        long id = Long.parseLong(eventUri.getLastPathSegment());
        // The event id comes from the last path segment of the URI returned by the insert; the
        // reminder uses method 1, an alert, with 0 minutes, so it fires at the start time.
        if (eventWarning == 1) {
            ContentValues values = new ContentValues();
            values.put("event_id", id);
            values.put("method", 1);
            values.put("minutes", "0");
            mContext.getContentResolver().insert(Uri.parse(calendarReminderURL), values);
        }
        // Recording the id and the followed flag before caching is what lets removeCalendarEvent
        // and switchEventWarning find the event later.
        scheduleItem.setEvent_id(id);
        scheduleItem.setFollowed(true);
        //保存在本地
        JsonUtils.saveScheduleItemToCache(scheduleItem);
    }

    /**
     * 通过事件Id删除事件
     */
    public static void removeCalendarEvent(Context mContext, ScheduleItem scheduleItem) {
        if (!SystemUtils.checkCalendarPermission(mContext)) {
            Toast.makeText(mContext, R.string.calender_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        // Deletes by the stored event id; the local cache entry is removed whether or not the
        // provider matched a row.
        Uri uri = ContentUris.withAppendedId(Uri.parse(calendarEventURL), scheduleItem.getEvent_id());
        mContext.getContentResolver().delete(uri, null, null);
        JsonUtils.removeScheduleItemToCache(scheduleItem);
    }

    /**
     * 关闭提醒
     */
    public static void closeEventWarning(Context mContext) {
        if (!SystemUtils.checkCalendarPermission(mContext)) {
            Toast.makeText(mContext, R.string.calender_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null or empty list leaves the calendar unchanged; otherwise every returned item has
        // its reminder turned off.
        List<ScheduleItem> tempList = JsonUtils.getScheduleList(System.currentTimeMillis());
        if (tempList != null && !tempList.isEmpty()) {
            for (ScheduleItem temp : tempList) {
                switchEventWarning(mContext, temp, 0);
            }
        }
    }

    /**
     * 打开提醒
     */
    public static void openEventWarning(Context mContext) {
        if (!SystemUtils.checkCalendarPermission(mContext)) {
            Toast.makeText(mContext, R.string.calender_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        // Same loop as closeEventWarning with on set to 1, so each item gets hasAlarm 1 and a new
        // reminder row.
        List<ScheduleItem> tempList = JsonUtils.getScheduleList(System.currentTimeMillis());
        if (tempList != null && !tempList.isEmpty()) {
            for (ScheduleItem temp : tempList) {
                switchEventWarning(mContext, temp, 1);
            }
        }
    }

    /**
     * Sets the event's hasAlarm flag to on, then keeps the reminders table in step: 0 deletes
     * every reminder row for the event, and any other value inserts one at-start alert. Calling
     * with 1 twice adds a second reminder row, since nothing checks for an existing one.
     */
    private static void switchEventWarning(Context mContext, ScheduleItem temp, int on) {
        ContentValues values = new ContentValues();
        values.put("hasAlarm", on);
        Uri uri = ContentUris.withAppendedId(Uri.parse(calendarEventURL), temp.getEvent_id());
        mContext.getContentResolver().update(uri, values, null, null);
        if (on == 0) {//关闭提醒，删除相应数据
            int del = mContext.getContentResolver().delete(Uri.parse(calendarReminderURL), "event_id=" + temp.getEvent_id(), null);
            // del is the number of reminder rows removed, 0 when the event had none.
            Log.d("calendar", "del=" + del);
        } else {//打开提醒，添加数据
            ContentValues values1 = new ContentValues();
            values1.put("event_id", temp.getEvent_id());
            values1.put("method", 1);
            values1.put("minutes", "0");
            mContext.getContentResolver().insert(Uri.parse(calendarReminderURL), values1);
        }
    }
}
