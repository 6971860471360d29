/*
 * Checks that the asker of a paid wanted question can invite a master. openWanted walks the UI
 * from the main screen: it visits the Me tab until the user info is stored, switches to the
 * questions tab, enters the wanted area and clicks row 0 once that row has the given title, then
 * returns the detail intent. The test seeds and pays the question through WantedApi and invites
 * the top recommended master. It then checks the backend's record, feeds the invite screen's
 * result back to the detail, and rebuilds the detail to see the invited master loaded again.
 */
package com.soltevan.android.ui.question.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.WantedApi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InviteMasterActivityTest extends AppTestBase {

    /** Starts the app, lets the Me tab load the user, and opens the wanted question's detail from the wanted area. */
    private Intent openWanted(String title) throws Exception {
        MainActivity main = startMain();
        // Visiting the Me tab first stores the user info, so the later screens run with the
        // logged-in user known.
        main.findViewById(R.id.rb_profile).performClick();
        waitFor(() -> SharedUtils.getUserInfo() != null);
        main.findViewById(R.id.rb_question).performClick();
        // Idling runs the work that the tab switch posts before the wanted-area control is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_wanted_area).performClick();
        WantedQuestionActivity area = Robolectric.buildActivity(WantedQuestionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView all = area.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        // The wait needs both a loaded list and the expected title on row 0, so a list that has
        // not yet loaded this question is never clicked.
        waitFor(() -> all.getAdapter().getCount() > 1 && title.equals(((QuestionItem) all.getAdapter().getItem(0)).getTitle()));
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        return shadowOf(area).getNextStartedActivity();
    }

    @Test
    public void theAskerInvitesAMasterWhoseAvatarThenShowsOnTheQuestion() throws Exception {
        String token = logIn("13800000061", 1);
        WantedApi wanted = backend.area(WantedApi.class);
        String orderNo = wanted.publish(token, "周末带孩子去哪里玩？", "想找近一点的地方。", "30.00");
        // The order is marked paid straight in the backend, without going through the cashier.
        wanted.markPaid(orderNo);
        Intent detailIntent = openWanted("周末带孩子去哪里玩？");
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        View inviteButton = detail.findViewById(R.id.tv_invite);
        // The invite control is hidden until the detail has loaded the question.
        waitFor(() -> inviteButton.getVisibility() == View.VISIBLE);

        inviteButton.performClick();
        Intent inviteIntent = shadowOf(detail).getNextStartedActivity();
        InviteMasterActivity invite = Robolectric.buildActivity(InviteMasterActivity.class, inviteIntent).setup().get();
        invite.findViewById(R.id.rb_recommend).performClick();
        // After the recommend tab is selected, fragment 1 holds the recommended masters. Its row 0
        // is the one that gets selected.
        ListView masters = invite.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
        waitFor(() -> masters.getAdapter().getCount() > 2);
        assertEquals("周先生", ((UserSimple) masters.getAdapter().getItem(0)).getNickname());
        masters.getAdapter().getView(0, null, masters).findViewById(R.id.llyt_select).performClick();
        // Selecting a master reveals the confirm control on the title bar.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_right).getVisibility());
        invite.findViewById(R.id.tv_right).performClick();
        waitFor(invite::isFinishing);
        // The backend records the selected master's id, "2001", against this question's wanted id.
        assertEquals("2001", wanted.invitedMaster(wanted.wantedId(orderNo)));

        // Robolectric does not pass results between separately built activities, so the invite
        // screen's result is delivered to the detail by hand.
        shadowOf(detail).receiveResult(inviteIntent, Activity.RESULT_OK, shadowOf(invite).getResultIntent());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_invited_master).getVisibility());
        assertEquals(View.GONE, inviteButton.getVisibility());
        // A fresh detail built from the same intent must show the invited master from server data
        // alone.
        QuestionDetailActivity reopened = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        View invited = reopened.findViewById(R.id.llyt_invited_master);
        waitFor(() -> invited.getVisibility() == View.VISIBLE);
        invited.performClick();
        // Tapping the invited master opens a screen with that master's id in extra_program_id.
        assertEquals("2001", shadowOf(reopened).getNextStartedActivity().getStringExtra("extra_program_id"));
    }
}
