package com.soltevan.android.ui.question.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class WantedQuestionActivityTest extends AppTestBase {

    /** Titles of the rows the page's list holds. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof QuestionItem) out.add(((QuestionItem) item).getTitle());
        }
        return out;
    }

    @Test
    public void theWantedAreaListsAllAcceptedAndWaitingAndARowOpensTheWantedDetail() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_wanted_area).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        WantedQuestionActivity area = Robolectric.buildActivity(WantedQuestionActivity.class, open).setup().get();

        List<Fragment> pages = area.getSupportFragmentManager().getFragments();
        ListView all = pages.get(0).getView().findViewById(R.id.listview);
        ListView accepted = pages.get(1).getView().findViewById(R.id.listview);
        ListView waiting = pages.get(2).getView().findViewById(R.id.listview);
        waitFor(() -> titles(all).size() == 3);
        assertEquals("有哪些适合睡前读的诗？", titles(all).get(0));
        area.findViewById(R.id.rb_accept).performClick();
        waitFor(() -> titles(accepted).size() == 1);
        assertEquals("孩子该先学哪门外语？", titles(accepted).get(0));
        area.findViewById(R.id.rb_wait).performClick();
        waitFor(() -> titles(waiting).size() == 2);
        assertEquals("[有哪些适合睡前读的诗？, 退休金怎么打理比较稳？]", titles(waiting).toString());

        View row = waiting.getAdapter().getView(1, null, waiting);
        waiting.performItemClick(row, 1, 1);
        Intent detailIntent = shadowOf(area).getNextStartedActivity();
        assertTrue(detailIntent.getBooleanExtra("extra_mode", false));
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        TextView price = detail.findViewById(R.id.tv_wanted_money);
        waitFor(() -> price.getVisibility() == View.VISIBLE);
        assertEquals("退休金怎么打理比较稳？", ((TextView) detail.findViewById(R.id.tv_question_title)).getText().toString());
        ListView answers = detail.findViewById(R.id.listview);
        waitFor(() -> answers.getAdapter().getCount() > 3);
    }
}
