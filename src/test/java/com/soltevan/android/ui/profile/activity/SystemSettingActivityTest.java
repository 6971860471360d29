/*
 * Drives SystemSettingActivity, opened from the Me tab's settings icon for a logged-in user with
 * the play service bound. The tests cover the cache size shown and cleared, and the Wi-Fi-only
 * switch pausing a running download. They also cover the push switch reaching PushManager and the
 * stored setting, the sleep timer run on the main looper's clock, and rows that start other
 * screens or send a logged-out user to login. openSettings saves the MainActivity and PlayService
 * in fields so a test can start playback through them.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.igexin.sdk.PushManager;
import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.tool.WebActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

public class SystemSettingActivityTest extends AppTestBase {

    private MainActivity main;
    private PlayService service;

    /** Me tab → the settings icon, for a logged-in user. */
    private SystemSettingActivity openSettings() throws Exception {
        logIn("13800000031", 1);
        SharedUtils.setFirstRunNewVersion();
        service = bindPlayService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Playback and the sleep timer go through GlobalInfo, so the test waits until it holds the
        // service bound above.
        waitFor(() -> GlobalInfo.getInstance().getPlayService() == service);
        main.findViewById(R.id.rb_profile).performClick();
        // The settings icon is clicked only once the profile tab shows it.
        waitFor(() -> main.findViewById(R.id.iv_top_system_setting).isShown());
        main.findViewById(R.id.iv_top_system_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
    }

    private static String text(SystemSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(SystemSettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheCacheSizeAndClearingEmptiesIt() throws Exception {
        // Glide and its disk cache outlive a test and would keep the last test's cache directory
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // Both static fields are cleared through reflection so Glide rebuilds itself and its disk
        // cache for this test's cache directory.
        glide.set(null, null);
        Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        File picture = new File(cache, "picture.0");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes 2048 bytes, so the shown size is at least 2.00KB, in the form digits, a
            // point, two digits and KB.
            out.write(new byte[2048]);
        }
        SystemSettingActivity activity = openSettings();
        // the picture, and what Glide cached while the tabs loaded
        String before = text(activity, R.id.tv_cache_size);
        assertTrue(before, before.matches("\\d+\\.\\d\\dKB"));
        // The version row must show 2.6.0.
        assertEquals("2.6.0", text(activity, R.id.tv_app_version));

        activity.findViewById(R.id.llyt_clean_cache).performClick();
        assertEquals(activity.getString(R.string.clean_cache_finish), ShadowToast.getTextOfLatestToast());
        // The finish toast appears at once, but the files are deleted later, so the test waits for
        // the picture to disappear.
        waitFor(() -> !picture.exists());
        // A new settings screen recomputes the size, which must now differ from the earlier value.
        SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertNotEquals(before, text(again, R.id.tv_cache_size));
    }

    @Test
    public void wifiOnlyIsStoredAndPausesARunningDownloadOffWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported disconnected, so turning on Wi-Fi-only meets a download running off
        // Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The setting starts off so the first click turns it on.
        SharedUtils.setDownloadOnlyWifi(false);
        SystemSettingActivity activity = openSettings();
        // Each audio chunk is delayed 100 ms so the download is still running when the switch is
        // flipped.
        backend.setAudioChunkDelay(100);
        DownInfo info = new DownInfo(programsOf("2001").get(0));
        // A timestamp in the save path gives each run its own file.
        info.setSavePath(Constants.DOWNLOAD_PATH + System.currentTimeMillis());
        HttpDownManager manager = HttpDownManager.getInstance();
        manager.startDown(info);
        waitFor(() -> info.getReadLength() > 0);

        activity.findViewById(R.id.cb_switch).performClick();
        assertTrue(SharedUtils.getDownloadOnlyWifi());
        assertEquals(activity.getString(R.string.wifi_off_downloading), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isDownloadingFile());
        // After the switch, the manager reports state 3 for the download's url.
        assertEquals(3, manager.getDownloadState(info.getUrl()));
        // The download is stopped so it does not run on past this test.
        manager.stopDown(info);

        activity.findViewById(R.id.cb_switch).performClick();
        assertFalse(SharedUtils.getDownloadOnlyWifi());
    }

    @Test
    public void pushOnOffReachesGetuiAndIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Push starts on, so the first click turns it off.
        PushManager.getInstance().turnOnPush(app);
        SystemSettingActivity activity = openSettings();
        activity.findViewById(R.id.cb_msg_push).performClick();
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        assertFalse(SharedUtils.isPushMsgOn());
        activity.findViewById(R.id.cb_msg_push).performClick();
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        assertTrue(SharedUtils.isPushMsgOn());
    }

    @Test
    public void theSleepTimerStopsAfterTheProgramOrTheChosenTimeAndCountsDown() throws Exception {
        SystemSettingActivity activity = openSettings();
        ArrayList<AudioItem> programs = programsOf("2001");
        GlobalInfo.getInstance().playListAudio(main, programs, 0);
        waitFor(service::isPlaying);

        activity.findViewById(R.id.llyt_count_down).performClick();
        // Item 1 sets a timer of about a minute: the time left must be above 50000 and at most
        // 60000 ms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        int left = GlobalInfo.getInstance().getLeftTime();
        assertTrue(left > 50000 && left <= 60000);
        assertEquals(SystemUtils.stampToTimeOnlyMS(left), text(activity, R.id.tv_time_left));
        // idleFor moves the paused looper's clock, so one second later the label shows left minus
        // 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SystemUtils.stampToTimeOnlyMS(left - 1000), text(activity, R.id.tv_time_left));
        // After 61 seconds in all the timer has stopped playback, still on program 3001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(service.isPlaying());
        assertEquals("3001", service.getPlayingMusic().getId());

        // a program an hour long, stopped by the 10-minute timer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(programs.get(1).getRadio_url()),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
        service.play(1);
        waitFor(service::isPlaying);
        activity.findViewById(R.id.llyt_count_down).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10:00", text(activity, R.id.tv_time_left));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("09:59", text(activity, R.id.tv_time_left));
        // 1 + 590 = 591 s is short of the 600 s timer, so playback goes on; ten more seconds reach
        // 601 s and it pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(590));
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(service.isPausing());
        assertEquals("", text(activity, R.id.tv_time_left));
        // When the timer fires, its label is emptied and the chosen index goes back to 0.
        assertEquals(0, GlobalInfo.getInstance().getTimeIndex());
    }

    @Test
    public void faqOpensTheWebPageAndALoggedOutUserIsSentToLogin() throws Exception {
        SystemSettingActivity activity = openSettings();
        Intent faq = nextStarted(activity, R.id.llyt_constant_question);
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ page is passed to WebActivity as a url ending in question.html in extra_info.
        assertTrue(faq.getStringExtra("extra_info").endsWith("question.html"));
        assertEquals(FeedbackActivity.class.getName(), nextStarted(activity, R.id.llyt_feedback).getComponent().getClassName());
        assertEquals(ContactUsActivity.class.getName(), nextStarted(activity, R.id.llyt_contact_us).getComponent().getClassName());

        // After logout, account settings and feedback both lead to LoginActivity instead of their
        // own screens.
        GlobalInfo.getInstance().logout();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity, R.id.llyt_account_setting).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity, R.id.llyt_feedback).getComponent().getClassName());
    }
}
