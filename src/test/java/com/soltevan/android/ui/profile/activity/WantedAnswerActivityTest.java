/*
 * A master answers a question from the wanted area, then finds that answer in his wanted-answers
 * list. The run goes from the Me tab to the question tab and into WantedQuestionActivity. From
 * there it opens QuestionDetailActivity to post the answer, then returns to MainActivity to open
 * WantedAnswerActivity. The lists helper scans an adapter for an answer with given content, and
 * the waits poll on it.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.ui.question.activity.WantedQuestionActivity;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WantedAnswerActivityTest extends AppTestBase {

    /**
     * Checks every adapter row but counts only CommentItem rows whose content matches exactly.
     * Other row types are skipped, and an empty adapter gives false.
     */
    private static boolean lists(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommentItem && content.equals(((CommentItem) item).getContent())) return true;
        }
        return false;
    }

    @Test
    public void aMasterAnswersAWantedQuestionAndHisWantedAnswersListIt() throws Exception {
        logIn("13900000071", 2);
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        // Waits until the stored user is a master before going on to the question tab.
        waitFor(SharedUtils::isMaster);
        main.findViewById(R.id.rb_question).performClick();
        // Runs pending main-thread work so the question tab is in place before tv_wanted_area is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_wanted_area).performClick();
        WantedQuestionActivity area = Robolectric.buildActivity(WantedQuestionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The area shows its list in its first fragment. More than three rows means the list has
        // loaded, and row 1 is the question answered below.
        ListView all = area.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        waitFor(() -> all.getAdapter().getCount() > 3);
        assertEquals("退休金怎么打理比较稳？", ((QuestionItem) all.getAdapter().getItem(1)).getTitle());
        // Clicks row 1 with its own view, position and id, which opens that question's detail
        // screen.
        all.performItemClick(all.getAdapter().getView(1, null, all), 1, 1);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(area).getNextStartedActivity()).setup().get();
        View bar = detail.findViewById(R.id.llyt_comment_bar_article);
        // The comment bar turning visible marks that the detail has loaded.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.tv_write_comments).performClick();
        EditText editor = detail.findViewById(R.id.et_comment_content);
        editor.setText("   ");
        // An answer of only spaces is refused with the content_not_empty toast.
        detail.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(detail.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());
        // The writer is opened again before the real answer is typed and sent.
        detail.findViewById(R.id.tv_write_comments).performClick();
        editor.setText("先存定期，再配一点国债。");
        detail.findViewById(R.id.tv_send_comment).performClick();
        ListView answers = detail.findViewById(R.id.listview);
        waitFor(() -> lists(answers, "先存定期，再配一点国债。"));
        // The answer must appear in the list first, and the success toast is then expected to be
        // the latest one.
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());

        // MainActivity's wanted-answer entry opens the master's own list, again read from the
        // first fragment.
        main.findViewById(R.id.llyt_wanted_answer).performClick();
        WantedAnswerActivity mine = Robolectric.buildActivity(WantedAnswerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView waiting = mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        waitFor(() -> lists(waiting, "先存定期，再配一点国债。"));
        // Row 0 is the new answer and carries the title of the question it answers.
        assertEquals("退休金怎么打理比较稳？", ((CommentItem) waiting.getAdapter().getItem(0)).getTitle());
    }
}
