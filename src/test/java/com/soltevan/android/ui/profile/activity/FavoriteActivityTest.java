/*
 * Checks the favourites screen across its three tabs for a user who has collected two programs,
 * two articles and one question. The screen is reached from the Me tab's favourite entry, and each
 * tab's list is read from the fragment held by the activity's fragment manager. Programs play on
 * tap and can be unfavoured and refavoured from the row's heart, and the backend's collect list is
 * checked after each toggle. A pull-to-refresh then drops the unfavoured program. Articles and
 * questions open their detail screens with the tapped item's id.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.ui.profile.ProfileFragment;
import com.soltevan.android.ui.profile.fragment.FavoriteArticleFragment;
import com.soltevan.android.ui.profile.fragment.FavoriteProgramFragment;
import com.soltevan.android.ui.profile.fragment.FavoriteQuestionFragment;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.backend.ArticleApi;
import com.soltevan.backend.MessageApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivityTest extends AppTestBase {

    /**
     * The favourites activity is built from the intent that the profile tab's click started, so
     * any extras set by that click reach it.
     */
    private FavoriteActivity openFavourites() {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        tab(main, ProfileFragment.class).getView().findViewById(R.id.llyt_favorite).performClick();
        return Robolectric.buildActivity(FavoriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View page(FavoriteActivity activity, Class<? extends Fragment> type) {
        return fragment(activity.getSupportFragmentManager(), type).getView();
    }

    /**
     * Each adapter item is named by its own type: programs by name, and articles and questions by
     * title. Items of any other type are skipped, so the result can be shorter than the adapter.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AudioItem) out.add(((AudioItem) item).getName());
            if (item instanceof ArticleItem) out.add(((ArticleItem) item).getTitle());
            if (item instanceof QuestionItem) out.add(((QuestionItem) item).getTitle());
        }
        return out;
    }

    @Test
    public void favouredProgramsArticlesAndQuestionsOpenAndAProgramUnfavouredLeavesTheList() throws Exception {
        String token = logIn("13800000143", 1);
        // Collect keys take the form type/id. Program 3002 is collected after 3001 and article
        // 3103 after 3101, which sets the newest-first order asserted below.
        for (String key : new String[] {"program/3001", "article/3101", "program/3002", "article/3103", "question/6003"}) {
            backend.area(MessageApi.class).collect(token, key);
        }
        programsOf("2001");
        FavoriteActivity favourites = openFavourites();
        View programs = page(favourites, FavoriteProgramFragment.class);
        ListView list = programs.findViewById(R.id.listview);
        waitFor(() -> names(list).size() == 2);
        // Program 3002 (通胀与物价) is at row 0 and 3001 at row 1, newest collection first.
        assertEquals("[通胀与物价, 利率是什么]", names(list).toString());

        // getView with a null recycled view builds a fresh row with its click listeners bound, so
        // performClick runs the adapter's handler.
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> shadowOf(favourites).peekNextStartedActivity() != null);
        Intent playing = shadowOf(favourites).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), playing.getComponent().getClassName());
        assertEquals("3002", ((AudioItem) playing.getSerializableExtra("extra_info")).getId());

        // Row 1 is program 3001, and its heart's selected state follows the favourite, so the
        // waits below watch it flip.
        View heart = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_favorite);
        heart.performClick();
        waitFor(() -> !heart.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // Unfavouring removes only program/3001 from the backend list and keeps the other four in
        // their order.
        assertEquals("[article/3101, program/3002, article/3103, question/6003]", backend.area(ArticleApi.class).collects(token).toString());
        // favoured again from the row, and un-favoured once more
        heart.performClick();
        waitFor(heart::isSelected);
        // Refavouring appends, so program/3001 returns at index 4, the end of the list, not its
        // old place.
        assertEquals("program/3001", backend.area(ArticleApi.class).collects(token).get(4));
        heart.performClick();
        waitFor(() -> !heart.isSelected());
        // The swipe layout's refresh listener is read by reflection and called directly; the
        // reload leaves only 通胀与物价.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(programs.findViewById(R.id.vsrl_layout), "mListener").onRefresh();
        waitFor(() -> names(list).size() == 1);
        assertEquals("[通胀与物价]", names(list).toString());

        favourites.findViewById(R.id.rb_article).performClick();
        ListView articles = page(favourites, FavoriteArticleFragment.class).findViewById(R.id.listview);
        waitFor(() -> names(articles).size() == 2);
        // Article 3103 heads the list, so position 1 is 3101, the id the detail screen receives.
        assertEquals("[城市里的夜跑, 春天的第一场雨]", names(articles).toString());
        articles.performItemClick(null, 1, 1);
        Intent article = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3101", article.getStringExtra("extra_program_id"));

        favourites.findViewById(R.id.rb_question).performClick();
        ListView questions = page(favourites, FavoriteQuestionFragment.class).findViewById(R.id.listview);
        waitFor(() -> names(questions).size() == 1);
        assertEquals("[要不要换工作？]", names(questions).toString());
        questions.performItemClick(null, 0, 0);
        Intent question = shadowOf(favourites).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        // Both detail screens checked here take their id under extra_program_id.
        assertEquals("6003", question.getStringExtra("extra_program_id"));
    }
}
