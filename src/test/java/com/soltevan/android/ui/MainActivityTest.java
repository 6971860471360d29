/*
 * Tests MainActivity's start-up against the local BackendServer: the first-run redirect through
 * GuideActivity, signing in once a day, and the version check with its update dialogs. Each test
 * builds the activity with Robolectric, then waits on the main looper for the server's answers
 * before it asserts.
 */
package com.soltevan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheTabs() {
        bindPlayService();
        // Only create runs here. setFirstRunNewVersion was not called, so the activity finishes at
        // once and starts the guide.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(first.isFinishing());
        Intent guideIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last of the four pages without smooth scrolling; the idle lets the pager
        // lay that page out.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's children need not be in page order, so every attached page is checked and
        // only images that have a click listener are tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.first_image);
            if (image.hasOnClickListeners()) {
                image.performClick();
            }
        }
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertFalse(main.isFinishing());
        ViewPager home = main.findViewById(R.id.vp_home);
        // There are five tabs: the question button selects page 2 and the profile button selects
        // page 4.
        assertEquals(5, home.getAdapter().getCount());
        main.findViewById(R.id.rb_question).performClick();
        assertEquals(2, home.getCurrentItem());
        main.findViewById(R.id.rb_profile).performClick();
        assertEquals(4, home.getCurrentItem());
    }

    @Test
    public void signsInOncePerBeijingDay() throws Exception {
        String token = logIn("13800000011", 1);
        ActivityController<MainActivity> controller;
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The date is formatted in GMT+8 from seconds since the epoch, so it can differ from the
        // date in the device's own zone.
        String today = SystemUtils.getTimeString(System.currentTimeMillis() / 1000, "yyyy-MM-dd", "GMT+8");
        waitFor(() -> today.equals(SharedUtils.getSignInDate()));
        List<String> days = backend.signInDays(token);
        assertEquals(1, days.size());
        assertEquals(today, days.get(0));
        assertEquals("签到成功，已累计签到1天", ShadowToast.getTextOfLatestToast());

        // This map is kept by identity. If the resume sent another sign-in, lastForm would return
        // a new map and assertSame would fail.
        Map<String, String> firstCall = backend.lastForm("signIn");
        controller.pause().resume();
        // The 300 ms wait and the idle give any sign-in the resume started time to reach the
        // server before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(firstCall, backend.lastForm("signIn"));
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialog() throws Exception {
        // Sets version 2.7.0 with code 9, not forced, and an apk URL on the server itself.
        backend.setLatestVersion("2.7.0", 9, "Faster downloads", backend.getBaseUrl() + "files/app.apk", false);
        startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster downloads", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Choosing later on an optional update only closes the dialog.
        dialog.findViewById(R.id.tv_update_later).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsIsOfferedAgain() throws Exception {
        // The same update as above, but forced, with an apk URL whose download is expected to
        // fail.
        backend.setLatestVersion("2.7.0", 9, "必须更新", backend.getBaseUrl() + "files/missing.apk", true);
        startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_now).performClick();
        // The latest dialog after the tap is the download dialog; it is captured here before it
        // closes.
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        // Once the failed download has closed its dialog, the forced prompt is showing again with
        // the same message.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals("必须更新", ((TextView) again.findViewById(R.id.tv_dialog_message)).getText().toString());
    }

    @Test
    public void aCurrentVersionOpensNoDialog() throws Exception {
        startMain();
        // The version request reaching the server is the only sign that the check ran. The extra
        // 300 ms and the idle let its answer run before the test asserts that no dialog appeared.
        waitFor(() -> backend.lastForm("updateVersion") != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
