/*
 * Plays two programs of user 2001 through the bound play service, then opens the play history from
 * the Me tab and checks that the later play is listed first. Tapping a history row must play that
 * program again. The clear button must empty the list and show the empty view. Saved audio history
 * is wiped first, so only these two plays are present.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.JsonUtils;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class HistoryActivityTest extends AppTestBase {

    /**
     * Reads a laid-out child view, not an adapter item, so it only works after the list has been
     * laid out.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_item_title)).getText().toString();
    }

    @Test
    public void playedProgramsShowNewestFirstPlayAgainAndClear() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonUtils.cleanAudioHistory();
        // Marks this version's first run as done, so the main screen opens past its first-run
        // guide.
        SharedUtils.setFirstRunNewVersion();
        PlayService service = bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Playback waits until the main screen has registered the bound service in GlobalInfo.
        waitFor(() -> GlobalInfo.getInstance().getPlayService() == service);
        ArrayList<AudioItem> programs = programsOf("2001");
        // Index 0 is program 3001, and next() then moves on to 3002, giving a history of 3001
        // followed by 3002.
        GlobalInfo.getInstance().playListAudio(main, programs, 0);
        waitFor(() -> service.isPlaying());
        service.next();
        waitFor(() -> service.isPlaying() && "3002".equals(service.getPlayingMusic().getId()));

        main.findViewById(R.id.rb_profile).performClick();
        // Drops activities started earlier, so the next started one is the history screen from
        // this click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.llyt_play_history).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        ListView list = history.findViewById(R.id.listview);
        // Idling the main looper runs the pending layout, so getChildAt has rows to read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("通胀与物价", title(list, 0));
        // Newest first: 3002 (通胀与物价), then 3001.
        assertEquals("利率是什么", title(list, 1));

        // Row 1 is 3001, so the service must switch back to it.
        list.getChildAt(1).performClick();
        waitFor(() -> service.isPlaying() && "3001".equals(service.getPlayingMusic().getId()));

        history.findViewById(R.id.tv_right).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.llyt_empty).getVisibility());
    }
}
