/*
 * Tests sign-in from the Me tab, by password and by QQ or WeChat. It also offers static helpers
 * that other tests can reuse to open screens from their started intents, type into and read text
 * views, and wait for a toast. The password test logs two accounts in one after the other on a
 * device with a fixed client id. It checks that the id follows the live session and that the Me
 * tab shows each name. The social test binds a new QQ account to a phone through the registration
 * screen, then signs a known WeChat account straight in.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.AESCrypt;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class LoginActivityTest extends AppTestBase {

    /** The main screen as the launcher opens it, past the first-run guide. */
    private ActivityController<MainActivity> startMainController() {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Me tab, then its login header: the login screen from the intent the tab starts. */
    public static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.rb_profile).performClick();
        main.findViewById(R.id.llyt_unlogin_info).performClick();
        return next(main, LoginActivity.class);
    }

    /** Opens the screen that the last click on this one started, from its very intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails at once if the click started a different screen, and takes the intent off the
        // queue so later calls see the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits instead of checking once, since the toast may follow a backend reply that arrives
     * later.
     */
    public static void toastIs(String expected) throws Exception {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void passwordLogin(MainActivity main, String phone, String password) throws Exception {
        LoginActivity login = openLogin(main);
        type(login, R.id.et_phone, phone);
        // A wrong password is tried first, so each login also checks the error toast; appending x
        // keeps the password wrong yet past the length check.
        type(login, R.id.et_password, password + "x");
        login.findViewById(R.id.tv_confirm).performClick();
        toastIs("手机号或密码错误");
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_confirm).performClick();
        // Login is done when the screen finishes, and the token is then read from SharedUtils.
        waitFor(login::isFinishing);
    }

    @Test
    public void passwordLoginFromTheMeTabShowsEachAccountInTurn() throws Exception {
        SharedUtils.setClientId("cid-phone-1");
        // The backend stores each password in its AESCrypt form.
        backend.registerUser("13800000021", AESCrypt.encrypt("first1"), "甲用户", 1);
        backend.registerUser("13800000022", AESCrypt.encrypt("second2"), "乙用户", 1);
        ActivityController<MainActivity> main = startMainController();

        LoginActivity login = openLogin(main.get());
        type(login, R.id.et_phone, "13800000021");
        // Five characters is below the allowed length. The button stays disabled, yet performClick
        // still reaches its handler, which answers with the length error toast.
        type(login, R.id.et_password, "abc12");
        assertFalse(login.findViewById(R.id.tv_confirm).isEnabled());
        login.findViewById(R.id.tv_confirm).performClick();
        assertEquals(login.getString(R.string.password_length_error), ShadowToast.getTextOfLatestToast());

        passwordLogin(main.get(), "13800000021", "first1");
        String first = SharedUtils.getAccessToken();
        // After login the device's client id reaches the backend and is tied to the new token.
        waitFor(() -> "cid-phone-1".equals(backend.clientId(first)));
        // Resuming the main screen makes the Me tab show the signed-in user's name.
        resume(main);
        waitFor(() -> "甲用户".equals(text(main.get(), R.id.tv_name_login)));

        GlobalInfo.getInstance().logout();
        resume(main);
        passwordLogin(main.get(), "13800000022", "second2");
        String second = SharedUtils.getAccessToken();
        waitFor(() -> "cid-phone-1".equals(backend.clientId(second)));
        // Logging the second account in with the same client id takes that id off the first token.
        assertNull(backend.clientId(first));
        resume(main);
        waitFor(() -> "乙用户".equals(text(main.get(), R.id.tv_name_login)));
    }

    @Test
    public void socialSignInBindsAnUnknownAccountToAPhoneAndLogsAKnownOneStraightIn() throws Exception {
        ActivityController<MainActivity> main = startMainController();
        LoginActivity login = openLogin(main.get());
        login.findViewById(R.id.tv_qq_login).performClick();
        // Without a prepared authorization, QQ sign-in fails at once with a toast.
        assertEquals(login.getString(R.string.authorized_failed), ShadowToast.getTextOfLatestToast());

        ShareSDK.authorizeForTest(QQ.NAME, "qq-openid-77", "小七", "", null);
        login.findViewById(R.id.tv_qq_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegistryBindActivity bind = next(login, RegistryBindActivity.class);
        // A QQ account the backend does not know leads to the bind screen in mode 2, the same
        // number passed to phoneOfSns below.
        assertEquals(2, bind.getIntent().getIntExtra("extra_mode", -1));
        type(bind, R.id.et_name, "13800000051");
        bind.findViewById(R.id.tv_get_captcha).performClick();
        // settle lets the captcha request reach the backend before the code is read from it.
        settle();
        type(bind, R.id.et_captcha, backend.lastCaptcha("13800000051"));
        type(bind, R.id.et_password_new, "qqpass1");
        type(bind, R.id.et_password_confirm, "qqpass1");
        bind.findViewById(R.id.tv_confirm).performClick();
        waitFor(bind::isFinishing);
        assertEquals("小七", SharedUtils.getUserInfo().getNickname());
        assertEquals("13800000051", backend.area(AccountApi.class).phoneOfSns(2, "qq-openid-77"));
        // The bind screen's result is handed back to the login screen, which then finishes.
        shadowOf(login).receiveResult(bind.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        GlobalInfo.getInstance().logout();
        resume(main);
        LoginActivity again = openLogin(main.get());
        // This WeChat union id belongs to an existing account. Sign-in therefore ends without the
        // bind screen, and the stored nickname is the account's, not WeChat's.
        ShareSDK.authorizeForTest(Wechat.NAME, "wx-openid-1001", "晨听者的微信", "", "wx-union-1001");
        again.findViewById(R.id.tv_wechat_login).performClick();
        waitFor(again::isFinishing);
        assertEquals("晨听者", SharedUtils.getUserInfo().getNickname());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
