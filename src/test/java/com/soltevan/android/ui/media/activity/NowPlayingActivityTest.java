/*
 * Tests the now-playing screen's comment box, sharing and downloading. openPlayer binds the
 * playback service, builds the main activity, waits until the global holder returns that service,
 * plays master 2001's list from index 0, and keeps the first program in a field for later checks.
 * It then builds the player from the intent the main screen started. The comment test posts
 * through the player and checks both the backend and the list. The share test checks what is
 * handed to the share builder and the backend's share counter. The download test grants storage
 * permissions, slows the audio stream, pauses mid-download, resumes, and compares the saved file
 * with the served bytes.
 */
package com.soltevan.android.ui.media.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.download.listener.HttpProgressOnNextListener;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class NowPlayingActivityTest extends AppTestBase {

    private AudioItem program;

    /** Plays the first program of a master from the main screen and opens its player screen. */
    private NowPlayingActivity openPlayer() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        PlayService service = bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> GlobalInfo.getInstance().getPlayService() == service);
        ArrayList<AudioItem> programs = programsOf("2001");
        // The first program is kept before playback starts, so each test compares against the same
        // program.
        program = programs.get(0);
        GlobalInfo.getInstance().playListAudio(main, programs, 0);
        waitFor(() -> service.isPlaying());
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NowPlayingActivity.class, open).setup().get();
    }

    /**
     * Returns true when any CommentItem's content equals the text; other row types are skipped.
     */
    private static boolean listShows(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommentItem && content.equals(((CommentItem) item).getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aWrittenCommentIsPostedAndListedAndAnEmptyOneRefused() throws Exception {
        logIn("13800000021", 1);
        NowPlayingActivity player = openPlayer();
        ListView list = player.findViewById(R.id.list_commment);
        waitFor(() -> listShows(list, "讲得很清楚"));

        player.findViewById(R.id.iv_float_write_comment).performClick();
        EditText edit = player.findViewById(R.id.et_comment_content);
        // The count is taken before both sends, so the blank attempt must add nothing and the real
        // one exactly one.
        int before = backend.comments(program.getId()).size();
        edit.setText("   ");
        player.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(player.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());

        edit.setText("Clear and short");
        player.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> backend.comments(program.getId()).contains("Clear and short"));
        assertEquals(before + 1, backend.comments(program.getId()).size());
        waitFor(() -> listShows(list, "Clear and short"));
    }

    @Test
    public void sharingHandsTheProgramToThePlatformAndCountsIt() throws Exception {
        NowPlayingActivity player = openPlayer();
        TextView playCount = player.findViewById(R.id.tv_media_count);
        // Sharing is tried only once the play-count label has text.
        waitFor(() -> playCount.getText().length() > 0);
        player.findViewById(R.id.iv_share).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.llyt_share_bottom).getVisibility());
        player.findViewById(R.id.tv_share_wechat).performClick();
        // The share builder must carry the WeChat platform, the program's name as the title, its
        // radio URL as the link, and an http image URL.
        OnekeyShare share = OnekeyShare.last();
        assertEquals(Wechat.NAME, share.getPlatform());
        assertEquals(program.getName(), share.getTitle());
        assertEquals(program.getRadio_url(), share.getUrl());
        assertTrue(share.getImageUrl().startsWith("http"));
        waitFor(() -> backend.counter("shareNums", program.getId()) == 1);
    }

    @Test
    public void downloadShowsProgressGoesOnAfterAPauseAndIsAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SharedUtils.setDownloadOnlyWifi(false);
        NowPlayingActivity player = openPlayer();
        // A 100 ms delay per chunk keeps the download slow enough to be paused partway through.
        backend.setAudioChunkDelay(100);
        player.findViewById(R.id.llyt_download).performClick();
        HttpDownManager manager = HttpDownManager.getInstance();
        DownInfo info = manager.getDownloadingList().get(0);
        // A one-element array lets the anonymous listener write progress that the later lambda
        // reads, since captured locals must be effectively final.
        final long[] progress = {0};
        manager.setProgressListener(info, new HttpProgressOnNextListener<DownInfo>() {
            @Override
            public void onNext(DownInfo data) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void updateProgress(long read, long count) {
                // Only the bytes read so far are recorded; the other callbacks are left empty.
                progress[0] = read;
            }
        });
        waitFor(() -> progress[0] > 0);
        // After the pause, the state reported for the URL must be 3, and the read length must
        // still be below the total length.
        manager.pause(info);
        assertEquals(3, manager.getDownloadState(program.getRadio_url()));
        assertTrue(info.getReadLength() < info.getCountLength());

        // With the delay removed, the same DownInfo is restarted, and the test waits for state 2.
        backend.setAudioChunkDelay(0);
        manager.startDown(info);
        waitFor(() -> manager.getDownloadState(program.getRadio_url()) == 2);
        // The last requested range must not be bytes=0-, so the resumed transfer did not start
        // again from the beginning.
        assertFalse("bytes=0-".equals(backend.lastAudioRange()));
        byte[] served;
        // The whole audio file is fetched again directly, so the saved file can be compared with
        // it byte for byte.
        try (InputStream in = new URL(program.getRadio_url()).openStream()) {
            served = IOUtils.toByteArray(in);
        }
        assertArrayEquals(served, FileUtils.readFileToByteArray(new File(info.getSavePath())));
        waitFor(() -> backend.counter("downloadNums", program.getId()) == 1);
        boolean announced = false;
        // Scans every broadcast the app sent for the download-finished action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.soltevan.android.DOWNLOAD_FINISHED".equals(intent.getAction());
        }
        assertTrue(announced);
        manager.stopDown(info);
    }
}
