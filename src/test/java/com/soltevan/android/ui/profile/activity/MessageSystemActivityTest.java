/*
 * Tests the system-notices screen for user 1002, reached from the hub. Opening it must report the
 * notices read, so the hub's system mark is gone when the hub resumes. Edit mode must let two
 * notices be picked and deleted, both on screen and on the backend. openNotices keeps the hub's
 * controller in a field so the test can resume it after reading.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.MessageItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.ProfileFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.MessageApi;
import com.soltevan.backend.QuestionApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MessageSystemActivityTest extends AppTestBase {

    /** Me tab, "my messages", then the system notices. */
    private ActivityController<MessageActivity> hub;

    /**
     * Asserts that the system mark is visible before the notices are opened, so every test starts
     * from the unread state.
     */
    private MessageSystemActivity openNotices() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        View me = tab(main, ProfileFragment.class).getView();
        View badge = me.findViewById(R.id.tv_msg_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        me.findViewById(R.id.llyt_message).performClick();
        hub = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.iv_system_unread).getVisibility());
        hub.get().findViewById(R.id.llyt_msg_system).performClick();
        return Robolectric.buildActivity(MessageSystemActivity.class, shadowOf(hub.get()).getNextStartedActivity()).setup().get();
    }

    private static List<String> contents(ListView list) {
        return listed(list, MessageItem.class, MessageItem::getContent);
    }

    @Test
    public void twoNoticesPickedInEditModeAreDeletedAndTheRestStays() throws Exception {
        // the notices are 夜读人's
        String token = backend.area(QuestionApi.class).token("1002");
        SharedUtils.setAccessToken(token);
        MessageSystemActivity notices = openNotices();
        ListView list = notices.findViewById(R.id.listview);
        // The notices arrive asynchronously, three of them, newest first.
        waitFor(() -> contents(list).size() == 3);
        assertEquals("新版本已上线，下载更快了", contents(list).get(0));
        // read: the hub's mark is gone on return
        waitFor(() -> backend.lastForm("cleanUnreadSystemMsg") != null);
        // The backend has recorded cleanUnreadSystemMsg, so the resumed hub can drop its system
        // mark.
        resume(hub);
        waitFor(() -> hub.get().findViewById(R.id.iv_system_unread).getVisibility() == View.GONE);

        View edit = notices.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        View delete = notices.findViewById(R.id.llyt_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Delete is shown on entering edit mode but stays disabled until a notice is picked.
        assertFalse(delete.isEnabled());
        // Each getView call inflates a new row, so both picks count only because the selection is
        // kept outside the row views.
        list.getAdapter().getView(0, null, list).findViewById(R.id.llyt_msg_item).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.llyt_msg_item).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        waitFor(() -> contents(list).size() == 1);
        assertEquals("欢迎加入，每天签到可以获得成长值", contents(list).get(0));
        // The backend keeps only notice 8001, the one left on screen.
        assertEquals("[8001]", backend.area(MessageApi.class).systemMessages(token).toString());
    }
}
