/*
 * Follows the register form's agreement link into the web screen. The test starts the main screen,
 * opens login and then the register form, and finds the one clickable span in the agreement text.
 * It invokes that span and checks the URL that the web screen loads. It then fires the title
 * callback by hand and checks that the title bar copies it.
 */
package com.soltevan.android.ui.tool;

import static com.soltevan.android.ui.profile.activity.LoginActivityTest.next;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.openLogin;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.profile.activity.RegistryBindActivity;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebActivityTest extends AppTestBase {

    @Test
    public void theAgreementLinkOfTheRegisterFormOpensTheAgreementPage() {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.findViewById(R.id.tv_right).performClick();
        RegistryBindActivity form = next(login, RegistryBindActivity.class);
        TextView agreement = form.findViewById(R.id.tv_agreements);
        Spanned text = (Spanned) agreement.getText();
        // Every ClickableSpan over the whole text is collected, and exactly one is expected,
        // covering "点此查看".
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("点此查看", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span's onClick is called directly with the TextView as its widget, which is what a
        // tap on the link would do.
        links[0].onClick(agreement);

        WebActivity web = next(form, WebActivity.class);
        WebView page = web.findViewById(R.id.webView);
        assertEquals("http://www.sample-company.example/agrement.html", shadowOf(page).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the test calls the registered WebChromeClient's
        // title callback itself.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "用户协议");
        assertEquals("用户协议", text(web, R.id.tv_title));
    }
}
