/*
 * Sends user feedback from the settings screen and checks what reaches the backend. Empty input is
 * refused, chosen photos are capped at three, one photo can be removed through the image browser,
 * and a failed upload leaves the screen usable. openFeedback walks from the Me tab through
 * settings to the feedback screen, building each activity from the intent the previous one
 * recorded. pick runs the image chooser and hands its result back, while parceled copies intents
 * whose extras must survive as they would between activities on a device.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.tool.ImageBrowserActivity;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.backend.ProfileApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FeedbackActivityTest extends AppTestBase {

    /** Me tab → settings → feedback, for a logged-in user. */
    private FeedbackActivity openFeedback() throws Exception {
        // Logged in before the main activity starts, so the profile tab offers the settings
        // button.
        logIn("13800000041", 1);
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        // The button appears only after the profile tab has loaded.
        waitFor(() -> main.findViewById(R.id.iv_top_system_setting).isShown());
        main.findViewById(R.id.iv_top_system_setting).performClick();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.llyt_feedback).performClick();
        return Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** The intent as another activity receives it on a phone: its extras copied through a parcel. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds so reading starts at the first byte written; without this, createFromParcel
        // would start reading after the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool once the copy is made.
        parcel.recycle();
        return copy;
    }

    /** The hint opens the picker; the first pictures of the gallery are tapped and taken. */
    private static void pick(FeedbackActivity activity, int count) {
        activity.findViewById(R.id.tv_text_hint).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, choose).setup().get();
        GridView pictures = chooser.findViewById(R.id.gv_images);
        // Taps the first count cells; the click needs no view.
        for (int i = 0; i < count; i++) pictures.performItemClick(null, i, i);
        chooser.findViewById(R.id.tv_right).performClick();
        // Hands the chooser's result back as if the chooser had finished.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    public void withNeitherTextNorPhotosItIsRefused() throws Exception {
        FeedbackActivity activity = openFeedback();
        ((EditText) activity.findViewById(R.id.et_content)).setText("  ");
        activity.findViewById(R.id.tv_right).performClick();
        // Blank text counts as empty, so with no photos the send is refused and nothing reaches
        // the backend.
        assertEquals(activity.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastForm("feedback"));
    }

    @Test
    public void sendsTheReasonTextAndThePhotosLeftAfterOneIsRemoved() throws Exception {
        // The gallery is filled before the feedback screen opens.
        UserSettingActivityTest.Gallery.withPictures(400, 300, 300, 400, 200, 200, 500, 500);
        FeedbackActivity activity = openFeedback();
        activity.findViewById(R.id.rb_reason3).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("播放时会卡顿");

        pick(activity, 4);
        // Four are picked but three are allowed: the toast names the cap and only three are kept.
        assertEquals(activity.getString(R.string.qp_max_photo_format, 3), ShadowToast.getTextOfLatestToast());
        GridView grid = activity.findViewById(R.id.gv_choose_pic);
        // At the cap the grid holds the three photos and no add cell.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        // Parceled as on a device, so the browser reads its photos from copied extras.
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, parceled(browse)).setup().get();
        browser.findViewById(R.id.iv_delete).performClick();
        // The browser's result, also parceled, tells the feedback screen which photo was removed.
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK, parceled(shadowOf(browser).getResultIntent()));
        // two photos and the add cell
        assertEquals(3, grid.getAdapter().getCount());

        activity.findViewById(R.id.tv_right).performClick();
        ProfileApi profile = backend.area(ProfileApi.class);
        waitFor(() -> profile.feedbacks().size() == 1);
        ProfileApi.Feedback sent = profile.feedbacks().get(0);
        // The third reason is sent as type "10".
        assertEquals("10", sent.type);
        // The text is followed by the device label and then the device info.
        assertEquals("播放时会卡顿" + activity.getString(R.string.feedback_device) + SystemUtils.getDeviceInfo(), sent.content);
        assertEquals("2.6.0", sent.version);
        List<String> images = sent.images;
        assertEquals(2, images.size());
        // Each URL names a file the backend received, found by stripping the files/ prefix; every
        // one must have content.
        for (String url : images) {
            assertTrue(backend.uploadedFile(url.substring((backend.getBaseUrl() + "files/").length())).length > 0);
        }
        // A successful send closes the screen.
        waitFor(activity::isFinishing);
    }

    @Test
    public void aFailedUploadIsReportedSendsNothingAndLeavesTheScreenFreeForAnotherTry() throws Exception {
        UserSettingActivityTest.Gallery.withPictures(400, 300);
        FeedbackActivity activity = openFeedback();
        pick(activity, 1);
        // the upload host does not answer
        System.setProperty("app.upload.host", "http://127.0.0.1:1");
        activity.findViewById(R.id.tv_right).performClick();
        waitFor(() -> activity.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast()));
        // When a photo upload fails, no feedback is sent, and the screen stays open with its
        // progress bar hidden.
        assertNull(backend.lastForm("feedback"));
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // The trailing slash is stripped from the base URL to form the upload host, so uploads
        // reach the backend again.
        System.setProperty("app.upload.host", backend.getBaseUrl().replaceAll("/$", ""));
        activity.findViewById(R.id.tv_right).performClick();
        ProfileApi profile = backend.area(ProfileApi.class);
        waitFor(() -> profile.feedbacks().size() == 1);
        // The retry sends the one photo picked before the failure.
        assertEquals(1, profile.feedbacks().get(0).images.size());
    }
}
