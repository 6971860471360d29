/*
 * Walks a logged-in user from the Me tab header to their question page, then through its avatar to
 * the growth screen. It checks the experience, active-day count, name and level badge shown there,
 * then follows the rules link. Experience comes from the sign-in done at start plus six grants
 * through GlobalInfo. The test waits for the backend to count all six before the growth screen is
 * built, so that screen is checked against the final totals.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.tool.WebActivity;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserGrowInfoActivityTest extends AppTestBase {

    @Test
    public void showsLevelDaysAndExperienceOfThisUserAndOpensTheRules() throws Exception {
        String token = logIn("13800000061", 1);
        MainActivity main = startMain();
        // the start signs in for today: one active day, 5 points
        waitFor(() -> backend.signInDays(token).size() == 1);
        main.findViewById(R.id.rb_profile).performClick();
        View header = main.findViewById(R.id.llyt_login_info);
        waitFor(() -> header.getVisibility() == View.VISIBLE);
        String userId = SharedUtils.getMyUserId();
        // Six grants of 3 each. Together with the sign-in, the screen is expected to show 11
        // experience and the ic_level_2 badge.
        for (int i = 0; i < 6; i++) GlobalInfo.getInstance().addExperience(3);
        waitFor(() -> backend.counter("addExperience", userId) == 6);

        header.performClick();
        // The header click starts the user's question page, and its recorded intent is replayed to
        // build that activity. The avatar there leads on to the growth screen the same way.
        UserQuestionActivity page = Robolectric.buildActivity(UserQuestionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.rlyt_avatar).performClick();
        UserGrowInfoActivity activity = Robolectric.buildActivity(UserGrowInfoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TextView experience = activity.findViewById(R.id.tv_experience);
        // The figures arrive after setup, so non-empty experience text marks that loading has
        // finished.
        waitFor(() -> experience.getText().length() > 0);
        assertEquals("11", experience.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_days)).getText().toString());
        assertEquals("user13800000061", ((TextView) activity.findViewById(R.id.tv_author_name)).getText().toString());
        ImageView level = activity.findViewById(R.id.iv_range_name);
        // getCreatedFromResId gives the drawable resource the badge was made from, which
        // identifies the level image shown.
        assertEquals(R.drawable.ic_level_2, shadowOf(level.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.tv_review_growup).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        // The rules page reaches the web screen as a URL in extra_info.
        assertTrue(rules.getStringExtra("extra_info").endsWith("growup.html"));
    }
}
