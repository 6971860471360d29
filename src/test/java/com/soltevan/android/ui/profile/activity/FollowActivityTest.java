package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.ProfileFragment;
import com.soltevan.android.ui.profile.fragment.FollowMasterFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.FollowApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class FollowActivityTest extends AppTestBase {

    /** Me tab, "my follows". */
    private FollowActivity openFollows() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_profile).performClick();
        waitFor(() -> !SharedUtils.getMyUserId().isEmpty());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) f.getView().findViewById(R.id.llyt_follow).performClick();
        }
        return Robolectric.buildActivity(FollowActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserSimple) out.add(((UserSimple) item).getNickname());
        }
        return out;
    }

    @Test
    public void followedMastersAreListedAndUnfollowedAndFollowedAgainFromTheRow() throws Exception {
        String token = logIn("13800000142", 1);
        backend.area(FollowApi.class).follow(token, "2001");
        backend.area(FollowApi.class).follow(token, "2002");
        FollowActivity follows = openFollows();
        follows.findViewById(R.id.rb_follow).performClick();
        ListView masters = null;
        for (Fragment f : follows.getSupportFragmentManager().getFragments()) {
            if (f instanceof FollowMasterFragment) masters = f.getView().findViewById(R.id.listview);
        }
        ListView list = masters;
        waitFor(() -> names(list).size() == 2);
        assertEquals("[林老师, 周先生]", names(list).toString());

        View row = list.getAdapter().getView(1, null, list);
        TextView follow = row.findViewById(R.id.tv_follow);
        assertEquals(follows.getString(R.string.followed), follow.getText().toString());
        follow.performClick();
        waitFor(() -> follows.getString(R.string.follow).equals(follow.getText().toString()));
        assertEquals("[2002]", backend.area(FollowApi.class).follows(SharedUtils.getMyUserId()).toString());
        follow.performClick();
        waitFor(() -> follows.getString(R.string.followed).equals(follow.getText().toString()));
        assertEquals("[2002, 2001]", backend.area(FollowApi.class).follows(SharedUtils.getMyUserId()).toString());

        row.findViewById(R.id.llyt_master_user).performClick();
        Intent master = shadowOf(follows).getNextStartedActivity();
        assertEquals(MasterCenterActivity.class.getName(), master.getComponent().getClassName());
        assertEquals("2001", master.getStringExtra("extra_program_id"));
    }
}
