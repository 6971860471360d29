/*
 * Drives the message hub in Robolectric as a logged-in user. Each test opens the Me tab, waits for
 * its unread badge, taps the messages row, and builds every next screen from the intent the
 * previous screen started. The first test checks which unread marks the hub shows. It then checks
 * that opening the article list tells the backend the messages are read, so the mark is gone once
 * the hub resumes, and that a reply sent from a row reaches the backend. The second test swaps
 * tokens to check that a reply lands in the program list of the user who was answered.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.MessageItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.ProfileFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.CommentApi;
import com.soltevan.backend.QuestionApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MessageActivityTest extends AppTestBase {

    /** Opens the Me tab, waits for its unread badge and taps "my messages". */
    private ActivityController<MessageActivity> openMessages() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        View me = tab(main, ProfileFragment.class).getView();
        View badge = me.findViewById(R.id.tv_msg_count);
        // Waiting for the badge means the unread counts have arrived before the hub is opened, so
        // the hub's marks reflect the backend's data.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        me.findViewById(R.id.llyt_message).performClick();
        // Robolectric only records started intents, so the hub is built by hand from the one
        // MainActivity started. The controller is returned rather than the activity so a test can
        // resume the hub later.
        return Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void marksShowUnreadKindsAndAReplyToMyCommentIsListedClearedAndAnswered() throws Exception {
        // 晨听者 has a reply to his article comment and one to his program comment
        SharedUtils.setAccessToken(backend.area(QuestionApi.class).token("1001"));
        // The hub and the per-kind lists are both MessageActivity instances, told apart only by
        // the intent each is built from.
        ActivityController<MessageActivity> hub = openMessages();
        MessageActivity messages = hub.get();
        assertTrue(shown(messages, R.id.iv_article_unread));
        assertTrue(shown(messages, R.id.iv_program_unread));
        // This checks GONE exactly instead of using shown, so an INVISIBLE mark would fail here.
        assertEquals(View.GONE, messages.findViewById(R.id.iv_activity_unread).getVisibility());

        messages.findViewById(R.id.llyt_msg_article).performClick();
        MessageActivity articles = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        ListView list = articles.findViewById(R.id.listview);
        // The list fills asynchronously, so the test waits for more than one row before reading
        // item 0.
        waitFor(() -> list.getAdapter().getCount() > 1);
        MessageItem reply = (MessageItem) list.getAdapter().getItem(0);
        assertEquals("是啊，很清新", reply.getContent());
        // Passing a null convertView inflates a fresh row, so its texts and buttons can be checked
        // without laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("夜读人", ((TextView) row.findViewById(R.id.tv_author_name)).getText().toString());
        // The quoted line is the my_comment label followed directly by the user's own comment that
        // was replied to.
        assertEquals(articles.getString(R.string.my_comment) + "雨后空气真好",
                ((TextView) row.findViewById(R.id.tv_upreply)).getText().toString());

        // read: back on the hub its mark is gone, the program's stays
        waitFor(() -> backend.lastForm("cleanUnread") != null);
        // The backend has already recorded the cleanUnread form, so resuming the hub here sees the
        // cleared article state while the program mark remains.
        resume(hub);
        waitFor(() -> !shown(messages, R.id.iv_article_unread));
        assertTrue(shown(messages, R.id.iv_program_unread));

        // The row's comment icon opens the inline comment layout on the list screen itself.
        row.findViewById(R.id.iv_comment).performClick();
        assertTrue(shown(articles, R.id.llyt_comment_layout));
        TextView box = articles.findViewById(R.id.et_comment_content);
        box.setText("  ");
        // Content of only spaces is refused with the content_not_empty toast, so the text is
        // trimmed before the empty check.
        articles.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(articles.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());
        box.setText("下雨天适合读书");
        articles.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reply must be among the backend's comment contents looked up with the arguments 2
        // and "3101".
        assertTrue(backend.area(CommentApi.class).contents(2, "3101").contains("下雨天适合读书"));
    }

    @Test
    public void aReplyFromTheListIsAMessageForWhomItAnswersNotForItsWriter() throws Exception {
        SharedUtils.setAccessToken(backend.area(QuestionApi.class).token("1001"));
        MessageActivity hub = openMessages().get();
        hub.findViewById(R.id.llyt_msg_program).performClick();
        MessageActivity programs = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView list = programs.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // A fresh row's comment icon is enough to open the reply box for the first program
        // message.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_comment).performClick();
        ((TextView) programs.findViewById(R.id.et_comment_content)).setText("谢谢林老师");
        programs.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));

        // 林老师, whose reply was answered, finds it among her program messages
        SharedUtils.setAccessToken(backend.area(QuestionApi.class).token("2002"));
        // A new MainActivity is started after the token switch, so the hub and badge are loaded
        // for user 2002.
        MessageActivity his = openMessages().get();
        assertTrue(shown(his, R.id.iv_program_unread));
        his.findViewById(R.id.llyt_msg_program).performClick();
        MessageActivity hisPrograms = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(his).getNextStartedActivity()).setup().get();
        ListView hisList = hisPrograms.findViewById(R.id.listview);
        waitFor(() -> hisList.getAdapter().getCount() > 1);
        MessageItem reply = (MessageItem) hisList.getAdapter().getItem(0);
        assertEquals("谢谢林老师", reply.getContent());
        // getFather carries the comment that was answered and getInfo the program it belongs to.
        assertEquals("背过的诗，再听一遍更有味道", reply.getFather().getContent());
        assertEquals("静夜思", reply.getInfo().getName());
    }
}
