/*
 * Tests the comment detail screen opened from article 3101's detail screen. openComment builds
 * ArticleDetailActivity with the extras the article list uses, checks the article's comment rows,
 * taps the comment with the given content and builds the detail from the intent started for a
 * result. The first test reads the replies, posts one, likes the comment and deletes its own
 * reply. The second posts a reply, then switches the signed-in account, and expects the deletion
 * to be refused with the reply still stored.
 */
package com.soltevan.android.ui.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.CommentApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentDetailActivityTest extends AppTestBase {

    private static final String ARTICLE = "3101";

    /** Opens article 3101 as the article list does, taps the comment with this content and opens its detail. */
    private CommentDetailActivity openComment(String content) throws Exception {
        // These are the same extras the search result tap sends: program id 3101 and mode 2.
        Intent intent = new Intent().putExtra("extra_program_id", ARTICLE).putExtra("extra_mode", 2);
        intent.setClass(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        ListView list = article.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 3);
        // top-level comments only, newest first
        assertEquals(2, list.getAdapter().getCount() - 3);
        assertEquals("想去公园走走", ((CommentItem) list.getAdapter().getItem(2)).getContent());
        // The loop keeps the last matching position; if nothing matches, position stays -1 and the
        // click is made with -1.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommentItem && content.equals(((CommentItem) item).getContent())) position = i;
        }
        list.performItemClick(null, position, position);
        Intent next = shadowOf(article).getNextStartedActivityForResult().intent;
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CommentDetailActivity.class, next).setup().get();
    }

    /**
     * Searches the laid-out child rows rather than the adapter, because the row's view is needed
     * to reach its delete button. endsWith allows the shown text to carry extra leading text
     * before the content.
     */
    private static View rowWith(ListView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_comment_content);
            if (text != null && text.getText().toString().endsWith(content)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * List rows have views only after measure and layout, so this forces an exact 1080 by 4000
     * pass before rowWith looks for them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void showsRepliesAddsOneLikesTheCommentAndDeletesOwnReply() throws Exception {
        logIn("13800000021", 1);
        CommentDetailActivity detail = openComment("雨后空气真好");
        ListView list = detail.findViewById(R.id.listview);
        // Waits for the three adapter rows; the row at position 1 must be the expected reply.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("是啊，很清新", ((CommentItem) list.getAdapter().getItem(1)).getContent());

        detail.findViewById(R.id.tv_write_comments).performClick();
        TextView box = detail.findViewById(R.id.et_comment_content);
        box.setText("我也这么觉得");
        detail.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The backend's stored comments for the article must now include the new reply, and the
        // header count must read 2.
        assertTrue(backend.area(CommentApi.class).contents(2, ARTICLE).contains("我也这么觉得"));
        TextView all = detail.findViewById(R.id.tv_all_comment);
        assertEquals(String.format(detail.getString(R.string.all_comment_format), 2), all.getText().toString());

        TextView likes = detail.findViewById(R.id.tv_ding_count);
        detail.findViewById(R.id.iv_ding).performClick();
        // Liking raises the shown count to 3 and leaves the like icon selected.
        waitFor(() -> "3".equals(likes.getText().toString()));
        assertTrue(detail.findViewById(R.id.iv_ding).isSelected());

        layout(list);
        View mine = rowWith(list, "我也这么觉得");
        // Another user's reply has its delete button GONE, while the reply this account just wrote
        // offers one.
        assertEquals(View.GONE, rowWith(list, "是啊，很清新").findViewById(R.id.tv_delete).getVisibility());
        mine.findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertFalse(backend.area(CommentApi.class).contents(2, ARTICLE).contains("我也这么觉得"));
    }

    @Test
    public void anotherUsersCommentIsNotDeleted() throws Exception {
        logIn("13800000022", 1);
        CommentDetailActivity detail = openComment("雨后空气真好");
        ListView list = detail.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        detail.findViewById(R.id.tv_write_comments).performClick();
        ((TextView) detail.findViewById(R.id.et_comment_content)).setText("先写一条");
        detail.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        layout(list);

        // another account is signed in on this phone meanwhile
        logIn("13800000023", 1);
        rowWith(list, "先写一条").findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(backend.area(CommentApi.class).contents(2, ARTICLE).contains("先写一条"));
    }
}
