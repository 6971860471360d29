/*
 * Checks the solar-term picture screen opened from the calendar tab: sharing the picture and
 * saving it to the download folder. openPicture reaches the screen by tapping the picture in
 * today's schedule, then builds the activity from the intent the main activity recorded. The test
 * then drives the share sheet and reads the saved path back out of the toast.
 */
package com.soltevan.android.ui.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.calendar.CalendarFragment;
import com.soltevan.android.ui.calendar.fragment.CalendarIndexFragment;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * A very tall screen, so the schedule lays out the picture row.
 */
@Config(qualifiers = "h2000dp")
public class ImageViewActivityTest extends AppTestBase {

    /** Opens the calendar tab and taps the day's solar-term picture, as a user would. */
    private ImageViewActivity openPicture() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_calendar).performClick();
        View root = fragment(tab(main, CalendarIndexFragment.class).getChildFragmentManager(), CalendarFragment.class).getView();
        RecyclerView list = ((ScheduleLayout) root.findViewById(R.id.slSchedule)).getSchedulerRecyclerView();
        // The picture can only be tapped once it has loaded, so the wait needs both the view and
        // its click listener.
        waitFor(() -> list.findViewById(R.id.iv_solar_terms_pic) != null && list.findViewById(R.id.iv_solar_terms_pic).hasOnClickListeners());
        list.findViewById(R.id.iv_solar_terms_pic).performClick();
        // Robolectric records the started activity instead of launching it, so it is built here
        // from the same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    }

    @Test
    public void theSolarTermPictureIsSharedAndSavedToTheDownloadFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageViewActivity activity = openPicture();
        // The intent carries the picture's URL, served from the backend's files.
        String picture = activity.getIntent().getStringExtra("extra_info");
        assertTrue(picture, picture.startsWith(backend.getBaseUrl() + "files/solar_"));
        View sheet = activity.findViewById(R.id.llyt_share_bottom);

        activity.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        activity.findViewById(R.id.tv_share_wechat).performClick();
        // Choosing a share target closes the sheet.
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(Wechat.NAME, OnekeyShare.last().getPlatform());
        // The share goes out with the same URL the screen was opened with.
        assertEquals(picture, OnekeyShare.last().getImageUrl());

        activity.findViewById(R.id.iv_more).performClick();
        activity.findViewById(R.id.tv_share_download).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(Constants.DOWNLOAD_PATH));
        // The path runs from where the download folder appears in the toast to the toast's end.
        String path = ShadowToast.getTextOfLatestToast().substring(ShadowToast.getTextOfLatestToast().indexOf(Constants.DOWNLOAD_PATH));
        // Rebuilding the message from the string resource checks that nothing else surrounds the
        // path.
        assertEquals(activity.getString(R.string.download_success, path), ShadowToast.getTextOfLatestToast());
        File saved = new File(path);
        assertTrue(saved.length() > 0);
        // The last broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // Removed so later runs do not find it.
        FileUtils.deleteQuietly(saved);
    }
}
