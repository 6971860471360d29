/*
 * Checks the personal question page from two entry points. An author tapped in a question list
 * opens that user's page as others see it, and the Me tab header opens the logged-in user's own
 * page. Both tests show the same nickname, but the question count differs: 1 from outside and 2 on
 * the own page, since the anonymous question shows only to its owner. The page helper pulls the
 * RecyclerView out of a pager tab, and rowText renders one row of it by hand to read a field.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.UserInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.question.QuestionTabFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.QuestionApi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserQuestionActivityTest extends AppTestBase {

    /**
     * Builds a holder of the row's own view type and binds it directly. The text is then read
     * without the RecyclerView laying out or scrolling to that row.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Asks the pager's adapter for the fragment at this index and returns its list. The fragment's
     * view must already exist, so this works only once the activity is set up.
     */
    private static RecyclerView page(UserQuestionActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return f.getView().findViewById(R.id.recycleview);
    }

    @Test
    public void anAuthorsNameOpensTheirPageWithTheirQuestionsAndAnswers() throws Exception {
        MainActivity main = startMain();
        QuestionTabFragment tab = openQuestionTab(main);
        ((ViewPager) tab.getView().findViewById(R.id.pager)).setCurrentItem(1);
        ListView list = questionPage(main, 1, 2);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.llyt_author).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserQuestionActivity.class.getName(), intent.getComponent().getClassName());

        // Replays the recorded intent so the page opens with whatever extras the author click put
        // in it.
        UserQuestionActivity page = Robolectric.buildActivity(UserQuestionActivity.class, intent).setup().get();
        RecyclerView questions = page(page, 0);
        waitFor(() -> questions.getAdapter().getItemCount() == 1);
        assertEquals("夜读人", ((TextView) page.findViewById(R.id.tv_name_login)).getText().toString());
        // the anonymous question of this user is not on their page for others
        assertEquals("要不要换工作？", rowText(questions, 0, R.id.tv_item_title));

        // Selecting the answers button is expected to fill the second pager tab with this user's
        // one answer. Its row shows both the answer text and the title of its question.
        page.findViewById(R.id.rb_answer).performClick();
        RecyclerView answers = page(page, 1);
        waitFor(() -> answers.getAdapter().getItemCount() == 1);
        assertEquals("定好见面的日子。", rowText(answers, 0, R.id.tv_item_content));
        assertEquals("异地恋怎么维持？", rowText(answers, 0, R.id.tv_item_title));
    }

    @Test
    public void theOwnPageFromTheMeTabOpensTheGrowthPageAndTheProfileEditor() throws Exception {
        // Logs in by storing a token and user info directly. Both are set before MainActivity
        // starts so that the Me tab shows this user's header.
        SharedUtils.setAccessToken(backend.area(QuestionApi.class).token("1002"));
        SharedUtils.setUserInfo(new Gson().fromJson("{\"id\":\"1002\",\"nickname\":\"夜读人\",\"type\":1,\"user_type\":1}", UserInfo.class));
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        main.findViewById(R.id.llyt_login_info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserQuestionActivity.class.getName(), intent.getComponent().getClassName());

        UserQuestionActivity page = Robolectric.buildActivity(UserQuestionActivity.class, intent).setup().get();
        RecyclerView questions = page(page, 0);
        // their own page shows their anonymous question too
        waitFor(() -> questions.getAdapter().getItemCount() == 2);
        // The own page labels the questions button with the my_question string.
        assertEquals(page.getString(R.string.my_question), ((TextView) page.findViewById(R.id.rb_question)).getText().toString());

        page.findViewById(R.id.rlyt_avatar).performClick();
        // Tapping the avatar starts the growth screen. The edit icon, visible on this page, starts
        // the profile editor.
        assertEquals(UserGrowInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        View edit = page.findViewById(R.id.iv_edit_info);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        assertEquals(UserSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
