/*
 * Drives the fans screen end to end against the test backend. Eleven users follow user 2001, who
 * is then signed in, and the Me tab's fans entry opens FansActivity from the intent that click
 * started. The list must first show ten fans, newest follower first, then load the eleventh on a
 * second page once scrolled to its end, and a tapped row must open that fan's question page. The
 * helper reads the nickname of each adapter item.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.ProfileFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.FollowApi;
import com.soltevan.backend.QuestionApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class FansActivityTest extends AppTestBase {

    private static List<String> names(ListView list) {
        return listed(list, UserSimple.class, UserSimple::getNickname);
    }

    @Test
    public void theMastersFansAreListedPagedAndOpenTheirPage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Phones run from 13800000211 to 13800000221, so each fan is a distinct account; 粉丝11
            // follows last and so heads the first page.
            String fan = backend.registerUser("138000002" + (10 + i), "secret", "粉丝" + i, 1);
            backend.area(FollowApi.class).follow(fan, "2001");
        }
        SharedUtils.setAccessToken(backend.area(QuestionApi.class).token("2001"));
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        View me = tab(main, ProfileFragment.class).getView();
        View masterBlock = me.findViewById(R.id.llyt_master_user);
        waitFor(() -> masterBlock.getVisibility() == View.VISIBLE);
        me.findViewById(R.id.llyt_fans).performClick();
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ListView list = fans.findViewById(R.id.listview);
        waitFor(() -> names(list).size() == 10);
        assertEquals("粉丝11", names(list).get(0));
        list.setSelection(list.getAdapter().getCount() - 1);
        // Measuring and laying out at 1080 by 1920 gives the list real rows and visible positions
        // before the scroll callback below reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The list's own scroll listener is fetched by reflection and told that scrolling went
        // idle at the last row, in place of a real fling; this is what asks for the next page.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> names(list).size() == 11);
        assertEquals("粉丝1", names(list).get(10));
        // The second request carries page 2, and its single fan, the first to follow, lands at
        // index 10.
        assertEquals("2", backend.lastForm("fansList").get("page"));

        // Position 10 is the eleventh row, and its user id must reach the question page as
        // extra_program_id.
        list.performItemClick(null, 10, 10);
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserQuestionActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(((UserSimple) list.getAdapter().getItem(10)).getUser_id(), page.getStringExtra("extra_program_id"));
    }
}
