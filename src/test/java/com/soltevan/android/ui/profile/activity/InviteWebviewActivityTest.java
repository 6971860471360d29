package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.MeApi;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

public class InviteWebviewActivityTest extends AppTestBase {

    @Test
    public void loadsTheUsersPageWhoseLinksShareTheCardToWeChatAndGoBack() throws Exception {
        SharedUtils.setAccessToken(backend.area(MeApi.class).tokenFor("1001"));
        MainActivity main = startMain();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rb_profile).performClick();
        // Waits until the profile load has stored user 1001's id, which appears in the page URL
        // checked below.
        waitFor(() -> "1001".equals(SharedUtils.getMyUserId()));
        main.findViewById(R.id.llyt_my_invite).performClick();
        InviteWebviewActivity invite = Robolectric.buildActivity(InviteWebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        WebView web = invite.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(backend.getBaseUrl() + "invitePage?user_id=1001", url);
        String page;
        // Reads the page as UTF-8 so its Chinese text compares correctly.
        try (InputStream in = new URL(url).openStream()) {
            page = IOUtils.toString(in, StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("晨听者，你已邀请 1 位好友"));
        assertTrue(page.contains("sfysapp://invitingFriends") && page.contains("sfysapp://goBack"));

        // the page's links, as the web view hands them to the screen
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The return value is not checked; the share this call prepared is read back from
        // OnekeyShare.last().
        client.shouldOverrideUrlLoading(web, "sfysapp://invitingFriends");
        OnekeyShare share = OnekeyShare.last();
        assertEquals(Wechat.NAME, share.getPlatform());
        assertEquals(backend.getBaseUrl() + "getInviteRegPage?user_id=1001", share.getUrl());
        assertEquals(invite.getString(R.string.invite_card), share.getTitle());
        // The share text is the invite title format filled with the user's nickname, 晨听者.
        assertEquals(String.format(invite.getString(R.string.invite_title_format), "晨听者"), share.getText());

        client.shouldOverrideUrlLoading(web, "sfysapp://goBack");
        assertTrue(invite.isFinishing());
    }
}
