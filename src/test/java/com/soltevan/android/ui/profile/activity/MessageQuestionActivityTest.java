/*
 * Checks the question-message screen that user 1002 reaches from the hub. Both tab marks must show
 * unread. The first pager page lists the answers to that user's questions, and a row's program
 * area opens QuestionDetailActivity with the question's id. The second page lists the reply to
 * that user's own answer, together with its parent and question. Pages are reached through the
 * pager's FrameLayoutAdapter, and rows are compared by message content in adapter order.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.MessageItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.ProfileFragment;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.QuestionApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MessageQuestionActivityTest extends AppTestBase {

    /**
     * Maps each listed MessageItem to its content, keeping the adapter's order so whole lists can
     * be compared as strings.
     */
    private static List<String> contents(ListView list) {
        return listed(list, MessageItem.class, MessageItem::getContent);
    }

    private static ListView page(MessageQuestionActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The page's view is read at once, so the fragment given for this position must already be
        // created and attached by the pager.
        Fragment page = ((MessageQuestionActivity.FrameLayoutAdapter) pager.getAdapter()).getItem(position);
        return page.getView().findViewById(R.id.listview);
    }

    @Test
    public void answersToMyQuestionsAndRepliesToMyAnswersOnTheirTabsAndARowOpensTheQuestion() throws Exception {
        // 夜读人 asked two questions that 周先生 answered, and 晨听者 replied to 夜读人's answer
        SharedUtils.setAccessToken(backend.area(QuestionApi.class).token("1002"));
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        View me = tab(main, ProfileFragment.class).getView();
        View badge = me.findViewById(R.id.tv_msg_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        me.findViewById(R.id.llyt_message).performClick();
        // Like the other message tests, the hub is built from the intent MainActivity started
        // after its badge appeared.
        MessageActivity hub = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        hub.findViewById(R.id.llyt_msg_question).performClick();
        MessageQuestionActivity messages = Robolectric.buildActivity(MessageQuestionActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_question_unread).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_answer_unread).getVisibility());

        ListView questions = page(messages, 0);
        // The answers load asynchronously; two rows means both of the user's questions have their
        // answer listed.
        waitFor(() -> contents(questions).size() == 2);
        // Order matters here: the string form of the list must match exactly.
        assertEquals("[直接说明自己的难处。, 先算清楚收入和成长。]", contents(questions).toString());
        View row = questions.getAdapter().getView(0, null, questions);
        // Rows on this page carry the reply_question label, and the question's title sits in
        // tv_program_name.
        assertEquals(messages.getString(R.string.reply_question), ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("不好意思拒绝朋友借钱", ((TextView) row.findViewById(R.id.tv_program_name)).getText().toString());
        row.findViewById(R.id.llyt_org_program).performClick();
        Intent question = shadowOf(messages).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        // The question's id travels in the extra named extra_program_id.
        assertEquals("6002", question.getStringExtra("extra_program_id"));

        // The second page's list is read only after its radio button is checked.
        messages.findViewById(R.id.rb_reply_answer).performClick();
        ListView answers = page(messages, 1);
        waitFor(() -> contents(answers).size() == 1);
        assertEquals("好主意，下个月就见", contents(answers).get(0));
        assertTrue(((MessageItem) answers.getAdapter().getItem(0)).getFather().getContent().contains("定好见面的日子"));
        // For a reply to an answer, getInfo().getInterlocut_id holds the question id, 6001.
        assertEquals("6001", ((MessageItem) answers.getAdapter().getItem(0)).getInfo().getInterlocut_id());
    }
}
