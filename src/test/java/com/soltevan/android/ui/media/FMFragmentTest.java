/*
 * Tests the media tab's FMFragment, whose child pager holds a master list and a single master's
 * column page. openTab starts the main screen, waits for the masters' answer to arrive in either
 * form, then selects the media tab; page looks up a child fragment by type. One test taps the
 * second master, follows the started intent into MediaActivity and checks the column header and
 * its detail panel. The other limits the backend to one master and expects the pager to go
 * straight to that column, with the program-list request made for that author.
 */
package com.soltevan.android.ui.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.media.activity.MediaActivity;
import com.soltevan.android.ui.media.fragment.MasterFragment;
import com.soltevan.android.ui.media.fragment.MediaFragment;
import com.soltevan.backend.FmApi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FMFragmentTest extends AppTestBase {

    private FMFragment openTab() throws Exception {
        MainActivity main = startMain();
        // Draining the main looper lets pending fragment work run, so the child fragments and
        // their views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        FMFragment fm = tab(main, FMFragment.class);
        ListView masters = page(fm, MasterFragment.class).getView().findViewById(R.id.listview);
        ViewPager pager = fm.getView().findViewById(R.id.pager);
        // the masters' answer is in: they are listed, or a single master's column is shown
        waitFor(() -> masters.getAdapter().getCount() > 0 || pager.getCurrentItem() == 1);
        // The media tab is clicked only after the wait, so the checks that follow see a tab whose
        // data has already settled.
        main.findViewById(R.id.rb_media).performClick();
        return fm;
    }

    private static <T extends Fragment> T page(FMFragment fm, Class<T> type) {
        return fragment(fm.getChildFragmentManager(), type);
    }

    @Test
    public void theTabListsTheMastersAndOneOpensItsColumn() throws Exception {
        FMFragment fm = openTab();
        ListView list = page(fm, MasterFragment.class).getView().findViewById(R.id.listview);
        // getChildCount counts laid-out rows rather than adapter items, so this waits until both
        // master rows have views whose text can be read.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("周先生说财经", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("林老师", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
        // Position 1 is the second master, and tapping it must start MediaActivity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(fm.getActivity()).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), open.getComponent().getClassName());

        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, open).setup().get();
        TextView name = media.findViewById(R.id.tv_media_name);
        waitFor(() -> "诗词夜读".equals(name.getText().toString()));
        assertEquals("林老师读诗", ((TextView) media.findViewById(R.id.tv_media_desc)).getText().toString());
        View panel = media.findViewById(R.id.llyt_column_detail);
        // Tapping the program-detail link shows the panel, and tapping the blank area above it
        // hides the panel again with GONE.
        media.findViewById(R.id.tv_program_detail).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("林老师，中学语文教师。", ((TextView) media.findViewById(R.id.tv_author_info)).getText().toString());
        assertEquals("睡前一首诗。", ((TextView) media.findViewById(R.id.tv_column_detail)).getText().toString());
        media.findViewById(R.id.v_blank_up).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void withOneMasterTheTabShowsItsColumn() throws Exception {
        // The backend is limited before openTab, so the first masters request already sees only
        // master 2001.
        backend.area(FmApi.class).onlyMaster("2001");
        FMFragment fm = openTab();
        ViewPager pager = fm.getView().findViewById(R.id.pager);
        View column = page(fm, MediaFragment.class).getView();
        TextView name = column.findViewById(R.id.tv_media_name);
        waitFor(() -> "财经早知道".equals(name.getText().toString()));
        assertEquals(1, pager.getCurrentItem());
        // The form the backend last received for programList must carry author_id 2001, which ties
        // the shown column to the single master.
        assertEquals("programList", "2001", backend.lastForm("programList").get("author_id"));
    }
}
