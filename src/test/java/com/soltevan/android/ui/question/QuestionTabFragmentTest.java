/*
 * Covers the question tab: its three category pages, each list newest first with load-more on
 * scroll and pull to refresh. It also covers the write button for logged-out users and masters,
 * and the error view with its retry. The lists sit under a HeaderViewListAdapter, so rows and
 * title read through the wrapped adapter. scrollListener and refreshListener take the fragment's
 * listeners out of private framework fields, so the test can fire a scroll stop or a refresh
 * without touch input.
 */
package com.soltevan.android.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.UserInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.question.fragment.QuestionFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.QuestionApi;

import org.junit.Test;

import java.lang.reflect.Field;

public class QuestionTabFragmentTest extends AppTestBase {

    /**
     * Holds the MainActivity each test starts.
     */
    private MainActivity main;

    /**
     * Unwraps the header adapter so row indexes count only questions.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String title(ListView list, int row) {
        // Renders the row through the adapter with no recycled view and reads its title.
        View view = rows(list).getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tv_item_title)).getText().toString();
    }

    @Test
    public void eachCategoryListsItsQuestionsNewestFirstReloadsAndLoadsMore() throws Exception {
        main = startMain();
        ViewPager pager = openQuestionTab(main).getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 is titled 职场. The questions added below under category 2 then appear on this
        // page.
        assertEquals("职场", pager.getAdapter().getPageTitle(1));
        ListView first = questionPage(main, 0, 2);
        assertEquals("不好意思拒绝朋友借钱", title(first, 0));
        assertEquals("异地恋怎么维持？", title(first, 1));

        // Ten new questions under category 2. The last one added, 问题10, is expected at the top.
        for (int i = 1; i <= 10; i++) backend.area(QuestionApi.class).addQuestion("1001", 2, "问题" + i, "内容" + i);
        pager.setCurrentItem(1);
        ListView second = questionPage(main, 1, 10);
        assertEquals("问题10", title(second, 0));

        // Selecting row 9, the last of the first ten, then reporting the scroll as idle asks for
        // the next page. The 10 rows plus the 2 that were there before make 12, ending with the
        // older 第一份工作怎么选.
        second.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        scrollListener(second).onScrollStateChanged(second, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(second).getCount() == 12);
        assertEquals("第一份工作怎么选", title(second, 11));

        backend.area(QuestionApi.class).addQuestion("1002", 2, "新问题", "刚问的");
        // The list's parent is the SwipeRefreshLayout whose listener is fired here.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) second.getParent();
        refreshListener(refresh).onRefresh();
        // A refresh reloads from the start: the count drops back to the first 10, and the question
        // just added leads.
        waitFor(() -> rows(second).getCount() == 10 && title(second, 0).equals("新问题"));
    }

    @Test
    public void theWriteButtonSendsALoggedOutUserToLogInAndIsHiddenForAMaster() throws Exception {
        main = startMain();
        QuestionTabFragment tab = openQuestionTab(main);
        View write = tab.getView().findViewById(R.id.iv_write_question);
        assertEquals(View.VISIBLE, write.getVisibility());
        // While logged out, the write button opens LoginActivity.
        write.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn("13900000021", 2);
        // User info of type 2 marks a master. Switching to the article tab and back makes the
        // question tab show again, this time with the button hidden.
        SharedUtils.setUserInfo(new Gson().fromJson("{\"id\":\"9\",\"type\":2,\"user_type\":2}", UserInfo.class));
        main.findViewById(R.id.rb_article).performClick();
        main.findViewById(R.id.rb_question).performClick();
        assertEquals(View.GONE, write.getVisibility());
    }

    @Test
    public void whenTheCategoriesFailTheErrorViewShowsAndATapRetries() throws Exception {
        // The real host is saved so it can be put back before the retry.
        String host = System.getProperty("app.host");
        // Port 1 on the loopback address normally has nothing listening, so the categories request
        // fails.
        System.setProperty("app.host", "http://127.0.0.1:1/");
        main = startMain();
        main.findViewById(R.id.rb_question).performClick();
        QuestionTabFragment tab = tab(main, QuestionTabFragment.class);
        View error = tab.getView().findViewById(R.id.llyt_network_error);
        // both asks, the tab's and the tap's, have failed before the host comes back
        settle();
        assertEquals(View.VISIBLE, error.getVisibility());

        // With the host restored, tapping the error view asks again. Three pages and a hidden
        // error view show it worked, and page 0 then loads its 2 questions.
        System.setProperty("app.host", host);
        error.performClick();
        ViewPager pager = tab.getView().findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
        questionPage(main, 0, 2);
    }

    static AbsListView.OnScrollListener scrollListener(AbsListView list) throws Exception {
        // Reads AbsListView's private mOnScrollListener. If the framework names the field
        // differently, getDeclaredField throws NoSuchFieldException.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        return (AbsListView.OnScrollListener) f.get(list);
    }

    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // Same approach for SwipeRefreshLayout's private mListener, the listener the fragment set
        // for pull to refresh.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(layout);
    }
}
