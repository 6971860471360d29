/*
 * Checks the Articles tab end to end. It loads banners and the first page of articles, then
 * reloads page 1 when the refresh listener fires. Scrolling to the end fetches page 2, and an
 * opened article turns grey. The scenario runs in order, each step relying on the list state left
 * by the one before. articleTab starts the main screen and hands it back through a one-element
 * array, since its return value is the tab view.
 */
package com.soltevan.android.ui.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;
import com.soltevan.android.view.autoscrollviewpager.AutoScrollViewPager;
import com.soltevan.backend.ArticleApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ArticleFragmentTest extends AppTestBase {

    /** Starts the app past the guide; the Articles tab is the first one. */
    View articleTab(MainActivity[] main) {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        return tab(main[0], ArticleFragment.class).getView();
    }

    static List<String> titles(ListView list) {
        // Only rows backed by an article item give titles, so header rows are left out.
        return listed(list, ArticleItem.class, ArticleItem::getTitle);
    }

    @Test
    public void showsBannersAndArticlesReloadsPagesOnAndGreysReadOnes() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View tab = articleTab(main);
        ListView list = tab.findViewById(R.id.listview);
        AutoScrollViewPager banner = tab.findViewById(R.id.asvp_viewpager);
        // Articles and banners load asynchronously, so the test waits for both.
        waitFor(() -> titles(list).size() == 3 && banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.indicator).getVisibility());
        assertEquals("城市里的夜跑", titles(list).get(0));

        // eleven newer articles: a pull reloads page 1 with ten of them
        backend.area(ArticleApi.class).addArticles(11);
        VerticalSwipeRefreshLayout refresh = tab.findViewById(R.id.vsrl_layout);
        // The refresh listener is taken from the layout's private field and called directly
        // instead of simulating a pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // With 11 new articles plus the 3 existing ones there are 14; page 1 shows the newest ten,
        // starting with the eleventh.
        waitFor(() -> titles(list).size() == 10 && !refresh.isRefreshing());
        assertEquals("新文章11", titles(list).get(0));

        // scrolling to the end asks for page 2
        list.setSelection(list.getAdapter().getCount() - 1);
        // The list gets a real size and layout so its scroll listener sees the last row as
        // visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 adds the remaining 4 rows, giving 14.
        waitFor(() -> titles(list).size() == 14);
        assertEquals("2", backend.lastForm("getArticleList").get("page"));

        // an article once opened turns grey
        int position = titles(list).indexOf("如何读一本书") + 2;
        list.performItemClick(null, position, position);
        Intent opened = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3102", opened.getStringExtra("extra_program_id"));
        assertEquals(2, opened.getIntExtra("extra_mode", 0));
        // Scrolling back and laying out again rebinds the rows, so the read state is drawn.
        list.setSelection(position);
        list.layout(0, 0, 1080, 1920);
        TextView read = null;
        TextView unread = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_item_title);
            // Rows without a title view are skipped.
            if (title == null) continue;
            if ("如何读一本书".equals(title.getText().toString())) read = title;
            else unread = title;
        }
        assertEquals(main[0].getResources().getColor(R.color.grey_99), read.getCurrentTextColor());
        assertEquals(main[0].getResources().getColor(R.color.black_33), unread.getCurrentTextColor());
    }
}
