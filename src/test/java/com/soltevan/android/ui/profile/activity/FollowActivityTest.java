/*
 * Robolectric tests of the follow screen that the Me tab opens, checked against the in-process
 * backend, whose follow lists the tests seed and read back. follows() drives MainActivity to the
 * profile tab, waits for the user id to be stored, clicks the follow entry and builds
 * FollowActivity from the intent that click records. Most tests then switch to the masters page
 * and poll its list until the backend's answer arrives. The tests cover toggling a follow from a
 * row, reloading after recreation, ending an expired login, and a programme followed in the
 * calendar showing on the media page. The last test changes the default time zone and writes a
 * follow file, and restores both in its finally block.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.model.ScheduleItem;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.calendar.CalendarFragment;
import com.soltevan.android.ui.calendar.fragment.CalendarIndexFragment;
import com.soltevan.android.ui.calendar.CalendarFragmentTest;
import com.soltevan.android.ui.profile.ProfileFragment;
import com.soltevan.android.ui.profile.fragment.FollowMasterFragment;
import com.soltevan.android.ui.profile.fragment.FollowMediaFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.FollowApi;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FollowActivityTest extends AppTestBase {

    /** Me tab, "my follows". */
    private ActivityController<FollowActivity> follows() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        // Polls until the profile tab has stored the logged-in user's id, so the profile view is
        // loaded before its follow entry is clicked and later backend lookups by that id work.
        waitFor(() -> !SharedUtils.getMyUserId().isEmpty());
        tab(main, ProfileFragment.class).getView().findViewById(R.id.llyt_follow).performClick();
        // The click only records an intent in the shadow, so the activity is built from that
        // intent and taken through setup, which attaches its fragments.
        return Robolectric.buildActivity(FollowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private FollowActivity openFollows() throws Exception {
        return follows().get();
    }

    private static ListView mastersOf(FollowActivity follows) {
        // Reaches the list through the masters fragment in the activity's support fragment
        // manager, so the fragment must already be attached, as it is after setup.
        return fragment(follows.getSupportFragmentManager(), FollowMasterFragment.class).getView().findViewById(R.id.listview);
    }

    private static List<String> names(ListView list) {
        return listed(list, UserSimple.class, UserSimple::getNickname);
    }

    @Test
    public void followedMastersAreListedAndUnfollowedAndFollowedAgainFromTheRow() throws Exception {
        String token = logIn("13800000142", 1);
        // 2001 is followed before 2002, and that order decides both the row order and the backend
        // list checked below.
        backend.area(FollowApi.class).follow(token, "2001");
        backend.area(FollowApi.class).follow(token, "2002");
        FollowActivity follows = openFollows();
        follows.findViewById(R.id.rb_follow).performClick();
        ListView list = mastersOf(follows);
        waitFor(() -> names(list).size() == 2);
        // The list puts the newest follow first, so 2002 is row 0 and 2001 is row 1.
        assertEquals("[林老师, 周先生]", names(list).toString());

        // A null convertView makes the adapter inflate a fresh row bound to position 1, so its
        // button and click handlers act on master 2001.
        View row = list.getAdapter().getView(1, null, list);
        TextView follow = row.findViewById(R.id.tv_follow);
        assertEquals(follows.getString(R.string.followed), follow.getText().toString());
        follow.performClick();
        waitFor(() -> follows.getString(R.string.follow).equals(follow.getText().toString()));
        // Unfollowing row 1 removed 2001, leaving only 2002 in the backend.
        assertEquals("[2002]", backend.area(FollowApi.class).follows(SharedUtils.getMyUserId()).toString());
        follow.performClick();
        waitFor(() -> follows.getString(R.string.followed).equals(follow.getText().toString()));
        // Following again appends 2001 after 2002 in the backend, although the screen lists that
        // master second.
        assertEquals("[2002, 2001]", backend.area(FollowApi.class).follows(SharedUtils.getMyUserId()).toString());

        row.findViewById(R.id.llyt_master_user).performClick();
        // The row click only records the intent, and its extra carries the master's id, 2001 here.
        Intent master = shadowOf(follows).getNextStartedActivity();
        assertEquals(MasterCenterActivity.class.getName(), master.getComponent().getClassName());
        assertEquals("2001", master.getStringExtra("extra_program_id"));
    }

    @Test
    public void theMastersPageLoadsItsMastersAgainWhenTheScreenIsRecreated() throws Exception {
        String token = logIn("13800000146", 1);
        backend.area(FollowApi.class).follow(token, "2001");
        ActivityController<FollowActivity> controller = follows();
        controller.get().findViewById(R.id.rb_follow).performClick();
        waitFor(() -> names(mastersOf(controller.get())).size() == 1);
        // Lets pending work finish before recreation, so the list checked afterwards is filled by
        // the new instance's own load.
        settle();
        // recreate() replaces the activity, so the list is looked up again on the new instance
        // rather than reused from the destroyed one.
        FollowActivity follows = controller.recreate().get();
        ListView list = mastersOf(follows);
        waitFor(() -> names(list).size() == 1);
        assertEquals("周先生", names(list).get(0));
    }

    @Test
    public void anExpiredLoginIsEndedWhenTheFollowedMastersLoad() throws Exception {
        logIn("13800000145", 1);
        FollowActivity follows = openFollows();
        // Swaps in a token the backend does not know, after the screen has opened with a valid
        // login.
        SharedUtils.setAccessToken("no-longer-known");
        follows.findViewById(R.id.rb_follow).performClick();
        // The toast text means the login has expired and the user should log in again.
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedUtils.isUserLogin());
    }

    // a tall screen, so the calendar's schedule shows all its rows
    @Config(qualifiers = "h2000dp")
    @Test
    public void aProgrammeFollowedInTheCalendarIsListedAmongTheFollowedSchedule() throws Exception {
        // Dates are worked out in a fixed zone and the original default is restored in finally, so
        // other tests keep their own zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Registers the calendar test provider under the calendar authority, so the screen's
            // calendar reads and writes go to it.
            Robolectric.setupContentProvider(CalendarFragmentTest.CalendarProvider.class, "com.android.calendar");
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            logIn("13800000144", 1);
            MainActivity main = startMain();
            main.findViewById(R.id.rb_calendar).performClick();
            View calendar = fragment(tab(main, CalendarIndexFragment.class).getChildFragmentManager(), CalendarFragment.class).getView();
            RecyclerView schedule = ((ScheduleLayout) calendar.findViewById(R.id.slSchedule)).getSchedulerRecyclerView();
            // Waits for a row of today's schedule, so the date change below starts from a loaded
            // calendar.
            waitFor(() -> rowOf(schedule, "静夜思") != null);

            // tomorrow's 春晓 at 21:00, picked through the title's date picker
            Calendar tomorrow = Calendar.getInstance();
            // Computed under the same default zone as the screen, so the picked date is the
            // screen's tomorrow.
            tomorrow.add(Calendar.DATE, 1);
            calendar.findViewById(R.id.tv_title).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
                    tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
            picker.findViewById(R.id.tv_dialog_confirm).performClick();
            waitFor(() -> rowOf(schedule, "春晓") != null);
            // rowOf returns null when the title is missing, but the wait above has already found
            // this row.
            rowOf(schedule, "春晓").findViewById(R.id.tv_follow).performClick();

            FollowActivity follows = openFollows();
            ListView list = fragment(follows.getSupportFragmentManager(), FollowMediaFragment.class).getView().findViewById(R.id.listview);
            // Exactly one programme is followed, and it is the only entry on the media page.
            assertEquals(1, list.getAdapter().getCount());
            ScheduleItem item = (ScheduleItem) list.getAdapter().getItem(0);
            assertEquals("春晓", item.getName());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(follows.getString(R.string.cancel_follow), ((TextView) row.findViewById(R.id.tv_follow)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
            // Deleting the follow file keeps the programme followed here out of later tests.
            FileUtils.deleteQuietly(new File(Constants.JSON_PATH + "follow_audio.json"));
        }
    }

    /**
     * Only scans rows the RecyclerView has attached as children, so off-screen rows are never
     * found; this is why the test uses a tall screen.
     */
    private static View rowOf(RecyclerView schedule, String title) {
        for (int i = 0; i < schedule.getChildCount(); i++) {
            // Rows without a title view give null and are skipped.
            TextView view = schedule.getChildAt(i).findViewById(R.id.tv_item_title);
            if (view != null && title.equals(view.getText().toString())) return schedule.getChildAt(i);
        }
        return null;
    }
}
