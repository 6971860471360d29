/*
 * Robolectric tests of the question detail screen, reached from the questions tab. openDetail logs
 * in a seeded user or none, opens the tab, clicks a row of the first category and builds
 * QuestionDetailActivity from the intent that click records. It then waits until the question
 * header and the nested choice answers are both filled. In the detail list, position 0 is the
 * question header and position 1 holds the choice answers. rows() unwraps the header adapter to
 * reach the other answers. The fields keep MainActivity and the detail intent, so a test can
 * deliver the detail's result back to the main screen.
 */
package com.soltevan.android.ui.question.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.media.activity.CommentDetailActivity;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.tool.ImageBrowserActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.QuestionApi;

import org.fireking.app.imagelib.entity.ImageBean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

public class QuestionDetailActivityTest extends AppTestBase {

    private MainActivity main;
    /**
     * Kept so the delete test can return the detail's result to main as the reply to this same
     * intent.
     */
    private Intent detailIntent;

    /** Logs a seeded user in (or none), opens the questions tab and a row of its first category. */
    private QuestionDetailActivity openDetail(String userId, int row) throws Exception {
        // A null id sets no token, so the reader stays logged out.
        if (userId != null) SharedUtils.setAccessToken(backend.area(QuestionApi.class).token(userId));
        main = startMain();
        openQuestionTab(main);
        // Passes the row as both position and id, the same way a real item click reports them.
        questionPage(main, 0, 2).performItemClick(null, row, row);
        detailIntent = shadowOf(main).getNextStartedActivity();
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        ListView list = detail.findViewById(R.id.listview);
        // Waits until the backend has received the answer-list request and the header shows a
        // title, so the question and its answers have both arrived.
        waitFor(() -> backend.lastForm("answerList") != null && !((TextView) header(list, 0).findViewById(R.id.tv_question_title)).getText().toString().isEmpty());
        // The choice answers sit in a list nested in header 1 and fill in separately, so they get
        // their own wait.
        waitFor(() -> {
            ListView choice = header(list, 1).findViewById(R.id.listview_choice);
            return choice != null && choice.getAdapter() != null && choice.getAdapter().getCount() > 0;
        });
        return detail;
    }

    static ListAdapter rows(ListView list) {
        // Throws ClassCastException unless the list has headers; the wrapped adapter's position 0
        // is the first ordinary answer after the headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static View header(ListView list, int position) {
        // Positions on the full adapter count the headers first, so 0 is the question and 1 is the
        // choice block.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheQuestionItsPicturesAndAnswersAndTakesANewAnswer() throws Exception {
        QuestionDetailActivity detail = openDetail("1002", 1);
        ListView list = detail.findViewById(R.id.listview);
        View head = header(list, 0);
        assertEquals("异地恋怎么维持？", text(head, R.id.tv_question_title));
        assertEquals("两个人在不同城市，总是吵架。", text(head, R.id.tv_question_content));
        assertEquals("晨听者", text(head, R.id.tv_author_name));

        AdapterView<?> pics = head.findViewById(R.id.gv_pics);
        assertEquals(2, pics.getAdapter().getCount());
        // Clicking the second picture must pass index 1 along with the whole image list.
        pics.performItemClick(null, 1, 1);
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("position", -1));
        ArrayList<?> images = (ArrayList<?>) browse.getSerializableExtra("images");
        assertTrue(((ImageBean) images.get(1)).getPath().endsWith("/files/q6001b.png"));
        // The browser must accept that intent and stay open.
        assertFalse(Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get().isFinishing());

        // masters' answers are the choice ones, above the others
        ListView choice = header(list, 1).findViewById(R.id.listview_choice);
        assertEquals(2, choice.getAdapter().getCount());
        assertEquals("信任比见面次数重要。", text(choice.getAdapter().getView(0, null, choice), R.id.tv_comment_content));
        assertEquals(1, rows(list).getCount());
        // The floating count of 3 is both choice answers plus the one ordinary answer.
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_float_comment_num));

        detail.findViewById(R.id.tv_write_comments).performClick();
        EditText editor = detail.findViewById(R.id.et_comment_content);
        // Text of spaces alone is refused with a toast, and nothing is sent.
        editor.setText("   ");
        detail.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(detail.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());

        // The editor is opened again before the real answer, as it was for the blank attempt.
        detail.findViewById(R.id.tv_write_comments).performClick();
        editor.setText("每周视频一次");
        detail.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> rows(list).getCount() == 2);
        // The backend appends the new answer after the seeded ones.
        assertEquals(Arrays.asList("多写信，慢慢来。", "定好见面的日子。", "信任比见面次数重要。", "每周视频一次"),
                backend.area(QuestionApi.class).answers("6001"));
        // On screen the new answer goes to the top of the ordinary rows.
        assertEquals("每周视频一次", text(rows(list).getView(0, null, list), R.id.tv_comment_content));
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuestionIsFavouredAndUnfavouredAndOnlyItsAskerMayDeleteIt() throws Exception {
        QuestionDetailActivity detail = openDetail("1002", 1);
        View collect = detail.findViewById(R.id.iv_float_collect);
        // User 1002 did not ask this question, so the delete control is hidden.
        assertEquals(View.GONE, header(detail.findViewById(R.id.listview), 0).findViewById(R.id.tv_delete).getVisibility());
        collect.performClick();
        waitFor(collect::isSelected);
        // The favourite is stored as the question's id with a question/ prefix.
        assertEquals(Collections.singletonList("question/6001"), backend.area(QuestionApi.class).collects("1002"));
        collect.performClick();
        waitFor(() -> !collect.isSelected());
        assertTrue(backend.area(QuestionApi.class).collects("1002").isEmpty());
    }

    @Test
    public void theAskerDeletesTheirQuestionAfterTheWarningAndTheListReloadsWithoutIt() throws Exception {
        // User 1001 asked question 6001, so the delete control shows.
        QuestionDetailActivity detail = openDetail("1001", 1);
        View delete = header(detail.findViewById(R.id.listview), 0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.delete_question), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the warning deletes the question and finishes the detail screen.
        waitFor(detail::isFinishing);
        assertEquals(Collections.singletonList("6002"), backend.area(QuestionApi.class).questionIds(1));

        // Hands the detail's result to MainActivity as the reply to the stored intent, which makes
        // the category list load again.
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        ListView first = questionPage(main, 0, 1);
        // The first row is now the other question, 6002, since 6001 is gone.
        assertEquals("不好意思拒绝朋友借钱", text(rows(first).getView(0, null, first), R.id.tv_item_title));
    }

    @Test
    public void aShareGoesThroughShareSdkAndIsCounted() throws Exception {
        // Sharing works without a login.
        QuestionDetailActivity detail = openDetail(null, 1);
        detail.findViewById(R.id.iv_share).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_share_bottom).getVisibility());
        detail.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals(Wechat.NAME, OnekeyShare.last().getPlatform());
        assertEquals("异地恋怎么维持？", OnekeyShare.last().getTitle());
        // The share is counted once against question 6001.
        waitFor(() -> backend.counter("shareNums", "6001") == 1);
        assertEquals("5", backend.lastForm("shareNums").get("type"));
    }

    @Test
    public void anAnswersDetailShowsItsRepliesTakesOneAndALike() throws Exception {
        QuestionDetailActivity detail = openDetail("1002", 1);
        ListView list = detail.findViewById(R.id.listview);
        ListView choice = header(list, 1).findViewById(R.id.listview_choice);
        // Opens the second choice answer, which is answer 6101.
        choice.performItemClick(null, 1, 1);
        // The answer detail is started for a result, so its result can later go back to this
        // screen.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CommentDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("extra_mode", 0));

        CommentDetailActivity answer = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        ListView replies = answer.findViewById(R.id.listview);
        // The answer starts with one seeded reply.
        waitFor(() -> rows(replies).getCount() == 1);
        assertEquals("谢谢老师", ((CommentItem) rows(replies).getItem(0)).getContent());
        assertEquals("异地恋怎么维持？", text(answer.getWindow().getDecorView(), R.id.tv_question_title));

        answer.findViewById(R.id.tv_write_comments).performClick();
        ((EditText) answer.findViewById(R.id.et_comment_content)).setText("老师说得对");
        answer.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> rows(replies).getCount() == 2);
        // The reply is appended on the backend under answer 6101.
        assertEquals(Arrays.asList("谢谢老师", "老师说得对"), backend.area(QuestionApi.class).replies("6101"));

        TextView likes = answer.findViewById(R.id.tv_ding_count);
        assertEquals("4", likes.getText().toString());
        answer.findViewById(R.id.iv_ding).performClick();
        // A like raises the shown count from 4 to 5, and the backend count matches.
        waitFor(() -> "5".equals(likes.getText().toString()));
        assertEquals(5, backend.area(QuestionApi.class).answerLikes("6101"));
    }

    @Test
    public void aMasterWhoDeletesTheirAnswerInItsDetailNoLongerSeesItAmongTheChosen() throws Exception {
        // User 2002 wrote the second choice answer, so its detail shows a delete control once it
        // loads.
        QuestionDetailActivity detail = openDetail("2002", 1);
        ListView choice = header(detail.findViewById(R.id.listview), 1).findViewById(R.id.listview_choice);
        // Counted before the delete, so the later check needs no fixed number.
        int shown = choice.getChildCount();
        choice.performItemClick(null, 1, 1);
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        CommentDetailActivity answer = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        View delete = answer.findViewById(R.id.tv_delete);
        waitFor(() -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(answer::isFinishing);

        // Delivers RESULT_OK with the answer screen's own result intent, as if it had returned
        // normally.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        // Runs the work the result posts to the main looper before the choice list is counted
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown - 1, choice.getChildCount());
    }

    @Test
    public void aLoggedOutReaderIsSentToLogInAndAnExpiredLoginFavoursNothing() throws Exception {
        QuestionDetailActivity detail = openDetail(null, 1);
        // Without a login, writing an answer opens LoginActivity.
        detail.findViewById(R.id.tv_write_comments).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        View collect = detail.findViewById(R.id.iv_float_collect);
        // Favouriting without a login also opens LoginActivity, and nothing is stored.
        collect.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The backend does not know this token, so the favourite request is refused as an expired
        // login.
        SharedUtils.setAccessToken("unknown-token");
        collect.performClick();
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite stays unselected, and the login state is cleared.
        assertFalse(collect.isSelected());
        assertFalse(SharedUtils.isUserLogin());
    }
}
