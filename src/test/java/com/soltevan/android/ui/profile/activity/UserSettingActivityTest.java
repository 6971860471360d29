/*
 * Drives the profile editor the way a user reaches it: Me tab header, then personal page, then
 * edit icon. It checks text edits, the gender and birthday pickers, the master bio, avatar upload
 * and logout. openProfile does that navigation and keeps the MainActivity controller in main, so a
 * test can resume it later and see whether the Me tab picked up the change. Gallery is a content
 * provider registered under the MediaStore authority that writes real PNG files and lists their
 * paths, giving the image chooser pictures to show. Changes are checked both on screen and through
 * the forms the backend received.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.ImageStorage;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UserSettingActivityTest extends AppTestBase {

    /**
     * Set by openProfile. A test resumes it after editing so the Me tab reloads the stored
     * profile.
     */
    private ActivityController<MainActivity> main;

    /** The phone's gallery as MediaStore lists it to the picker: one column, the pictures' paths. */
    public static class Gallery extends ContentProvider {
        /**
         * Paths in the order the pictures were written. query returns rows in this order, so grid
         * position 0 is the first picture.
         */
        final List<String> paths = new ArrayList<>();

        /** Makes PNG pictures of these sizes (width, height, ...) in the app's files and lists them. */
        static Gallery withPictures(int... sizes) throws Exception {
            // Registering under MediaStore.AUTHORITY makes media queries in the app reach this
            // provider. Sizes are read in pairs, so an odd count reads past the array and throws.
            // For example, withPictures(800, 600) writes one 800 by 600 picture.
            Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            for (int i = 0; i < sizes.length; i += 2) {
                // Names use the array index, which steps by two, so the files are photo0.png,
                // photo2.png and so on.
                File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    Bitmap.createBitmap(sizes[i], sizes[i + 1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                gallery.paths.add(picture.getPath());
            }
            return gallery;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Uri, projection, selection and sort order are all ignored: every query gets every
            // listed path in the single DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write side does nothing: insert returns null, and delete and update report no rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Me tab → header → the user's (or master's) page → edit: the profile screen, as they start it. */
    private UserSettingActivity openProfile() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        // Kept in the field rather than a local so later steps can resume this same activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_profile).performClick();
        View header = main.get().findViewById(R.id.llyt_login_info);
        // The header is clicked only after it turns visible, that is, after the logged-in profile
        // has been shown.
        waitFor(() -> header.getVisibility() == View.VISIBLE);
        header.performClick();
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        // Masters land on MasterCenterActivity and everyone else on UserQuestionActivity. Both
        // pages are expected to carry the iv_edit_info icon.
        Class<? extends Activity> pageClass = SharedUtils.isMaster() ? MasterCenterActivity.class : UserQuestionActivity.class;
        assertEquals(pageClass.getName(), page.getComponent().getClassName());
        Activity pageActivity = Robolectric.buildActivity(pageClass, page).setup().get();
        pageActivity.findViewById(R.id.iv_edit_info).performClick();
        Intent edit = shadowOf(pageActivity).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), edit.getComponent().getClassName());
        // Built from the recorded intent, so it gets the extras the personal page passed.
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class, edit).setup().get();
        // The nickname fills in once the profile has loaded. Returning only then means callers
        // start from loaded data.
        waitFor(() -> text(activity, R.id.tv_nickname).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a row's edit dialog, types the text and confirms it. */
    private static void edit(UserSettingActivity activity, int row, String value) {
        // The row click must open a dialog. getLatestDialog returns the one shown most recently,
        // and the et_info and confirm views are looked up in it.
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_info)).setText(value);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
    }

    @Test
    public void editsShowAfterReloadAndOnTheMeTab() throws Exception {
        logIn("13800000021", 1);
        UserSettingActivity activity = openProfile();

        // A nickname of only spaces is refused with a toast, and no setNickname form reaches the
        // backend.
        edit(activity, R.id.llyt_nickname, "  ");
        assertEquals(activity.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastForm("setNickname"));

        edit(activity, R.id.llyt_nickname, "新名字");
        waitFor(() -> text(activity, R.id.tv_nickname).equals("新名字"));
        edit(activity, R.id.llyt_signature, "慢慢听");
        waitFor(() -> text(activity, R.id.tv_signture).equals("慢慢听"));
        edit(activity, R.id.llyt_birth_location, "杭州");
        waitFor(() -> text(activity, R.id.tv_birth_location).equals("杭州"));

        activity.findViewById(R.id.llyt_gender).performClick();
        // Gender list position 1 shows as 女 on the row and is sent to the backend as gender value
        // 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> text(activity, R.id.tv_gender).equals("女"));
        assertEquals("2", backend.lastForm("setGender").get("gender"));

        activity.findViewById(R.id.llyt_birthday).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.date_picker)).updateDate(1990, 4, 3);
        dateDialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> text(activity, R.id.tv_birthday).equals("1990-05-03"));
        activity.findViewById(R.id.llyt_birthday).performClick();
        // the picker opens on the stored day
        DatePicker shown = ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
        // Reopening gives the stored day back in picker terms, month 4 again, so the check reads
        // 1990-4-3.
        assertEquals("1990-4-3", shown.getYear() + "-" + shown.getMonth() + "-" + shown.getDayOfMonth());
        // After these edits the screen has set RESULT_OK for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // a fresh screen reads the same from the stand-in, and so does the Me tab
        UserSettingActivity again = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tv_birth_location).equals("杭州"));
        assertEquals("新名字", text(again, R.id.tv_nickname));
        assertEquals("女", text(again, R.id.tv_gender));
        // The master bio row stays hidden for this non-master user.
        assertEquals(View.GONE, again.findViewById(R.id.llyt_master_desc).getVisibility());
        // Resuming MainActivity is expected to make the Me tab show the new nickname and
        // signature.
        resume(main);
        waitFor(() -> text(main.get(), R.id.tv_name_login).equals("新名字"));
        assertEquals("慢慢听", text(main.get(), R.id.tv_description_login));
    }

    @Test
    public void aMasterEditsTheMasterBio() throws Exception {
        // Logged in with type 2 here, unlike the 1 used in the other tests, and the master bio row
        // is expected to be visible.
        logIn("13900000021", 2);
        UserSettingActivity activity = openProfile();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llyt_master_desc).getVisibility());
        // The bio is edited through tv_master_desc. The backend receives the text in the detail
        // field of updateMasterDesc.
        edit(activity, R.id.tv_master_desc, "讲讲历史");
        waitFor(() -> text(activity, R.id.tv_master_desc).equals("讲讲历史"));
        assertEquals("讲讲历史", backend.lastForm("updateMasterDesc").get("detail"));
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        logIn("13800000022", 1);
        // One 800 by 600 picture, written before the screen opens so the chooser lists it.
        Gallery.withPictures(800, 600);
        UserSettingActivity activity = openProfile();
        activity.findViewById(R.id.llyt_avatar).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, choose).setup().get();
        GridView grid = chooser.findViewById(R.id.gv_images);
        // Picks grid position 0, the only picture, and tv_right confirms the choice.
        grid.performItemClick(null, 0, 0);
        chooser.findViewById(R.id.tv_right).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser returns the cropped picture as an ImageStorage in extra_image_file. The 800
        // by 600 source comes back as 300 by 300.
        Intent result = shadowOf(chooser).getResultIntent();
        ImageStorage cropped = (ImageStorage) result.getSerializableExtra("extra_image_file");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which fills outWidth and outHeight without loading pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getFilePath(), size);
        assertEquals(300, size.outWidth);
        assertEquals(300, size.outHeight);

        // Hands the chooser's result to the profile screen as the answer to the choose intent,
        // which is what starts the upload.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, result);
        // Both must hold: the backend got the setAvatar form, and the stored user info has the new
        // avatar URL.
        waitFor(() -> backend.lastForm("setAvatar") != null && SharedUtils.getUserInfo().getAvatar() != null);
        String url = SharedUtils.getUserInfo().getAvatar();
        // Stripping the base URL plus files/ from the avatar URL leaves the uploaded file's name.
        // A width of 300 there shows the cropped file is the one that was uploaded.
        byte[] uploaded = backend.uploadedFile(url.substring((backend.getBaseUrl() + "files/").length()));
        assertEquals(300, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
    }

    @Test
    public void logoutDropsThePushClientIdAndTheLogin() throws Exception {
        String token = logIn("13800000023", 1);
        // The client id is stored locally and sent to the backend. The wait makes sure the backend
        // holds it before logout, so its later removal can be seen.
        SharedUtils.setClientId("cid-23");
        GlobalInfo.getInstance().updateClientId("cid-23");
        waitFor(() -> "cid-23".equals(backend.clientId(token)));
        UserSettingActivity activity = openProfile();

        activity.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main looper before the login state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedUtils.isUserLogin());
        // Logout also clears the client id on the backend for the old token.
        waitFor(() -> backend.clientId(token) == null);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // After resuming, the Me tab shows the logged-out header and hides the logged-in one.
        resume(main);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.llyt_unlogin_info).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.llyt_login_info).getVisibility());
    }
}
