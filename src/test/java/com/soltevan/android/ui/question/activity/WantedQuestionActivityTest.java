/*
 * Exercises the wanted area and accepting answers. The first test reads the three filter pages of
 * the wanted area (all, accepted, waiting) through the titles helper, then opens a waiting row's
 * detail. The second test seeds a question with two masters' answers and opens two details from
 * one intent. It accepts an answer on one detail, checks that the other, already loaded detail is
 * refused, and then logs in as the accepted master to see the price in their income. accept and
 * acceptStatus find an answer row by its text among the detail list's CommentItem entries.
 */
package com.soltevan.android.ui.question.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.activity.IncomeActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.WantedApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WantedQuestionActivityTest extends AppTestBase {

    /** Titles of the rows the page's list holds. */
    private static List<String> titles(ListView list) {
        return listed(list, QuestionItem.class, QuestionItem::getTitle);
    }

    @Test
    public void theWantedAreaListsAllAcceptedAndWaitingAndARowOpensTheWantedDetail() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_wanted_area).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        WantedQuestionActivity area = Robolectric.buildActivity(WantedQuestionActivity.class, open).setup().get();

        List<Fragment> pages = area.getSupportFragmentManager().getFragments();
        ListView all = pages.get(0).getView().findViewById(R.id.listview);
        // Page 1 of the wanted area holds the accepted questions and page 2 the waiting ones. Each
        // page loads once its radio button is selected.
        ListView accepted = pages.get(1).getView().findViewById(R.id.listview);
        ListView waiting = pages.get(2).getView().findViewById(R.id.listview);
        waitFor(() -> titles(all).size() == 3);
        assertEquals("有哪些适合睡前读的诗？", titles(all).get(0));
        area.findViewById(R.id.rb_accept).performClick();
        waitFor(() -> titles(accepted).size() == 1);
        assertEquals("孩子该先学哪门外语？", titles(accepted).get(0));
        area.findViewById(R.id.rb_wait).performClick();
        waitFor(() -> titles(waiting).size() == 2);
        // Comparing the list's toString checks both the titles and their order.
        assertEquals("[有哪些适合睡前读的诗？, 退休金怎么打理比较稳？]", titles(waiting).toString());

        View row = waiting.getAdapter().getView(1, null, waiting);
        waiting.performItemClick(row, 1, 1);
        Intent detailIntent = shadowOf(area).getNextStartedActivity();
        // The wanted area starts the detail with extra_mode set to true.
        assertTrue(detailIntent.getBooleanExtra("extra_mode", false));
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        TextView price = detail.findViewById(R.id.tv_wanted_money);
        // The price view becomes visible only once the wanted detail has loaded.
        waitFor(() -> price.getVisibility() == View.VISIBLE);
        assertEquals("退休金怎么打理比较稳？", ((TextView) detail.findViewById(R.id.tv_question_title)).getText().toString());
        ListView answers = detail.findViewById(R.id.listview);
        waitFor(() -> answers.getAdapter().getCount() > 3);
    }

    /** Clicks the accept control of the detail's answer with this content and confirms. */
    private static void accept(QuestionDetailActivity detail, String content) {
        ListView answers = detail.findViewById(R.id.listview);
        for (int i = 0; i < answers.getAdapter().getCount(); i++) {
            Object item = answers.getAdapter().getItem(i);
            // The adapter also holds rows that are not CommentItem entries, so rows are matched by
            // type and by content.
            if (item instanceof CommentItem && content.equals(((CommentItem) item).getContent())) {
                View row = answers.getAdapter().getView(i, null, answers);
                assertEquals(View.VISIBLE, row.findViewById(R.id.llyt_accept).getVisibility());
                row.findViewById(R.id.llyt_accept).performClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int acceptStatus(QuestionDetailActivity detail, String content) {
        ListView answers = detail.findViewById(R.id.listview);
        for (int i = 0; i < answers.getAdapter().getCount(); i++) {
            Object item = answers.getAdapter().getItem(i);
            if (item instanceof CommentItem && content.equals(((CommentItem) item).getContent())) {
                return ((CommentItem) item).getAccept_status();
            }
        }
        // Returning -1 for a missing answer lets a wait for status 0 also wait for the list to
        // load.
        return -1;
    }

    @Test
    public void theAskerAcceptsOneAnswerOnlyAndTheQuestionMovesToAccepted() throws Exception {
        String token = logIn("13800000081", 1);
        WantedApi wanted = backend.area(WantedApi.class);
        String orderNo = wanted.publish(token, "周末带孩子去哪里玩？", "想找近一点的地方。", "30.00");
        wanted.markPaid(orderNo);
        String wantedId = wanted.wantedId(orderNo);
        // Two masters answer the question. The token of the second master is kept to check that
        // master's income later.
        wanted.answer(backend.registerUser("13900000081", "secret", "王大师", 2), wantedId, "去植物园看看。");
        String zhao = backend.registerUser("13900000082", "secret", "赵大师", 2);
        wanted.answer(zhao, wantedId, "去科技馆吧。");
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        waitFor(() -> SharedUtils.getUserInfo() != null);
        main.findViewById(R.id.rb_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_wanted_area).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        WantedQuestionActivity area = Robolectric.buildActivity(WantedQuestionActivity.class, open).setup().get();
        ListView all = area.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        // Four rows: the first test's three plus this new question.
        waitFor(() -> titles(all).size() == 4);
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        Intent detailIntent = shadowOf(area).getNextStartedActivity();
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        // The second detail loads before any answer is accepted, so it keeps showing both answers
        // as open after the first detail accepts one.
        QuestionDetailActivity stale = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> acceptStatus(detail, "去科技馆吧。") == 0 && acceptStatus(stale, "去植物园看看。") == 0);

        accept(detail, "去科技馆吧。");
        waitFor(() -> "采纳成功".equals(ShadowToast.getTextOfLatestToast()));
        // Status 1 marks the answer as accepted, and after the accept the invite control is
        // hidden.
        waitFor(() -> acceptStatus(detail, "去科技馆吧。") == 1);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_invite).getVisibility());
        // A new wanted area built from the same intent reloads its lists, and the question now
        // shows up as accepted.
        WantedQuestionActivity again = Robolectric.buildActivity(WantedQuestionActivity.class, open).setup().get();
        again.findViewById(R.id.rb_accept).performClick();
        ListView accepted = again.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
        waitFor(() -> titles(accepted).contains("周末带孩子去哪里玩？"));

        // The server refuses a second accept on the same question, and the older screen's answer
        // keeps status 0.
        accept(stale, "去植物园看看。");
        waitFor(() -> "该问题已采纳过回答".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, acceptStatus(stale, "去植物园看看。"));

        // the accepted answer's master earned the question's price
        SharedUtils.setAccessToken(zhao);
        MainActivity master = startMain();
        master.findViewById(R.id.rb_profile).performClick();
        waitFor(() -> master.findViewById(R.id.llyt_earn_money).isShown());
        master.findViewById(R.id.llyt_earn_money).performClick();
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class, shadowOf(master).getNextStartedActivity()).setup().get();
        ListView deals = income.findViewById(R.id.listview);
        // The income list is wrapped with a header, so the test unwraps it before reading row 0.
        ListAdapter rows = ((HeaderViewListAdapter) deals.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 1);
        View deal = rows.getView(0, null, deals);
        assertEquals("悬赏问答收入：周末带孩子去哪里玩？", ((TextView) deal.findViewById(R.id.tv_item_title)).getText().toString());
        // The single deal adds the question's price of 30.00, and the total income equals it.
        assertEquals("+30.00", ((TextView) deal.findViewById(R.id.tv_item_money)).getText().toString());
        assertEquals("30.00", ((TextView) income.findViewById(R.id.tv_income_money)).getText().toString());
    }
}
