/*
 * Reads the device calendar provider through a ContentResolver and turns its rows into lists of
 * string-keyed maps. queryEvents walks every event row and, for each one, runs two more queries
 * keyed by that event's id to attach its reminders and attendees as nested lists, so one call
 * issues one events query plus two per event. queryCalendars returns only calendars of the local
 * account type. Both query methods share the static resolver field, refresh it from the
 * application instance on each call, and return null instead of throwing when a query fails.
 */
package com.soltevan.android.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.soltevan.android.BaseApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TestCalendar {

    /**
     * Static, so it is shared by every instance and by the static methods. The constructor sets
     * it, but both query methods overwrite it with the application's resolver before use, so
     * neither query runs against the constructor's argument.
     */
    private static ContentResolver resolver;

    /**
     * Calendars table, read by queryCalendars.
     */
    private static Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;

    /**
     * Events table, read by queryEvents with no selection.
     */
    private static Uri eventsUri = CalendarContract.Events.CONTENT_URI;

    /**
     * Reminders table, queried once per event row in queryEvents.
     */
    private static Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;

    private static Uri alertUri = CalendarContract.CalendarAlerts.CONTENT_URI;

    /**
     * Attendees table, queried once per event row in queryEvents.
     */
    private static Uri attendeesUri = CalendarContract.Attendees.CONTENT_URI;

    /**
     * Projection for queryCalendars, which reads the cursor by position: index 0 is the id, 1 the
     * account name, 2 the display name and 3 the owner account. Reordering or inserting columns
     * here changes which value lands under each map key.
     */
    public static final String[] CALENDARS_COLUMNS = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT
    };

    public static final String[] EVENTS_COLUMNS = new String[]{
            CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.HAS_ALARM,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.ACCESS_LEVEL,
            CalendarContract.Events.STATUS,
    };

    public static final String[] REMINDERS_COLUMNS = new String[]{
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.MINUTES,
            CalendarContract.Reminders.METHOD
    };

    /**
     * Projection for the per-event attendee query. A cursor holds only projected columns, so every
     * name looked up there with getColumnIndex must be in this list.
     */
    public static final String[] ATTENDEES_COLUMNS = new String[]{
            CalendarContract.Attendees._ID,
            CalendarContract.Attendees.ATTENDEE_NAME,
            CalendarContract.Attendees.ATTENDEE_EMAIL,
            CalendarContract.Attendees.ATTENDEE_STATUS

    };

    public TestCalendar(ContentResolver resolver) {
        super();
        this.resolver = resolver;
    }

    /**
     * Delegates to TimeZone, so the result is whatever IDs the running Java runtime supports.
     */
    public static String[] getTimeZones() {
        return TimeZone.getAvailableIDs();
    }

    /**
     * Returns one map per event across all calendars. Each map holds event fields as strings under
     * renamed keys, plus a reminders list and an attendees list. An empty provider yields an empty
     * list, while a missing permission or any other exception yields null, so callers must tell
     * null apart from empty.
     */
    public static List<Map<String, Object>> queryEvents() {
        try {
            resolver = BaseApplication.getInstance().getContentResolver();
            List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
            // With null projection, selection and sort order, every column of every event row is
            // returned, which is why columns can be looked up by name below.
            Cursor cursor = resolver.query(eventsUri, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                //事件模式
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String calendar_id = cursor.getString(cursor.getColumnIndex("calendar_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String eventLocation = cursor.getString(cursor.getColumnIndex("eventLocation"));
                // Start and end are epoch milliseconds, so they are read as longs while the other
                // columns are read as strings.
                long dTStart = cursor.getLong(cursor.getColumnIndex("dtstart"));
                long dTEnd = cursor.getLong(cursor.getColumnIndex("dtend"));
                String eventTimezone = cursor.getString(cursor.getColumnIndex("eventTimezone"));
                String hasAlarm = cursor.getString(cursor.getColumnIndex("hasAlarm"));
                String allDay = cursor.getString(cursor.getColumnIndex("allDay"));
                String availability = cursor.getString(cursor.getColumnIndex("availability"));
                String accessLevel = cursor.getString(cursor.getColumnIndex("accessLevel"));
                String status = cursor.getString(cursor.getColumnIndex("eventStatus"));
                String calendar_access_level = cursor.getString(cursor.getColumnIndex("calendar_access_level"));
                String visible = cursor.getString(cursor.getColumnIndex("visible"));
                String allowedAvailability = cursor.getString(cursor.getColumnIndex("allowedAvailability"));
                String allowedAttendeeTypes = cursor.getString(cursor.getColumnIndex("allowedAttendeeTypes"));
                String allowedReminders = cursor.getString(cursor.getColumnIndex("allowedReminders"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                String exdate = cursor.getString(cursor.getColumnIndex("exdate"));
                String exrule = cursor.getString(cursor.getColumnIndex("exrule"));
                String lastSynced = cursor.getString(cursor.getColumnIndex("lastSynced"));
                String organizer = cursor.getString(cursor.getColumnIndex("organizer"));
                String uid2445 = cursor.getString(cursor.getColumnIndex("uid2445"));
                String lastDate = cursor.getString(cursor.getColumnIndex("lastDate"));
                String isOrganizer = cursor.getString(cursor.getColumnIndex("isOrganizer"));
                String selfAttendeeStatus = cursor.getString(cursor.getColumnIndex("selfAttendeeStatus"));
                String _sync_id = cursor.getString(cursor.getColumnIndex("_sync_id"));
                String cal_sync1 = cursor.getString(cursor.getColumnIndex("cal_sync1"));
                String account_type = cursor.getString(cursor.getColumnIndex("account_type"));
                String customAppPackage = cursor.getString(cursor.getColumnIndex("customAppPackage"));
                String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
                String cal_sync2 = cursor.getString(cursor.getColumnIndex("cal_sync2"));
                String cal_sync3 = cursor.getString(cursor.getColumnIndex("cal_sync3"));
                String guestsCanModify = cursor.getString(cursor.getColumnIndex("guestsCanModify"));
                String guestsCanSeeGuests = cursor.getString(cursor.getColumnIndex("guestsCanSeeGuests"));
                String customAppUri = cursor.getString(cursor.getColumnIndex("customAppUri"));
                String displayColor = cursor.getString(cursor.getColumnIndex("displayColor"));
                String hasAttendeeData = cursor.getString(cursor.getColumnIndex("hasAttendeeData"));
                String eventColor = cursor.getString(cursor.getColumnIndex("eventColor"));
                String eventColorIndex = cursor.getString(cursor.getColumnIndex("eventColor_index"));
                String hasExtendedProperties = cursor.getString(cursor.getColumnIndex("hasExtendedProperties"));
                String guestsCanInviteOthers = cursor.getString(cursor.getColumnIndex("guestsCanInviteOthers"));
                String eventEndTimezone = cursor.getString(cursor.getColumnIndex("eventEndTimezone"));
                String eventLocationTimezone = cursor.getString(cursor.getColumnIndex("eventLocation"));
                String eventTimezoneTimezone = cursor.getString(cursor.getColumnIndex("eventTimezone"));
                String originalAllDay = cursor.getString(cursor.getColumnIndex("originalAllDay"));
                String original_id = cursor.getString(cursor.getColumnIndex("original_id"));
                String originalInstanceTime = cursor.getString(cursor.getColumnIndex("originalInstanceTime"));
                String original_sync_id = cursor.getString(cursor.getColumnIndex("original_sync_id"));
                String rdate = cursor.getString(cursor.getColumnIndex("rdate"));
                String rrule = cursor.getString(cursor.getColumnIndex("rrule"));

                Calendar dateS = Calendar.getInstance();
                Calendar dateE = Calendar.getInstance();
                //将事件模型存入map中
                map.put("id", id);
                // Only these fields reach the result map, under keys renamed from the provider
                // columns; for example, eventLocation becomes location and eventTimezone becomes
                // timeZone.
                map.put("calendarId", calendar_id);
                map.put("title", title);
                map.put("description", description);
                map.put("location", eventLocation);
                dateS.setTimeInMillis(dTStart);
                dateE.setTimeInMillis(dTEnd);
                map.put("timeZone", eventTimezone);
                map.put("hasAlarm", hasAlarm);
                map.put("allDay", allDay);
                map.put("availability", availability);
                map.put("accessLevel", accessLevel);
                map.put("status", status);

                // 添加提醒查询
                Cursor remindersCur = resolver.query(remindersUri, null,
                        CalendarContract.Reminders.EVENT_ID + "=?",
                        new String[]{id}, null);
                // The reminders query above binds this event's id to event_id=?, so each event
                // gets only its own reminders. For example, event 5 with reminders at 10 and 60
                // minutes gets two maps here, each with eventId 5.
                List<Map<String, Object>> remindlist = new ArrayList<Map<String, Object>>();
                while (remindersCur.moveToNext()) {
                    Map<String, Object> m = new HashMap<String, Object>();
                    String _id = remindersCur.getString(remindersCur.getColumnIndex("_id"));
                    String event_id = remindersCur.getString(remindersCur.getColumnIndex("event_id"));
                    String minutes = remindersCur.getString(remindersCur.getColumnIndex("minutes"));
                    String method = remindersCur.getString(remindersCur.getColumnIndex("method"));

                    m.put("id", _id);
                    m.put("eventId", event_id);
                    m.put("minutes", minutes);
                    m.put("method", method);
                    remindlist.add(m);
                }
                // Closed before the attendee query opens its cursor, so only the events cursor and
                // one child cursor are open at a time.
                remindersCur.close();
                // An event without reminders still gets this key, mapped to an empty list.
                map.put("reminders", remindlist);
                //参与者列表
                Cursor attendeesCur = resolver.query(attendeesUri, ATTENDEES_COLUMNS,
                        CalendarContract.Reminders.EVENT_ID + "=?",
                        new String[]{id}, null);
                // Attendees are fetched the same way, filtering the attendees table on the
                // event_id column with this event's id bound as the argument.
                List<Map<String, Object>> attendeelist = new ArrayList<Map<String, Object>>();
                while (attendeesCur.moveToNext()) {
                    Map<String, Object> m = new HashMap<String, Object>();
                    String _id = attendeesCur.getString(attendeesCur.getColumnIndex("_id"));
                    String attendee_name = attendeesCur.getString(attendeesCur.getColumnIndex("attendeeName"));
                    String attendee_email = attendeesCur.getString(attendeesCur.getColumnIndex("attendeeEmail"));
                    String attendee_status = attendeesCur.getString(attendeesCur.getColumnIndex("attendeeStatus"));

                    m.put("id", _id);
                    m.put("name", attendee_name);
                    m.put("email", attendee_email);
                    m.put("status", attendee_status);
                    attendeelist.add(m);
                }
                attendeesCur.close();
                map.put("attendees", attendeelist);

                // Added only after both child lists are attached, so each map in the list is
                // complete.
                listMap.add(map);
            }

            cursor.close();
            return listMap;
        } catch (SecurityException se) {
            // Without calendar read permission the provider throws SecurityException. It is
            // printed and the method falls through to return null, as it does for any other
            // exception.
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one map per local-type calendar, with string values under calendarId, accountName,
     * displayName and ownerAccount. An empty match gives an empty list and a failure gives null,
     * as in queryEvents.
     */
    public static List<Map<String, String>> queryCalendars() {
        try {
            resolver = BaseApplication.getInstance().getContentResolver();
            List<Map<String, String>> calendar_list = new ArrayList<>();
            // Starting from the always-true 1 = 1 lets each condition be appended with a leading
            // AND, without checking whether it is the first.
            StringBuffer selection = new StringBuffer(" 1 = 1 ");
            List<String> selectionArgs = new ArrayList<>();
            selection.append (" AND account_type = ? ");
            // Bound to the ? placeholder, so the selection becomes 1 = 1 AND account_type = ? with
            // the local account type as its value; calendars of other account types are left out.
            selectionArgs.add(CalendarContract.ACCOUNT_TYPE_LOCAL);
            Cursor cursor = resolver.query(calendarsUri, CALENDARS_COLUMNS, selection.toString(), selectionArgs.toArray(new String[0]), null);

            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                // Positions follow CALENDARS_COLUMNS. For example, a row (3, local, Personal,
                // owner) becomes calendarId 3, accountName local, displayName Personal and
                // ownerAccount owner.
                map.put("calendarId", cursor.getString(0));
                map.put("accountName", cursor.getString(1));
                map.put("displayName", cursor.getString(2));
                map.put("ownerAccount", cursor.getString(3));
                calendar_list.add(map);
            }
            cursor.close();
            return calendar_list;
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
