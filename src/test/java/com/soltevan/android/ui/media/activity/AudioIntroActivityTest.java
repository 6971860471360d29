/*
 * Tests the program intro screen reached from the now-playing screen's all-comments link.
 * openIntro plays master 2001's first program, waits for playback and for the backend to count one
 * play of 3001, builds the player from the intent the main screen started, taps the link and
 * builds AudioIntroActivity from the result. rowOf and text read the comment list and the labels.
 * The logged-in test checks the header fields, the web intro and the comment order and count, then
 * posts, likes and deletes a comment through CommentDetailActivity and feeds the detail's result
 * back by hand. The other test checks that, when logged out, tapping the write box starts login
 * for a result.
 */
package com.soltevan.android.ui.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AudioIntroActivityTest extends AppTestBase {

    /** Plays the first program of a master, opens its player screen and from there the intro. */
    private AudioIntroActivity openIntro() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        PlayService service = bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> GlobalInfo.getInstance().getPlayService() == service);
        ArrayList<AudioItem> programs = programsOf("2001");
        GlobalInfo.getInstance().playListAudio(main, programs, 0);
        // The wait also covers the backend's playNums counter for 3001 reaching 1, so the play has
        // been reported before the screens are built.
        waitFor(() -> service.isPlaying() && backend.counter("playNums", "3001") == 1);
        NowPlayingActivity player = Robolectric.buildActivity(NowPlayingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.tv_float_all_comment).performClick();
        Intent open = shadowOf(player).getNextStartedActivity();
        return Robolectric.buildActivity(AudioIntroActivity.class, open).setup().get();
    }

    /**
     * Returns the adapter position of the first CommentItem whose content equals the text, or -1.
     * Other row types are skipped but still count toward positions, so the result can be passed
     * straight to performItemClick.
     */
    private static int rowOf(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommentItem && content.equals(((CommentItem) item).getContent())) return i;
        }
        return -1;
    }

    private static String text(AudioIntroActivity intro, int id) {
        return ((TextView) intro.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheIntroAndCommentsAndAWrittenCommentIsPostedLikedAndDeleted() throws Exception {
        logIn("13800000031", 1);
        AudioIntroActivity intro = openIntro();
        ListView list = intro.findViewById(R.id.list_commment);
        waitFor(() -> rowOf(list, "讲得很清楚") >= 0);
        assertEquals("利率是什么", text(intro, R.id.tv_media_name));
        // The labels are compared through the same format resources the screen uses, so the test
        // checks the values, 129 plays and the timestamp 1714521600 plus the update suffix, rather
        // than the wording.
        assertEquals(String.format(intro.getString(R.string.play_times), "129"), text(intro, R.id.tv_media_count));
        assertEquals(SystemUtils.stampToDate(1714521600) + intro.getString(R.string.update), text(intro, R.id.tv_media_time));
        // The intro body is loaded into the WebView with a base URL, and the shadow records the
        // last data string loaded that way.
        assertTrue(shadowOf((WebView) intro.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("利率是借钱的价格。"));
        assertEquals(String.format(intro.getString(R.string.all_comment_format), 2), text(intro, R.id.tv_all_comment));
        // The second of the two expected comments must sit above the first in the list.
        assertTrue(rowOf(list, "期待下一期") < rowOf(list, "讲得很清楚"));

        intro.findViewById(R.id.et_write_comment).performClick();
        EditText edit = intro.findViewById(R.id.et_comment_content);
        // Two spaces count as empty and are refused with a toast; the write box is tapped again
        // before the real text so the composer is open for the second send.
        edit.setText("  ");
        intro.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(intro.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());
        intro.findViewById(R.id.et_write_comment).performClick();
        edit.setText("利率讲透了");
        intro.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> rowOf(list, "利率讲透了") >= 0);
        // After the post, the backend holds three comments for 3001 and the header count moves
        // from 2 to 3.
        assertEquals(3, backend.comments("3001").size());
        assertEquals(String.format(intro.getString(R.string.all_comment_format), 3), text(intro, R.id.tv_all_comment));

        // the own comment's detail: liked, then deleted
        int row = rowOf(list, "利率讲透了");
        list.performItemClick(null, row, row);
        // The comment detail is started for a result with request code 274, and its intent is used
        // to build the detail screen.
        ShadowActivity.IntentForResult open = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(274, open.requestCode);
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, open.intent).setup().get();
        TextView likes = detail.findViewById(R.id.tv_ding_count);
        detail.findViewById(R.id.iv_ding).performClick();
        waitFor(() -> "1".equals(likes.getText().toString()));
        // Deleting asks for confirmation; the positive button deletes the comment on the backend
        // and finishes the detail screen.
        detail.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.isFinishing());
        assertEquals(2, backend.comments("3001").size());
        // The two activities were built separately, so the detail's result code and intent are
        // handed to the intro through receiveResult. The intro then drops the row and shows the
        // count of 2 again.
        shadowOf(intro).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(-1, rowOf(list, "利率讲透了"));
        assertEquals(String.format(intro.getString(R.string.all_comment_format), 2), text(intro, R.id.tv_all_comment));
    }

    @Test
    public void aLoggedOutUserIsSentToLogIn() throws Exception {
        // No logIn here, so tapping the write box starts LoginActivity for a result with request
        // code 290 instead of opening the composer.
        AudioIntroActivity intro = openIntro();
        ListView list = intro.findViewById(R.id.list_commment);
        waitFor(() -> rowOf(list, "讲得很清楚") >= 0);
        intro.findViewById(R.id.et_write_comment).performClick();
        ShadowActivity.IntentForResult login = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(290, login.requestCode);
    }
}
