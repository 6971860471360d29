/*
 * Drives the playback service through the main screen and the now-playing screen, using master
 * 2001's program list. In that list the third program, 3003, is refused until a test marks it
 * playable. playFirstProgram sets up the fields every test shares: it binds the service, builds
 * the main activity, waits until the global holder returns that same service, then plays the list
 * from index 0 and waits for playback. The tests check the refusal toast, pause and resume from
 * the player with the floating bar following, next and previous, wraparound at the ends of the
 * list, and what a finished program does with auto-play on or off.
 */
package com.soltevan.android.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

public class PlayerTest extends AppTestBase {

    private MainActivity main;
    private PlayService service;
    private ArrayList<AudioItem> programs;

    private void playFirstProgram() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        service = bindPlayService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is played only once the global holder returns this exact instance, so the
        // playback the tests inspect runs on the bound service.
        waitFor(() -> GlobalInfo.getInstance().getPlayService() == service);
        programs = programsOf("2001");
        GlobalInfo.getInstance().playListAudio(main, programs, 0);
        waitFor(() -> service.isPlaying());
    }

    @Test
    public void aPlayableProgramPlaysAndARefusedOneDoesNot() throws Exception {
        playFirstProgram();
        assertEquals("3001", service.getPlayingMusic().getId());
        // Starting playback also opens the now-playing screen, with the program passed as the
        // serializable extra_info.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("3001", ((AudioItem) player.getSerializableExtra("extra_info")).getId());

        assertEquals("3003", programs.get(2).getId());
        // Asking for index 2 leaves the current program alone: the refusal toast appears and 3001
        // keeps playing.
        GlobalInfo.getInstance().playListAudio(main, programs, 2);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该节目暂时不能收听", ShadowToast.getTextOfLatestToast());
        assertEquals("3001", service.getPlayingMusic().getId());
        assertTrue(service.isPlaying());
    }

    @Test
    public void controlsPauseResumeAndMoveThroughTheList() throws Exception {
        playFirstProgram();
        View floating = main.findViewById(R.id.llyt_float_playing);
        assertEquals(View.VISIBLE, floating.getVisibility());
        // Consumes the now-playing intent started by playFirstProgram, so the next read returns
        // the one the floating bar starts.
        shadowOf(main).getNextStartedActivity();
        floating.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<NowPlayingActivity> controller = Robolectric.buildActivity(NowPlayingActivity.class, open).setup();
        NowPlayingActivity player = controller.get();
        player.findViewById(R.id.iv_play_pause).performClick();
        // Idling the main looper lets queued UI work run before the checks. The bar must be GONE
        // while paused and VISIBLE again once playing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPausing());
        assertEquals(View.GONE, floating.getVisibility());
        player.findViewById(R.id.iv_play_pause).performClick();
        waitFor(() -> service.isPlaying());
        assertEquals(View.VISIBLE, floating.getVisibility());

        player.findViewById(R.id.iv_next).performClick();
        waitFor(() -> service.isPlaying() && "3002".equals(service.getPlayingMusic().getId()));
        player.findViewById(R.id.iv_prev).performClick();
        waitFor(() -> service.isPlaying() && "3001".equals(service.getPlayingMusic().getId()));
    }

    @Test
    public void theListWrapsAroundAndAFinishedProgramMovesOnOnlyWhenAutoPlayIsOn() throws Exception {
        playFirstProgram();
        backend.setPlayable("3003", true);
        // From index 0, prev wraps to the last program, 3003, which plays only because the line
        // above made it playable.
        service.prev();
        waitFor(() -> service.isPlaying() && "3003".equals(service.getPlayingMusic().getId()));

        // Advancing the looper clock 61 seconds lets 3003 finish, and with auto-play on the
        // service wraps from the last entry back to 3001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> service.isPlaying() && "3001".equals(service.getPlayingMusic().getId()));

        service.setAutoPlayNext(false);
        // With auto-play off, the finished program leaves the service stopped at position 0
        // instead of moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(service.isPlaying());
        assertEquals(0, service.getPlayingPosition());
    }

    @Test
    public void nextAndAutoNextAskTheServerAndARefusedProgramIsNotPlayed() throws Exception {
        playFirstProgram();
        service.next();
        waitFor(() -> service.isPlaying() && "3002".equals(service.getPlayingMusic().getId()));
        // The second next targets 3003: the server is asked through isCanPlay with that
        // program_id, refuses, and 3002 keeps playing.
        service.next();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该节目暂时不能收听", ShadowToast.getTextOfLatestToast());
        assertEquals("3003", backend.lastForm("isCanPlay").get("program_id"));
        assertEquals("3002", service.getPlayingMusic().getId());
        assertTrue(service.isPlaying());

        // Clearing the toasts ensures the later toast check comes from the auto-advance, not from
        // the earlier refusal.
        ShadowToast.reset();
        // When 3002 finishes, auto-next also tries 3003, is refused again, and the service goes
        // idle while still holding 3002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> service.isIdle());
        assertEquals("该节目暂时不能收听", ShadowToast.getTextOfLatestToast());
        assertEquals("3002", service.getPlayingMusic().getId());
    }
}
