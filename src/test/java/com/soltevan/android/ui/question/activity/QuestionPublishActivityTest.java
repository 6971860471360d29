/*
 * Covers asking a question from the questions tab. openPublish sets a seeded user's token, starts
 * the main screen, opens the questions tab and builds the publish screen from the intent of its
 * write button. It keeps main, tab and publishIntent so that a test can feed the publish result
 * back. One test attaches two generated photos through the picker result, submits, and checks the
 * backend's newest question, its uploaded files and the refreshed list row. The other test checks
 * that an empty title or blank text is refused with a toast and that nothing is sent.
 */
package com.soltevan.android.ui.question.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.activity.ChooseImageActivity;
import com.soltevan.android.ui.question.QuestionTabFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.QuestionApi;

import org.fireking.app.imagelib.entity.ImageBean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionPublishActivityTest extends AppTestBase {

    private MainActivity main;
    private QuestionTabFragment tab;
    private Intent publishIntent;

    /** Logs a seeded user in, opens the questions tab and its write button's screen. */
    private QuestionPublishActivity openPublish() throws Exception {
        // The token is set directly for seeded user "1001", which skips the login screens.
        SharedUtils.setAccessToken(backend.area(QuestionApi.class).token("1001"));
        main = startMain();
        tab = openQuestionTab(main);
        tab.getView().findViewById(R.id.iv_write_question).performClick();
        // The intent is kept so the publish screen's result can later be delivered to main.
        publishIntent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(QuestionPublishActivity.class, publishIntent).setup().get();
    }

    /**
     * Writes a 40×30 bitmap filled with one color as a PNG in the cache dir and returns its path.
     * Using different colors gives the two files different contents.
     */
    private static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void anAnonymousQuestionWithTwoPhotosIsUploadedAndTopsItsCategory() throws Exception {
        QuestionPublishActivity publish = openPublish();
        ((EditText) publish.findViewById(R.id.et_title)).setText("孩子不爱说话怎么办");
        ((EditText) publish.findViewById(R.id.et_content)).setText("上小学后越来越沉默。");
        ((CheckBox) publish.findViewById(R.id.cb_anonymous)).setChecked(true);

        // The text hint opens the image picker, ChooseImageActivity.
        publish.findViewById(R.id.tv_text_hint).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        assertEquals(ChooseImageActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<ImageBean> images = new ArrayList<>();
        for (String path : new String[]{photo("a.png", Color.RED), photo("b.png", Color.BLUE)}) {
            ImageBean image = new ImageBean();
            image.setPath(path);
            images.add(image);
        }
        // The picker's result is an ArrayList of ImageBean under "images", and each bean carries
        // only a file path.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", images));
        // the two photos and the add cell
        assertEquals(3, ((android.widget.GridView) publish.findViewById(R.id.gv_choose_pic)).getAdapter().getCount());

        publish.findViewById(R.id.tv_right).performClick();
        waitFor(publish::isFinishing);
        // The checked anonymous box reaches the backend as an anonymous value of 2.
        Map<String, Object> asked = backend.area(QuestionApi.class).newestQuestion(1);
        assertEquals("孩子不爱说话怎么办", asked.get("title"));
        assertEquals(2, asked.get("anonymous"));
        List<?> pics = (List<?>) asked.get("pic");
        assertEquals(2, pics.size());
        for (Object url : pics) {
            // Each picture URL's last path segment, for example "abc.png" from ".../up/abc.png",
            // must name a file the backend received.
            assertNotNull(backend.uploadedFile(url.toString().substring(url.toString().lastIndexOf('/') + 1)));
        }

        shadowOf(main).receiveResult(publishIntent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        ListView list = questionPage(main, 0, 3);
        // The list's adapter is a HeaderViewListAdapter, so the test unwraps it to make position 0
        // the newest question rather than a header.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("孩子不爱说话怎么办", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals(publish.getString(R.string.anonymous_user), ((TextView) row.findViewById(R.id.tv_author_name)).getText().toString());
    }

    @Test
    public void anEmptyTitleOrTextIsRefusedBeforeAnythingIsSent() throws Exception {
        QuestionPublishActivity publish = openPublish();
        ((EditText) publish.findViewById(R.id.et_content)).setText("有内容");
        publish.findViewById(R.id.tv_right).performClick();
        // The title is checked before the text, so only the title toast appears while the title is
        // empty.
        assertEquals(publish.getString(R.string.qp_title_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_title)).setText("有标题");
        ((EditText) publish.findViewById(R.id.et_content)).setText("  ");
        publish.findViewById(R.id.tv_right).performClick();
        assertEquals(publish.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());
        // The pause gives any request time to arrive before the test checks that no publish form
        // reached the backend.
        Thread.sleep(200);
        assertNull(backend.lastForm("questionPublish"));
    }
}
