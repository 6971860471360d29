/*
 * Robolectric tests of RankListActivity, the invite ranking, using invites seeded through MeApi.
 * The first test builds a known tree of invites, logs in as one invitee and checks the first page,
 * the user's own count and rank, and the next page loaded by scrolling to the end. The second
 * points the app host at an address where the first load fails, checks the error view, and then
 * restores the host before tapping retry.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.MeApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class RankListActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsUsersByInvitesPaged() throws Exception {
        // Seeds the backend directly, so the ranking's expected counts follow only from the loops
        // below.
        MeApi me = backend.area(MeApi.class);
        // 林老师 invites twelve friends this month; the first invites three, the second two, the others one each
        List<String> friends = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // invite returns the new friend's id, which the second loop uses as the inviter.
            friends.add(me.invite("2002", String.format("137000001%02d", i)));
        }
        // The second-level phone numbers get their own increasing suffixes starting at 50.
        int phone = 50;
        for (int i = 0; i < 12; i++) {
            // Friend 0 invites 3, friend 1 invites 2 and friends 2 to 11 invite 1 each, so 13
            // users have invites: 12, 3, 2, then ten with 1.
            int count = i == 0 ? 3 : i == 1 ? 2 : 1;
            for (int j = 0; j < count; j++) {
                me.invite(friends.get(i), "137000002" + phone++);
            }
        }
        // Logs in as friend 1, who invited 2 and so ranks third.
        SharedUtils.setAccessToken(me.tokenFor(friends.get(1)));

        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class).setup().get();
        ListView month = rank.findViewById(R.id.pager).findViewById(R.id.listview);
        // Eleven entries are the first ten inviters plus the footer, going by the count the test
        // expects.
        waitFor(() -> month.getAdapter() != null && month.getAdapter().getCount() == 11);
        View first = month.getAdapter().getView(0, null, month);
        assertEquals("1", text(first, R.id.tv_rank_no));
        assertEquals("林老师", text(first, R.id.tv_author_name));
        assertEquals("12", text(first, R.id.tv_invite_num));
        assertEquals("3", text(month.getAdapter().getView(1, null, month), R.id.tv_invite_num));
        assertEquals(String.format(rank.getString(R.string.already_invite), "2"), ((TextView) rank.findViewById(R.id.tv_invite_number)).getText().toString());
        // Friend 1's rank is 3, behind 12 and 3 invites.
        assertEquals(String.format(rank.getString(R.string.rank_format), 3), ((TextView) rank.findViewById(R.id.tv_rank_no)).getText().toString());

        IncomeActivityTest.scrollToEnd(month);
        // ten rows and the footer, then the last three inviters
        waitFor(() -> month.getAdapter().getCount() == 14);
        assertEquals("13", text(month.getAdapter().getView(12, null, month), R.id.tv_rank_no));
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewAndARetryReplacesItWithTheRanking() throws Exception {
        logIn("13700000301", 1);
        // The original host is kept so it can be restored before the retry.
        String host = System.getProperty("app.host");
        // Nothing answers at this address, so the first load fails and shows the error view.
        System.setProperty("app.host", "http://127.0.0.1:1/");
        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class).setup().get();
        View error = rank.findViewById(R.id.llyt_network_error2);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Lets the failed load finish before the host changes, so the retry is the only load that
        // uses the working host.
        settle();

        System.setProperty("app.host", host);
        error.performClick();
        TextView invited = rank.findViewById(R.id.tv_invite_number);
        // The logged-in user invited no one, so the retry's success shows as a count of 0.
        waitFor(() -> String.format(rank.getString(R.string.already_invite), "0").equals(invited.getText().toString()));
        assertEquals(View.GONE, error.getVisibility());
    }
}
