/*
 * Drives the search screen along the path a user takes to reach it: main screen, FM tab, the
 * second master's column page, then its search button, and checks what the screen lists. Each test
 * starts with openSearch, which also binds the play service into the shared field so a test can
 * check playback. The hot list is read from the search activity's own list view. Keyword results
 * come from the list inside a SearchResultFragment, which resultList finds once a keyword has been
 * submitted.
 */
package com.soltevan.android.ui.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.media.FMFragment;
import com.soltevan.android.ui.media.fragment.MasterFragment;
import com.soltevan.android.ui.media.fragment.SearchResultFragment;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SearchActivityTest extends AppTestBase {

    /**
     * Set by openSearch and read by the first test to confirm that a hot-list tap starts the
     * expected program.
     */
    private PlayService service;

    /** Opens the FM tab, the second master's column, and its search button, each with the intent it builds. */
    private SearchActivity openSearch() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        service = bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_media).performClick();
        ListView list = fragment(tab(main, FMFragment.class).getChildFragmentManager(), MasterFragment.class).getView().findViewById(R.id.listview);
        // The master list fills asynchronously, so both rows must be present before row 1, the
        // second master, can be clicked.
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        media.findViewById(R.id.llyt_media_search).performClick();
        // The search screen is built from the intent the column page recorded for its search tap,
        // so it receives whatever that page put into the intent.
        Intent open = shadowOf(media).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, open).setup().get();
    }

    /**
     * Returns null while no SearchResultFragment has been added, which is why callers idle the
     * main looper after submitting a keyword and before calling this.
     */
    private static ListView resultList(SearchActivity search) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultFragment) return f.getView().findViewById(R.id.listview);
        }
        return null;
    }

    /**
     * Counts data rows through the wrapped adapter, so header and footer views are not counted.
     * The cast holds only when the list has such views, because ListView wraps its adapter in
     * HeaderViewListAdapter only in that case.
     */
    private static int count(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Reads a child view that has already been laid out, so callers wait on getChildCount before
     * asking for a row.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_item_title)).getText().toString();
    }

    @Test
    public void theHotListPlaysAndAKeywordListsTheMastersMatches() throws Exception {
        SearchActivity search = openSearch();
        ListView hot = search.findViewById(R.id.listview);
        waitFor(() -> hot.getChildCount() > 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_hot_search).getVisibility());
        assertEquals("静夜思", title(hot, 0));
        // The shadow media player prepares only data sources it has info for, so the program's
        // audio URL is registered as a one-minute clip before the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.getBaseUrl() + "audio/3004.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        waitFor(() -> service.isPlaying() && "3004".equals(service.getPlayingMusic().getId()));

        EditText edit = search.findViewById(R.id.edittext_search);
        edit.setText("山");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the work posted after the search action, so the result fragment exists when
        // resultList looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = resultList(search);
        // Waits until the adapter holds two matches and both rows are laid out before their titles
        // are read.
        waitFor(() -> count(results) == 2 && results.getChildCount() > 1);
        assertEquals("山行", title(results, 0));
        assertEquals("望庐山瀑布", title(results, 1));
        // The search form sent to the backend carries the author id of the column opened in
        // openSearch, which scopes the matches to that master.
        assertEquals("2002", backend.lastForm("programSearch").get("author_id"));
    }

    @Test
    public void aBlankKeywordIsRefusedAndNoMatchShowsTheEmptyView() throws Exception {
        SearchActivity search = openSearch();
        EditText edit = search.findViewById(R.id.edittext_search);
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A whitespace-only keyword is refused on the device with a toast, and no programSearch
        // form reaches the backend.
        assertEquals(search.getString(R.string.pls_search_key), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastForm("programSearch"));

        // 利率 names a program of the other master only
        edit.setText("利率");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the request to arrive, so the empty view is not checked before the reply could
        // have set it.
        waitFor(() -> backend.lastForm("programSearch") != null);
        View empty = search.findViewById(R.id.llyt_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // A count of zero confirms that the empty view is not covering a filled list.
        assertEquals(0, count(resultList(search)));
    }
}
