/*
 * Checks the account bindings screen reached from the Me tab through settings: the phone and
 * WeChat bindings it shows, and binding then unbinding QQ. openBindings is static and
 * package-visible so other tests can reach the same screen. It relies on next from
 * LoginActivityTest to build each screen from the intent the previous one started.
 */
package com.soltevan.android.ui.profile.activity;

import static com.soltevan.android.ui.profile.activity.LoginActivityTest.next;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class AccountSettingActivityTest extends AppTestBase {

    /** Me tab, its settings button, then the account row: the bindings screen. */
    static AccountSettingActivity openBindings(MainActivity main) {
        main.findViewById(R.id.rb_profile).performClick();
        main.findViewById(R.id.iv_top_system_setting).performClick();
        SystemSettingActivity settings = next(main, SystemSettingActivity.class);
        settings.findViewById(R.id.llyt_account_setting).performClick();
        return next(settings, AccountSettingActivity.class);
    }

    @Test
    public void bindsAndUnbindsQQBesideThePhoneAndWeChat() throws Exception {
        // The token is stored before the main screen is built, so the Me tab loads as a logged-in
        // account.
        SharedUtils.setAccessToken(backend.area(AccountApi.class).tokenOf("13800000001"));
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        AccountSettingActivity bindings = openBindings(Robolectric.buildActivity(MainActivity.class).setup().get());
        String goBind = bindings.getString(R.string.go_bind);
        // The phone number appearing shows that the bindings reply has arrived, so the nicknames
        // can be read.
        waitFor(() -> "13800000001".equals(text(bindings, R.id.tv_phone_number)));
        assertEquals("晨听者的微信", text(bindings, R.id.tv_wechat_nickname));
        assertEquals(goBind, text(bindings, R.id.tv_qq_nickname));

        // Supplies the QQ authorization result for the test, so the bind tap completes and the
        // nickname shown afterwards is the one given here.
        ShareSDK.authorizeForTest(QQ.NAME, "qq-openid-1001", "晨听者QQ", "", null);
        bindings.findViewById(R.id.llyt_qq_bind).performClick();
        waitFor(() -> "晨听者QQ".equals(text(bindings, R.id.tv_qq_nickname)));

        // Tapping an already bound row asks to unbind, and the warning dialog must be confirmed
        // first.
        bindings.findViewById(R.id.llyt_qq_bind).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(bindings.getString(R.string.unbind_warning), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new dialog replacing the warning signals the unbind reply, and its confirm button
        // closes it.
        waitFor(() -> ShadowDialog.getLatestDialog() != warning);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> goBind.equals(text(bindings, R.id.tv_qq_nickname)));
        // Unbinding QQ leaves the WeChat binding in place.
        assertEquals("晨听者的微信", text(bindings, R.id.tv_wechat_nickname));
    }
}
