package com.soltevan.android.ui.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.download.HttpDownManager;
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

import java.util.ArrayList;

public class NowPlayingActivityTest extends AppTestBase {

    private AudioItem program;

    /** Plays the first program of a master from the main screen and opens its player screen. */
    private NowPlayingActivity openPlayer() throws Exception {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> GlobalInfo.getInstance().getPlayService() != null);
        PlayService service = GlobalInfo.getInstance().getPlayService();
        ArrayList<AudioItem> programs = programsOf("2001");
        program = programs.get(0);
        GlobalInfo.getInstance().playListAudio(main, programs, 0);
        waitFor(() -> service.isPlaying());
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NowPlayingActivity.class, open).setup().get();
    }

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
        edit.setText("   ");
        player.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(player.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.comments(program.getId()).isEmpty() || !backend.comments(program.getId()).contains(""));

        edit.setText("Clear and short");
        player.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> backend.comments(program.getId()).contains("Clear and short"));
        waitFor(() -> listShows(list, "Clear and short"));
    }

    @Test
    public void sharingHandsTheProgramToThePlatformAndCountsIt() throws Exception {
        NowPlayingActivity player = openPlayer();
        waitFor(() -> backend.lastForm("playRadio") != null);
        player.findViewById(R.id.iv_share).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.llyt_share_bottom).getVisibility());
        waitFor(() -> {
            player.findViewById(R.id.tv_share_wechat).performClick();
            return OnekeyShare.last() != null;
        });
        OnekeyShare share = OnekeyShare.last();
        assertEquals(Wechat.NAME, share.getPlatform());
        assertEquals(program.getName(), share.getTitle());
        assertEquals(program.getRadio_url(), share.getUrl());
        assertTrue(share.getImageUrl().startsWith("http"));
        waitFor(() -> backend.counter("shareNums", program.getId()) == 1);
    }

    @Test
    public void downloadLandsOnDiskAndIsAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SharedUtils.setDownloadOnlyWifi(false);
        NowPlayingActivity player = openPlayer();
        player.findViewById(R.id.llyt_download).performClick();
        waitFor(() -> HttpDownManager.getInstance().getDownloadState(program.getRadio_url()) == 2);
        assertTrue(HttpDownManager.getInstance().isDownloaded(program.getRadio_url()));
        waitFor(() -> backend.counter("downloadNums", program.getId()) == 1);
        boolean announced = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.soltevan.android.DOWNLOAD_FINISHED".equals(intent.getAction());
        }
        assertTrue(announced);
    }
}
