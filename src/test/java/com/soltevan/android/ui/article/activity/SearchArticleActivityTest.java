/*
 * Exercises the article search screen end to end under Robolectric. openSearch starts the main
 * screen, taps the Articles tab's search button and builds the search activity from the intent
 * that click started. The single test then drives the screen through search() and reads its lists
 * through listOf and titles. It checks the hot-title list, the blank-input toast, a keyword's two
 * results, the detail intent an item tap sends, and the empty view shown when nothing matches. The
 * steps must run in this order, because later steps reuse the activity and the result list created
 * by the keyword search.
 */
package com.soltevan.android.ui.article.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.article.ArticleFragment;
import com.soltevan.android.ui.article.fragment.SearchArticleFragment;
import com.soltevan.android.ui.article.fragment.SearchArticleResultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SearchArticleActivityTest extends AppTestBase {

    /** Opens the search as the Articles tab's search button does. */
    private SearchArticleActivity openSearch() {
        MainActivity main = startMain();
        tab(main, ArticleFragment.class).getView().findViewById(R.id.iv_search_article).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchArticleActivity.class, intent).setup().get();
    }

    /**
     * Scans the search activity's support fragments for the first one of the given type and
     * returns that fragment's view with id listview. It returns null while no such fragment is
     * attached, which the keyword wait checks for before reading titles.
     */
    private static ListView listOf(SearchArticleActivity search, Class<? extends Fragment> type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.listview);
        }
        return null;
    }

    /**
     * Maps each adapter row to its ArticleItem title through the base class's listed helper.
     */
    private static List<String> titles(ListView list) {
        return listed(list, ArticleItem.class, ArticleItem::getTitle);
    }

    /**
     * Types the words and then fires the IME search action, the path a keyboard search key takes,
     * so the activity's editor-action handling is what runs.
     */
    private static void search(SearchArticleActivity search, String words) {
        EditText box = search.findViewById(R.id.edittext_search);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void hotListThenKeywordResultsOpenAnArticleBlankRefusedAndNoMatchEmpty() throws Exception {
        SearchArticleActivity search = openSearch();
        ListView hot = listOf(search, SearchArticleFragment.class);
        // The hot titles arrive asynchronously, so the test waits until exactly three are listed
        // before reading the first.
        waitFor(() -> titles(hot).size() == 3);
        assertEquals("如何读一本书", titles(hot).get(0));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_hot_search).getVisibility());

        // Three spaces count as blank, so the expected outcome is the please-enter-a-keyword toast
        // rather than a search.
        search(search, "   ");
        assertEquals(search.getString(R.string.pls_search_key), ShadowToast.getTextOfLatestToast());

        search(search, "城市");
        // The result fragment may not exist yet right after the search, so the null check comes
        // before its titles are read.
        waitFor(() -> listOf(search, SearchArticleResultFragment.class) != null
                && titles(listOf(search, SearchArticleResultFragment.class)).size() == 2);
        ListView results = listOf(search, SearchArticleResultFragment.class);
        assertEquals("城市里的夜跑", titles(results).get(0));
        assertEquals("春天的第一场雨", titles(results).get(1));
        // Position 1 targets the second result, and the opened detail intent must carry program id
        // 3101 and mode 2.
        results.performItemClick(null, 1, 1);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3101", opened.getStringExtra("extra_program_id"));
        assertEquals(2, opened.getIntExtra("extra_mode", 0));

        search(search, "火星");
        // The wait is on the list view captured earlier, so it passes once that same list is
        // emptied by the new keyword.
        waitFor(() -> titles(results).isEmpty());
        // The empty view is not inside the list, so the loop walks up the parents until an
        // ancestor contains llyt_empty.
        View resultView = (View) results.getParent();
        while (resultView.findViewById(R.id.llyt_empty) == null) resultView = (View) resultView.getParent();
        assertEquals(View.VISIBLE, resultView.findViewById(R.id.llyt_empty).getVisibility());
    }
}
