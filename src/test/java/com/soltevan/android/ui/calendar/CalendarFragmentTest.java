/*
 * Drives the calendar tab of MainActivity under Robolectric, with the default time zone forced to
 * Asia/Shanghai, against the AppTestBase backend, which serves schedules by day and records each
 * form it receives. Each test opens the tab through openCalendar, then moves between days by
 * tapping the month grid, the date-picker dialog or the today icon, waiting until the form's time
 * field and the visible rows agree. The day header is checked against values computed separately
 * from the lunar calendar library and java.util.Calendar. CalendarProvider is registered under the
 * system calendar authority in the follow tests and keeps events in static fields, which
 * dropFollows clears after each test along with the follow file and the time zone.
 */
package com.soltevan.android.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.calendar.fragment.CalendarIndexFragment;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.CalendarApi;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * rowTitles and rowOf only see rows the RecyclerView has attached, so a tall screen keeps a whole
 * day's schedule laid out at once.
 */
@Config(qualifiers = "h2000dp")
public class CalendarFragmentTest extends AppTestBase {

    /**
     * Default zone saved before the override and restored after each test, so the Shanghai setting
     * does not leak into later tests in the same JVM.
     */
    private TimeZone zone;
    /**
     * main, service and root are set by openCalendar; every helper that reads list() needs root,
     * so openCalendar must run first.
     */
    private MainActivity main;
    private PlayService service;
    private View root;

    /** The phone is in China, as the stand-in's schedule is. */
    @Before
    public void beijingTime() {
        zone = TimeZone.getDefault();
        // midnight and today build their Calendars in the default zone, so this makes their day
        // boundaries Beijing ones.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void dropFollows() throws Exception {
        TimeZone.setDefault(zone);
        FileUtils.deleteQuietly(new File(Constants.JSON_PATH + "follow_audio.json"));
        // events is static and so outlives a test; clearing it keeps the size checks of later
        // tests exact.
        CalendarProvider.events.clear();
    }

    /** Starts the app, opens the calendar tab and waits for today's schedule. */
    private void openCalendar() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        // Bound before the activity is built, so the play test can query isPlaying on this same
        // service instance.
        service = bindPlayService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the calendar button is what shows CalendarIndexFragment, which tab() then looks
        // up.
        main.findViewById(R.id.rb_calendar).performClick();
        // CalendarFragment is a child of CalendarIndexFragment, so it is found through that
        // fragment's child manager, not the activity's.
        root = fragment(tab(main, CalendarIndexFragment.class).getChildFragmentManager(), CalendarFragment.class).getView();
        // Waiting for a title from today's schedule makes sure the first calenderIndex request has
        // answered before a test reads rows or the last form.
        waitFor(() -> rowTitles().contains("静夜思"));
    }

    private RecyclerView list() {
        return ((ScheduleLayout) root.findViewById(R.id.slSchedule)).getSchedulerRecyclerView();
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        // Null when no holder is bound at that position; assertDayShown reads position 0, the day
        // header.
        return holder == null ? null : holder.itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Titles of the schedule rows shown. */
    private List<String> rowTitles() {
        List<String> titles = new ArrayList<>();
        // Only attached children are scanned, and rows without tv_item_title (header, empty or
        // error rows) are skipped, so the list holds programme titles in display order.
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = list().getChildAt(i).findViewById(R.id.tv_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Whether the "no programmes" row stands where the schedule would. */
    private boolean showsNoProgramme() {
        // Position 0 is the day header, so position 1 is the first slot under it; view type 2
        // there marks the empty-day row.
        return list().getAdapter().getItemViewType(1) == 2;
    }

    private View rowOf(String title) {
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView view = list().getChildAt(i).findViewById(R.id.tv_item_title);
            if (view != null && title.equals(view.getText().toString())) {
                return list().getChildAt(i);
            }
        }
        // Callers dereference the result directly, so a missing row fails the test with a
        // NullPointerException.
        return null;
    }

    /** What the day's header must show, from the 6tail lunar calendar and java.util.Calendar. */
    private void assertDayShown(Calendar day) {
        // Calendar.MONTH is zero-based while Solar.fromYmd takes 1 to 12, hence the +1: January is
        // MONTH 0 and becomes 1.
        Lunar lunar = Solar.fromYmd(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE)).getLunar();
        assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月", text(root, R.id.tv_title));
        View header = row(0);
        assertEquals(String.valueOf(day.get(Calendar.DATE)), text(header, R.id.tv_date));
        assertEquals(lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日",
                text(header, R.id.tv_ganzhi));
        // The expected week number comes from the same Calendar, so it follows the default
        // locale's week rules.
        assertEquals("第" + day.get(Calendar.WEEK_OF_YEAR) + "周", text(header, R.id.tv_week_of_year));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; minus one indexes the
        // seven-character string whose first character is Sunday's, so Wednesday, 4, takes index
        // 3.
        assertEquals("星期" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1), text(header, R.id.tv_week));
        assertEquals("属 " + lunar.getYearShengXiao(), text(header, R.id.tv_shengxiao));
        assertEquals("农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(header, R.id.tv_lunar_date));
    }

    /** Beijing midnight of the day, in seconds, as the app sends it for a day other than today. */
    private static String midnight(Calendar day) {
        // Cloned so the caller's Calendar keeps its time of day.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A day at 14:30 becomes its 00:00:00.000 in the default zone; dividing by 1000 gives
        // seconds, returned as a string to compare with form values.
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    /**
     * Keeps the current time of day; add rolls over months and years, so the 31st plus one day is
     * the next month's 1st.
     */
    private static Calendar today(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        return c;
    }

    /** Picks a day through the title's date picker. */
    private void chooseDate(Calendar day) {
        root.findViewById(R.id.tv_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        // Confirming must close the dialog, which shows the confirm tap was handled.
        assertFalse(dialog.isShowing());
    }

    /** Picks a day through the title's date picker and waits for a programme of its schedule. */
    private void pickDate(Calendar day, String programme) throws Exception {
        chooseDate(day);
        // Both must hold: a day other than today sends its midnight, and the programme must be
        // shown, so rows left from the previous day cannot end the wait early.
        waitFor(() -> midnight(day).equals(backend.lastForm("calenderIndex").get("time")) && rowTitles().contains(programme));
    }

    @Test
    public void theTabOpensOnTodayWithItsLunarDateAndSchedule() throws Exception {
        openCalendar();
        Calendar today = today(0);
        assertDayShown(today);
        long sent = Long.parseLong(backend.lastForm("calenderIndex").get("time"));
        // Today's request sends the current time instead of a midnight, so it is checked with a
        // 60-second tolerance.
        assertTrue(Math.abs(sent - System.currentTimeMillis() / 1000) < 60);
        assertEquals("[通胀与物价, 静夜思]", rowTitles().toString());
        assertEquals("08:00", text(rowOf("通胀与物价"), R.id.tv_time_online));
        assertEquals("财经早知道", text(rowOf("通胀与物价"), R.id.tv_column_name));
        assertEquals("周先生", text(rowOf("通胀与物价"), R.id.tv_author_name));
        assertEquals(View.GONE, root.findViewById(R.id.iv_today).getVisibility());
    }

    @Test
    public void anotherDayShowsItsInformationAndScheduleAndTodayComesBack() throws Exception {
        openCalendar();
        ScheduleLayout calendar = root.findViewById(R.id.slSchedule);
        // a day of this month at least two weeks from today, with nothing on it
        Calendar far = today(0);
        // Day 28 when today falls on the 1st to the 15th, day 3 otherwise: on the 10th it picks
        // the 28th, 18 days ahead; on the 20th the 3rd, 17 days back. Every month has a 28th, so
        // the date stays in this month.
        far.set(Calendar.DATE, far.get(Calendar.DATE) <= 15 ? 28 : 3);
        calendar.getDayView(far.get(Calendar.DATE)).performClick();
        // An empty day has no title to wait for, so the wait ends on the no-programme row instead.
        waitFor(() -> midnight(far).equals(backend.lastForm("calenderIndex").get("time")) && showsNoProgramme());
        assertDayShown(far);
        assertTrue(rowTitles().isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_today).getVisibility());

        Calendar tomorrow = today(1);
        pickDate(tomorrow, "春晓");
        assertDayShown(tomorrow);
        assertEquals("[会员专享：基金怎么选, 春晓]", rowTitles().toString());
        // A programme still to come offers following, not playing.
        assertEquals(View.VISIBLE, rowOf("春晓").findViewById(R.id.tv_follow).getVisibility());
        assertEquals(View.GONE, rowOf("春晓").findViewById(R.id.iv_play).getVisibility());

        root.findViewById(R.id.iv_today).performClick();
        waitFor(() -> rowTitles().contains("静夜思"));
        assertDayShown(today(0));
        assertEquals(View.GONE, root.findViewById(R.id.iv_today).getVisibility());
    }

    @Test
    public void aPastProgrammePlays() throws Exception {
        openCalendar();
        pickDate(today(-1), "利率是什么");
        View past = rowOf("利率是什么");
        assertEquals(View.VISIBLE, past.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, past.findViewById(R.id.tv_follow).getVisibility());
        // Gives ShadowMediaPlayer a 60000 ms duration and no preparation delay for this URL, so
        // the service can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.getBaseUrl() + "audio/3001.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        past.performClick();
        waitFor(() -> service.isPlaying());
        assertEquals("3001", service.getPlayingMusic().getId());
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingAnUpcomingProgrammeSetsAReminderCountsItAndDotsTheDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the system calendar authority, so the app's calendar writes land in the
        // static fields below.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        openCalendar();
        Calendar tomorrow = today(1);
        pickDate(tomorrow, "春晓");
        ScheduleLayout calendar = root.findViewById(R.id.slSchedule);
        TextView follow = rowOf("春晓").findViewById(R.id.tv_follow);

        follow.performClick();
        // Not logged in yet, so following opens the login screen and writes nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000131", 1);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        follow.performClick();
        // With calendar access denied, following only shows a toast and adds no event.
        assertEquals(main.getString(R.string.calender_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(CalendarProvider.events.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        follow.performClick();
        assertEquals(1, CalendarProvider.events.size());
        ContentValues event = CalendarProvider.events.values().iterator().next();
        assertEquals("春晓", event.getAsString("title"));
        // The programme airs at 21:00 Beijing time: midnight in seconds plus 21 * 3600, times 1000
        // for milliseconds; midnight 1700000000 gives 1700075600000.
        assertEquals((Long.parseLong(midnight(tomorrow)) + 21 * 3600) * 1000, (long) event.getAsLong("dtstart"));
        assertEquals(main.getString(R.string.cancel_follow), follow.getText().toString());
        // hasTaskHint takes the zero-based month, like Calendar.MONTH.
        assertTrue(calendar.hasTaskHint(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE)));
        // The follow count reaches the backend asynchronously, hence the wait.
        waitFor(() -> backend.counter("followNums", "3005") == 1);

        // A second tap unfollows: it deletes the event, restores the label and removes the dot.
        follow.performClick();
        assertTrue(CalendarProvider.events.isEmpty());
        assertEquals(main.getString(R.string.follow), follow.getText().toString());
        assertFalse(calendar.hasTaskHint(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE)));
    }

    @Test
    public void unfollowingADayRemovesThatDaysDotAndNoOtherMonths() throws Exception {
        int year = today(0).get(Calendar.YEAR) + 1;
        // Dates in next year's January and February are in the future whatever today is, so both
        // programmes can be followed; they are scheduled before the tab opens.
        backend.area(CalendarApi.class).air("3005", LocalDate.of(year, 1, 10), "21:00");
        backend.area(CalendarApi.class).air("3003", LocalDate.of(year, 2, 10), "21:00");
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("13800000132", 1);
        openCalendar();
        ScheduleLayout calendar = root.findViewById(R.id.slSchedule);
        Calendar january = today(0);
        // set keeps the time of day; midnight zeroes it when the form is compared.
        january.set(year, Calendar.JANUARY, 10);
        Calendar february = today(0);
        february.set(year, Calendar.FEBRUARY, 10);
        pickDate(january, "春晓");
        rowOf("春晓").findViewById(R.id.tv_follow).performClick();
        pickDate(february, "会员专享：基金怎么选");
        rowOf("会员专享：基金怎么选").findViewById(R.id.tv_follow).performClick();
        // Months are zero-based here: 0 is January, 1 is February.
        assertTrue(calendar.hasTaskHint(year, 0, 10) && calendar.hasTaskHint(year, 1, 10));

        pickDate(january, "春晓");
        rowOf("春晓").findViewById(R.id.tv_follow).performClick();
        assertFalse(calendar.hasTaskHint(year, 0, 10));
        assertTrue(calendar.hasTaskHint(year, 1, 10));
        // Only January's event was deleted; February's remains.
        assertEquals(1, CalendarProvider.events.size());
    }

    @Test
    public void aScheduleThatFailsToLoadIsLoadedAgainFromTheRetryRow() throws Exception {
        openCalendar();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With no wifi or mobile info the app sees no connection; the originals are kept to
        // restore before the retry.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        String host = System.getProperty("app.host");
        // Points requests at a loopback port, so a request that is still sent fails as well.
        System.setProperty("app.host", "http://127.0.0.1:1/");
        Calendar tomorrow = today(1);
        chooseDate(tomorrow);
        // No row appears to wait for, so the test lets pending work run out instead.
        settle();
        assertTrue(list().findViewById(R.id.llyt_network_error) != null && list().findViewById(R.id.llyt_network_error).isShown());
        assertTrue(rowTitles().isEmpty());

        // Network and host are restored before the retry, or the retry would fail the same way.
        System.setProperty("app.host", host);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        list().findViewById(R.id.llyt_network_error).performClick();
        waitFor(() -> rowTitles().contains("春晓"));
        // The retry asks for the same day the failed request did.
        assertEquals(midnight(tomorrow), backend.lastForm("calenderIndex").get("time"));
        assertFalse(list().findViewById(R.id.llyt_network_error).isShown());
    }

    @Test
    public void aDayTheServerAnswersWithNoScheduleShowsNoneOfTheDayBefore() throws Exception {
        openCalendar();
        // The extra path segment makes the schedule request for tomorrow return no schedule, and
        // the rows must not keep today's programmes.
        System.setProperty("app.host", System.getProperty("app.host") + "gone/");
        Calendar tomorrow = today(1);
        chooseDate(tomorrow);
        settle();
        assertDayShown(tomorrow);
        assertTrue(rowTitles().isEmpty());
    }

    /** The system calendar provider: one local calendar, its events and reminders. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Keyed by the id nextId hands out; LinkedHashMap keeps insertion order, so
         * values().iterator().next() is the earliest event still kept.
         */
        static final Map<Long, ContentValues> events = new java.util.LinkedHashMap<>();
        /**
         * Reminder ids are list positions starting at 1.
         */
        static final List<ContentValues> reminders = new ArrayList<>();
        /**
         * Never reset, so event ids keep rising across tests; delete finds events by the id in
         * their URI.
         */
        static long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any URI whose first path segment is calendars gets one calendar with id 1; other
            // queries get an empty cursor with the same columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
            if ("calendars".equals(uri.getPathSegments().get(0))) {
                cursor.addRow(new Object[]{"1", "本机日历"});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A first segment of reminders goes to the list; every other insert is kept as an
            // event.
            if ("reminders".equals(uri.getPathSegments().get(0))) {
                reminders.add(values);
                return ContentUris.withAppendedId(uri, reminders.size());
            }
            long id = nextId++;
            events.put(id, values);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The id is parsed from the end of the URI and the selection is ignored; returns 1 if
            // an event was removed, otherwise 0.
            return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change no rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
