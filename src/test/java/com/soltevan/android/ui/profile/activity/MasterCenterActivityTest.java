/*
 * Covers the master centre reached by tapping an answerer's avatar. Its header shows the master's
 * name and description, its follow button toggles a follow stored on the backend, and a
 * more-answers link opens the master's full answer list. A second test checks that tapping an
 * anonymous author's name only shows a warning. Both tests start from the first category of the
 * questions tab. Row counts come from the adapter that a HeaderViewListAdapter wraps, so header
 * and footer views are not counted.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.FollowApi;
import com.soltevan.backend.QuestionApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class MasterCenterActivityTest extends AppTestBase {

    /**
     * Set by firstCategory, so tests that call it can then check what the main screen started.
     */
    private MainActivity main;

    /** The rows of the questions tab's first category, newest first. */
    private ListView firstCategory() throws Exception {
        main = startMain();
        openQuestionTab(main);
        return questionPage(main, 0, 2);
    }

    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aMastersCentreShowsTheirAnswersFollowsUnfollowsAndOpensTheRest() throws Exception {
        // Signs in as user 1002, whose follows are checked below.
        SharedUtils.setAccessToken(backend.area(QuestionApi.class).token("1002"));
        ListView questions = firstCategory();
        questions.performItemClick(null, 1, 1);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView answers = detail.findViewById(R.id.listview);
        // Waiting for the answerList request, then for two rows in the nested choice list, lets
        // the detail data arrive before the avatar is tapped.
        waitFor(() -> backend.lastForm("answerList") != null);
        ListView choice = answers.getAdapter().getView(1, null, answers).findViewById(R.id.listview_choice);
        waitFor(() -> choice.getAdapter().getCount() == 2);
        choice.getAdapter().getView(0, null, choice).findViewById(R.id.iv_avatar).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MasterCenterActivity.class.getName(), intent.getComponent().getClassName());

        MasterCenterActivity centre = Robolectric.buildActivity(MasterCenterActivity.class, intent).setup().get();
        ListView list = centre.findViewById(R.id.listview);
        // Three answer rows, not counting the header that holds the master's details.
        waitFor(() -> rows(list).getCount() == 3);
        // Position 0 of the wrapping adapter is the header view with the name, description and
        // follow button.
        View head = list.getAdapter().getView(0, null, list);
        assertEquals("周先生", text(head, R.id.tv_master_name));
        assertEquals("财经节目主播", text(head, R.id.tv_master_desc));
        assertEquals("直接说明自己的难处。", text(rows(list).getView(0, null, list), R.id.tv_item_content));

        TextView follow = head.findViewById(R.id.tv_follow);
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals(centre.getString(R.string.followed)));
        // Following from this header adds master 2001 to user 1002's follows, and a second click
        // removes it.
        assertEquals(Collections.singletonList("2001"), backend.area(FollowApi.class).follows("1002"));
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals(centre.getString(R.string.add_follow)));
        assertTrue(backend.area(FollowApi.class).follows("1002").isEmpty());

        // Position 1 of the wrapping adapter carries the more-answers link, visible while the
        // master has four answers against the three listed here.
        View more = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_more_answer);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent all = shadowOf(centre).getNextStartedActivity();
        assertEquals(MasterAnswerActivity.class.getName(), all.getComponent().getClassName());
        MasterAnswerActivity rest = Robolectric.buildActivity(MasterAnswerActivity.class, all).setup().get();
        ListView restList = rest.findViewById(R.id.listview);
        // The full list holds four answers, one more than the centre shows.
        waitFor(() -> rows(restList).getCount() == 4);
    }

    @Test
    public void anAnonymousAuthorsNameOnlyWarns() throws Exception {
        ListView questions = firstCategory();
        // Row 0 of the first category has an anonymous author.
        View row = rows(questions).getView(0, null, questions);
        assertEquals(main.getString(R.string.anonymous_user), text(row, R.id.tv_author_name));
        row.findViewById(R.id.llyt_author).performClick();
        assertEquals(main.getString(R.string.anonymous_user_warning), ShadowToast.getTextOfLatestToast());
        // Only a toast follows, and no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
