/*
 * Opens a master's column from the FM tab and checks its programme list: paging, sort order,
 * playback with the floating badge, and recreation. openColumn builds the main activity, binds the
 * play service and keeps the activity controller in fields. Tests use the service to play and the
 * controller to recreate or resume the column. Rows are read through their adapter positions, so a
 * row must be laid out before title() reads it.
 */
package com.soltevan.android.ui.media.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.media.FMFragment;
import com.soltevan.android.ui.media.fragment.MasterFragment;
import com.soltevan.android.ui.media.fragment.MediaFragment;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MediaActivityTest extends AppTestBase {

    private PlayService service;
    private ActivityController<MediaActivity> controller;

    /** Opens the column of the master on this row of the FM tab, with the intent the row builds. */
    private MediaActivity openColumn(int row) throws Exception {
        SharedUtils.setFirstRunNewVersion();
        service = bindPlayService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_media).performClick();
        ListView list = fragment(tab(main, FMFragment.class).getChildFragmentManager(), MasterFragment.class).getView().findViewById(R.id.listview);
        // Two masters are listed, and the row index picks one of them.
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(row), row, row);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Kept so the tests can recreate and resume the column.
        controller = Robolectric.buildActivity(MediaActivity.class, open).setup();
        return controller.get();
    }

    private static String title(RecyclerView list, int position) {
        // Throws when the position has no laid-out holder, so callers wait or scroll first.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_item_title)).getText().toString();
    }

    @Test
    public void programsComeFifteenAPageAndTheSortReversesThem() throws Exception {
        MediaActivity media = openColumn(1);
        RecyclerView list = media.findViewById(R.id.recycleview);
        // The adapter holds one item more than the programmes loaded. The first page gives 15 of
        // the 16 counted; the second page brings the last, for 17 items.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals(String.format(media.getString(R.string.total_count), 16), ((TextView) media.findViewById(R.id.tv_program_count)).getText().toString());
        assertEquals("山行", title(list, 0));
        // a fling to the end of the first page
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        assertEquals("2", backend.lastForm("programList").get("page"));

        media.findViewById(R.id.llyt_sort).performClick();
        // Reversing the sort reloads from the first page, so the count falls back to 16.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("asc", backend.lastForm("programList").get("sort_type"));
        list.scrollToPosition(0);
        // Runs the pending layout so position 0 has a holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("静夜思", title(list, 0));
    }

    @Test
    public void aTappedProgramPlaysAndTheBadgeOpensThePlayer() throws Exception {
        MediaActivity media = openColumn(0);
        RecyclerView list = media.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        String url = backend.getBaseUrl() + "audio/3002.wav";
        // Gives the shadow player info for this URL: 60000 ms long and ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertEquals("通胀与物价", title(list, 1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> service.isPlaying());
        assertEquals("3002", service.getPlayingMusic().getId());
        // Before playing, the app asks the backend whether this programme may be played.
        assertEquals("3002", backend.lastForm("isCanPlay").get("program_id"));
        // Discards the player screen started by the tap, so the next started activity read is the
        // badge's.
        shadowOf(media).getNextStartedActivity();
        // back from the player screen
        resume(controller);
        View badge = media.findViewById(R.id.llyt_float_playing);
        // The badge showing what is playing appears once the column is resumed.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        badge.performClick();
        Intent player = shadowOf(media).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the playing item as a serializable extra.
        assertEquals("3002", ((AudioItem) player.getSerializableExtra("extra_info")).getId());
    }

    @Test
    public void aRecreatedColumnKeepsOneListOfItsOwnPrograms() throws Exception {
        RecyclerView before = openColumn(0).findViewById(R.id.recycleview);
        waitFor(() -> before.getAdapter().getItemCount() == 4);
        // Lets pending work finish so the state saved by recreate is complete.
        settle();
        MediaActivity media = controller.recreate().get();
        // Recreation restores the saved fragment; exactly one MediaFragment means no second one
        // was added on top of it.
        assertEquals(1, media.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MediaFragment).count());
        RecyclerView list = media.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("通胀与物价", title(list, 1));
    }
}
