/*
 * Follows one program through the download feature end to end: starting from a master's column,
 * watching progress on the downloading page, pausing and resuming, playing the saved file with no
 * network, and deleting it. The main check is the download manager's state for the audio URL. As
 * this test uses it, 0 means no download, 1 running, 3 paused and 2 finished. The two download
 * pages are fragments of one activity; their lists are fetched once and then watched as the row
 * moves from one to the other.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.media.FMFragment;
import com.soltevan.android.ui.media.activity.MediaActivity;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.ui.media.fragment.MasterFragment;
import com.soltevan.android.ui.profile.fragment.DownloadedFragment;
import com.soltevan.android.ui.profile.fragment.DownloadingFragment;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class DownloadActivityTest extends AppTestBase {

    /**
     * Returns the list of the page fragment of the given type. The fragment's view must already
     * exist, which is why the tab is clicked and the looper idled before this is called.
     */
    private static ListView listOf(DownloadActivity activity, Class<? extends Fragment> type) {
        return fragment(activity.getSupportFragmentManager(), type).getView().findViewById(R.id.listview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aProgramDownloadsPausesResumesPlaysOfflineAndIsDeleted() throws Exception {
        // Storage permissions are granted first so the download can write its file and the saved
        // file can be read back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Allows downloads on any network rather than only on wifi.
        SharedUtils.setDownloadOnlyWifi(false);
        SharedUtils.setFirstRunNewVersion();
        PlayService service = bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the first master's column, from the FM tab
        main.findViewById(R.id.rb_media).performClick();
        ListView list = fragment(tab(main, FMFragment.class).getChildFragmentManager(), MasterFragment.class).getView().findViewById(R.id.listview);
        // Waits for both masters before clicking row 0, the first master.
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView programs = media.findViewById(R.id.recycleview);
        // All four programs must be bound before their rows can be reached by adapter position.
        waitFor(() -> programs.getAdapter().getItemCount() == 4);
        HttpDownManager manager = HttpDownManager.getInstance();
        // the newest program may not be heard, so it is not downloaded either
        programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该节目暂时不能收听", ShadowToast.getTextOfLatestToast());
        // The refused program is given no download state.
        assertEquals(0, manager.getDownloadState(backend.getBaseUrl() + "audio/3003.wav"));

        // The delay keeps the download running long enough for it to be seen and paused on the
        // downloading page.
        backend.setAudioChunkDelay(300);
        programs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_download).performClick();
        String url = backend.getBaseUrl() + "audio/3002.wav";
        waitFor(() -> manager.getDownloadState(url) == 1);

        // Me tab → downloads, the downloading page
        main.findViewById(R.id.rb_profile).performClick();
        // Earlier recorded intents are cleared, so the next started activity read below is the
        // download screen's.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.llyt_download_audio).performClick();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        downloads.findViewById(R.id.rb_downloading).performClick();
        idle();
        // Both lists are fetched once here, and the waits below watch the row move from one list
        // to the other.
        ListView downloading = listOf(downloads, DownloadingFragment.class);
        ListView downloaded = listOf(downloads, DownloadedFragment.class);
        waitFor(() -> downloading.getChildCount() == 1);
        View row = downloading.getChildAt(0);
        assertEquals("通胀与物价", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        ProgressBar bar = row.findViewById(R.id.progressBar);
        // Some progress shows that bytes are arriving before the pause.
        waitFor(() -> bar.getProgress() > 0);

        // Tapping the row of a running download pauses it, which state 3 and the paused label
        // confirm.
        row.performClick();
        assertEquals(3, manager.getDownloadState(url));
        assertEquals(downloads.getString(R.string.download_paused), ((TextView) row.findViewById(R.id.tv_speed)).getText().toString());
        // The delay is removed before resuming so the rest of the file arrives quickly.
        backend.setAudioChunkDelay(0);
        row.performClick();
        waitFor(() -> manager.getDownloadState(url) == 2);
        // The finished download leaves the downloading list and appears in the downloaded list.
        waitFor(() -> downloaded.getAdapter().getCount() == 1 && downloading.getAdapter().getCount() == 0);
        DownInfo info = manager.getDownloadedList().get(0);
        File file = new File(info.getSavePath());
        assertTrue(file.exists());

        // no network: the downloaded file plays
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        // The shadow player prepares only sources it has info for, so the saved file's path is
        // registered as a one-minute clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.getSavePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        downloads.findViewById(R.id.rb_downloaded).performClick();
        idle();
        downloaded.getChildAt(0).performClick();
        waitFor(() -> service.isPlaying());
        assertEquals("3002", service.getPlayingMusic().getId());
        // isPlayDownload shows that the service is playing the saved file rather than the stream.
        assertTrue(service.isPlayDownload());
        // Playing from the downloaded list also starts the now-playing screen.
        Intent player = shadowOf(downloads).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), player.getComponent().getClassName());

        downloaded.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation first.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> downloaded.getAdapter().getCount() == 0);
        assertEquals(0, downloading.getAdapter().getCount());
        // Deletion removes the file from disk and the manager's record, leaving state 0 and the
        // empty view showing on the downloaded page.
        assertFalse(file.exists());
        assertEquals(0, manager.getDownloadState(url));
        assertEquals(View.VISIBLE, ((View) downloaded.getParent()).findViewById(R.id.llyt_empty).getVisibility());
    }
}
