/*
 * Drives the article detail screen by opening it from the Articles tab, as a user would. It checks
 * the body and picture browser, likes and favourites, comments, sharing, and an activity banner
 * that opens the customer chat. openArticle finds the row by title, captures the intent the tab
 * started, builds the detail activity from it and waits for the title to show. Login state comes
 * from logIn, and saveUserInfo adds the stored profile the chat reads.
 */
package com.soltevan.android.ui.article.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.UserInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.article.ArticleFragment;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.tool.ImageBrowserActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.view.autoscrollviewpager.AutoScrollViewPager;
import com.soltevan.backend.ArticleApi;
import com.soltevan.backend.CommentApi;
import com.v5kf.client.lib.V5ClientConfig;
import com.v5kf.client.ui.ClientChatActivity;

import org.fireking.app.imagelib.entity.ImageBean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

public class ArticleDetailActivityTest extends AppTestBase {

    private View startTab(MainActivity[] main) {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        return tab(main[0], ArticleFragment.class).getView();
    }

    /** Opens the article with this title from the Articles tab's list. */
    private ArticleDetailActivity openArticle(String title) throws Exception {
        MainActivity[] main = new MainActivity[1];
        ListView list = startTab(main).findViewById(R.id.listview);
        // More than four rows means the loaded articles have been added after the list's leading
        // rows.
        waitFor(() -> list.getAdapter().getCount() > 4);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The last row with a matching title wins; position stays -1 if none matches.
            if (item instanceof ArticleItem && title.equals(((ArticleItem) item).getTitle())) position = i;
        }
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(main[0]).getNextStartedActivity();
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // Details load asynchronously, so the activity is returned only once it shows the
        // requested title.
        waitFor(() -> title.equals(text(detail, R.id.tv_detail_title)));
        return detail;
    }

    private static String text(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view gives null instead of throwing.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static List<String> comments(ListView list) {
        return listed(list, CommentItem.class, CommentItem::getContent);
    }

    /** The user's info as the app keeps it after a login. */
    private static void saveUserInfo(String phone) {
        // The id and nickname are built from the phone number, so tests can predict the chat
        // nickname.
        SharedUtils.setUserInfo(new Gson().fromJson("{\"id\":\"u" + phone + "\",\"nickname\":\"user" + phone + "\"}", UserInfo.class));
    }

    @Test
    public void showsTheBodyWithItsPicturesAndAPictureOpensTheBrowser() throws Exception {
        ArticleDetailActivity detail = openArticle("春天的第一场雨");
        assertEquals("编辑部", text(detail, R.id.tv_author_name));
        BridgeWebView web = detail.findViewById(R.id.webView);
        // The body is checked as HTML handed to the web view, not as rendered text.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("一场春雨洗净了城市。"));
        // Each picture becomes an img element with an index id and a click handler that reports
        // that id.
        assertTrue(html.contains("id='img0' onclick='clickImg(id)'"));
        assertTrue(html.contains("id='img1' onclick='clickImg(id)'"));
        // Picture placeholders in the text must all be replaced.
        assertFalse(html.contains("[图1]"));

        // Dispatching from the page simulates the web code reporting a tap on the second picture.
        assertTrue(web.dispatchFromPage("submitFromWeb", "img1", null));
        Intent browse = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("position", -1));
        ArrayList<?> images = (ArrayList<?>) browse.getSerializableExtra("images");
        assertEquals(2, images.size());
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        // The browser title is the picture's position plus one over the count: position 1 of 2
        // shows 2/2.
        assertEquals("2/2", text(browser, R.id.tv_title));
        assertTrue(((ImageBean) images.get(1)).getPath().contains("a3101-2.png")
                || ((ImageBean) images.get(1)).getPath().startsWith("/"));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void likesOnceAndFavouritesOnlyAfterLogin() throws Exception {
        ArticleDetailActivity detail = openArticle("城市里的夜跑");
        View like = detail.findViewById(R.id.iv_float_ding);
        like.performClick();
        // Liking goes through the server, so the test waits for the selected state.
        waitFor(like::isSelected);
        assertEquals("1", text(detail, R.id.tv_likes_num));
        like.performClick();
        // A second tap is refused locally with a toast, and the server still counts one like.
        assertEquals(detail.getString(R.string.ding_already), ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.area(ArticleApi.class).likedBy("3103").size());

        View collect = detail.findViewById(R.id.iv_float_collect);
        collect.performClick();
        // Favouriting without a login opens the login screen for a result instead.
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        String token = logIn("13800000031", 1);
        collect.performClick();
        waitFor(collect::isSelected);
        // Favouriting toggles: the first tap records the article for this token, the second
        // removes it.
        assertEquals("[article/3103]", backend.area(ArticleApi.class).collects(token).toString());
        collect.performClick();
        waitFor(() -> !collect.isSelected());
        assertTrue(backend.area(ArticleApi.class).collects(token).isEmpty());
    }

    @Test
    public void aUserWhoLikedBeforeIsNotCountedAgain() throws Exception {
        logIn("13800000032", 1);
        ArticleDetailActivity detail = openArticle("城市里的夜跑");
        detail.findViewById(R.id.iv_float_ding).performClick();
        waitFor(() -> detail.findViewById(R.id.iv_float_ding).isSelected());

        // the phone's own record of likes is gone (as after a new install)
        SharedUtils.clearAllLikePref();
        ArticleDetailActivity again = openArticle("城市里的夜跑");
        again.findViewById(R.id.iv_float_ding).performClick();
        // The refusal now comes from the server's answer, shown as a toast.
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.findViewById(R.id.iv_float_ding).isSelected());
        // The server still counts a single like for this article.
        assertEquals(1, backend.area(ArticleApi.class).likedBy("3103").size());
    }

    @Test
    public void aWrittenCommentShowsAndAnEmptyOneIsRefused() throws Exception {
        logIn("13800000033", 1);
        ArticleDetailActivity detail = openArticle("如何读一本书");
        ListView list = detail.findViewById(R.id.listview);
        TextView box = detail.findViewById(R.id.et_comment_content);

        detail.findViewById(R.id.tv_write_comments).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_comment_layout).getVisibility());
        // Text made only of spaces counts as empty and is refused.
        box.setText("   ");
        detail.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(detail.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tv_write_comments).performClick();
        box.setText("慢慢读，有收获");
        detail.findViewById(R.id.tv_send_comment).performClick();
        // The comment is posted asynchronously, so the test waits until it appears in the list.
        waitFor(() -> comments(list).size() == 1);
        assertEquals("慢慢读，有收获", comments(list).get(0));
        assertEquals("[慢慢读，有收获]", backend.area(CommentApi.class).contents(2, "3102").toString());
        // The comment count on the floating bar goes to 1.
        assertEquals("1", text(detail, R.id.tv_float_comment_num));
    }

    @Test
    public void sharesTitleAddressAndPicture() throws Exception {
        ArticleDetailActivity detail = openArticle("春天的第一场雨");
        detail.findViewById(R.id.iv_share).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_share_bottom).getVisibility());
        // Choosing a platform sets title, address and picture on the share, then hides the share
        // panel.
        detail.findViewById(R.id.tv_share_wechat).performClick();
        OnekeyShare share = OnekeyShare.last();
        assertEquals(Wechat.NAME, share.getPlatform());
        assertEquals("春天的第一场雨", share.getTitle());
        // Share addresses are built on the backend's base URL from the article id.
        assertEquals(backend.getBaseUrl() + "share/article/3101", share.getUrl());
        assertEquals(backend.getBaseUrl() + "files/a3101.png", share.getImageUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.llyt_share_bottom).getVisibility());
    }

    @Test
    public void anActivityBannerOpensTheChatForALoggedInUser() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View tab = startTab(main);
        AutoScrollViewPager banner = tab.findViewById(R.id.asvp_viewpager);
        waitFor(() -> banner.getAdapter() != null);
        // The second banner is shown without animation so the tap lands on it.
        banner.setCurrentItem(1, false);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point are within the touch slop, so the pager reports a page
        // click.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent intent = shadowOf(main[0]).getNextStartedActivity();
        // Banner pages open the detail screen with mode 1, unlike the list's mode 2.
        assertEquals(1, intent.getIntExtra("extra_mode", 0));
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        waitFor(() -> "读书月活动".equals(text(detail, R.id.tv_detail_title)));
        // In this mode the favourite button is hidden and the customer chat button is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_float_collect).getVisibility());
        View chat = detail.findViewById(R.id.iv_client_service);
        assertEquals(View.VISIBLE, chat.getVisibility());

        chat.performClick();
        // Opening the chat without a login goes to the login screen first.
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        logIn("13800000034", 1);
        // The chat also needs the stored profile, which a bare token login does not save.
        saveUserInfo("13800000034");
        chat.performClick();
        // The chat is started through the application, so its intent is read from the
        // application's record.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClientChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat is configured with the saved nickname before it opens.
        assertEquals("user13800000034", V5ClientConfig.getInstance(detail).getNickname());
        ClientChatActivity room = Robolectric.buildActivity(ClientChatActivity.class, open).setup().get();
        // The chat room shows the activity's title.
        assertTrue(room.getShownTexts().contains("读书月活动"));
    }
}
