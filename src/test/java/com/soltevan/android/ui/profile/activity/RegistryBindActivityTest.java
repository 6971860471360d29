/*
 * Covers four uses of RegistryBindActivity reached from the login screen: registering a new phone,
 * quick login by code, resetting a forgotten password, and binding a QQ account to a phone that is
 * already registered. Each test builds a fresh MainActivity and opens login through it. It has the
 * backend send a code, reads that code back, fills in the form and confirms. Outcomes are checked
 * through toasts, finishing state, the stored user info and the backend's records.
 */
package com.soltevan.android.ui.profile.activity;

import static com.soltevan.android.ui.profile.activity.LoginActivityTest.next;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.openLogin;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.toastIs;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.AESCrypt;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class RegistryBindActivityTest extends AppTestBase {

    /** The login screen, from the Me tab's login header. */
    private LoginActivity login() {
        // A new MainActivity is set up for each login screen, so the second half of a test starts
        // from the current stored state.
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        return openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Types the phone and asks the stand-in for a code; answers the code it "sent". */
    private String sendCode(RegistryBindActivity form, String phone) throws Exception {
        type(form, R.id.et_name, phone);
        form.findViewById(R.id.tv_get_captcha).performClick();
        // The code is read only after settle, once the backend has recorded it for this phone.
        settle();
        return backend.lastCaptcha(phone);
    }

    private void passwords(RegistryBindActivity form, String password, String confirm) {
        type(form, R.id.et_password_new, password);
        type(form, R.id.et_password_confirm, confirm);
    }

    @Test
    public void registerMakesTheAccountOnceAndLogsIn() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tv_right).performClick();
        RegistryBindActivity form = next(login, RegistryBindActivity.class);
        // A number starting with 2 is refused with the right_phone_number toast.
        type(form, R.id.et_name, "23800000031");
        form.findViewById(R.id.tv_get_captcha).performClick();
        assertEquals(form.getString(R.string.right_phone_number), ShadowToast.getTextOfLatestToast());

        String code = sendCode(form, "13800000031");
        type(form, R.id.et_captcha, code);
        // Confirming with mismatched passwords only shows password_not_same and does not register.
        passwords(form, "reg123", "reg124");
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals(form.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        passwords(form, "reg123", "reg123");
        form.findViewById(R.id.tv_confirm).performClick();
        waitFor(form::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new account's nickname is 用户 followed by the phone's last four digits; 13800000031
        // gives 用户0031.
        assertEquals("用户0031", SharedUtils.getUserInfo().getNickname());
        assertEquals("13800000031", SharedUtils.getLastLoginPhone());
        // Handing RESULT_OK back to login makes the login screen finish as well.
        shadowOf(login).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        LoginActivity again = login();
        again.findViewById(R.id.tv_right).performClick();
        RegistryBindActivity second = next(again, RegistryBindActivity.class);
        type(second, R.id.et_name, "13800000031");
        second.findViewById(R.id.tv_get_captcha).performClick();
        // A second registration of the same phone is refused as soon as a code is requested.
        toastIs("该手机号已注册");
        // No code is on record for the phone after the refusal.
        assertNull(backend.lastCaptcha("13800000031"));
    }

    @Test
    public void quickLoginTakesOnlyTheCodeSent() throws Exception {
        backend.registerUser("13800000041", AESCrypt.encrypt("quick1"), "丙用户", 1);
        LoginActivity login = login();
        login.findViewById(R.id.tv_quick_login).performClick();
        RegistryBindActivity form = next(login, RegistryBindActivity.class);
        String code = sendCode(form, "13800000041");
        // The wrong code is chosen so it can never equal the one sent: 111111 if the real code is
        // 000000, otherwise 000000.
        type(form, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.tv_confirm).performClick();
        toastIs("验证码错误");
        // A wrong code leaves the form open so the user can retry.
        assertFalse(form.isFinishing());
        type(form, R.id.et_captcha, code);
        form.findViewById(R.id.tv_confirm).performClick();
        waitFor(form::isFinishing);
        assertEquals("丙用户", SharedUtils.getUserInfo().getNickname());
    }

    @Test
    public void forgottenPasswordReplacesTheOldOne() throws Exception {
        backend.registerUser("13800000061", AESCrypt.encrypt("old123"), "丁用户", 1);
        LoginActivity login = login();
        login.findViewById(R.id.tv_forget_password).performClick();
        RegistryBindActivity form = next(login, RegistryBindActivity.class);
        // A reset needs only the phone's code and the new password twice.
        type(form, R.id.et_captcha, sendCode(form, "13800000061"));
        passwords(form, "new456", "new456");
        form.findViewById(R.id.tv_confirm).performClick();
        waitFor(form::isFinishing);

        // A new login screen is built from the old one's intent to try both passwords.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup().get();
        type(again, R.id.et_phone, "13800000061");
        type(again, R.id.et_password, "old123");
        again.findViewById(R.id.tv_confirm).performClick();
        // The old password is rejected once the reset is done.
        toastIs("手机号或密码错误");
        type(again, R.id.et_password, "new456");
        again.findViewById(R.id.tv_confirm).performClick();
        waitFor(again::isFinishing);
        assertEquals("丁用户", SharedUtils.getUserInfo().getNickname());
    }

    @Test
    public void aSocialAccountBoundToARegisteredPhoneJoinsItsOwnerAfterTheWarning() throws Exception {
        backend.registerUser("13800000081", AESCrypt.encrypt("own123"), "戊用户", 1);
        LoginActivity login = login();
        // A QQ authorization is prepared so that the QQ button leads to the bind form.
        ShareSDK.authorizeForTest(QQ.NAME, "qq-openid-81", "戊的QQ", "", null);
        login.findViewById(R.id.tv_qq_login).performClick();
        // The bind form is started asynchronously after the QQ login, so the test waits for its
        // intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegistryBindActivity form = next(login, RegistryBindActivity.class);
        type(form, R.id.et_captcha, sendCode(form, "13800000081"));
        passwords(form, "any123", "any123");
        form.findViewById(R.id.tv_confirm).performClick();
        // Because the phone already has an account, confirming shows a warning dialog instead of
        // finishing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", ((TextView) warning.findViewById(R.id.tv_warning_msg)).getText().toString());
        // The message names the owner's nickname on a line of its own, between \r\n pairs.
        assertTrue(((TextView) warning.findViewById(R.id.tv_dialog_message)).getText().toString().contains("\r\n戊用户\r\n"));
        assertFalse(form.isFinishing());
        warning.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(form::isFinishing);
        assertEquals("戊用户", SharedUtils.getUserInfo().getNickname());
        // After confirming, the backend maps the QQ openid to the registered phone.
        assertEquals("13800000081", backend.area(AccountApi.class).phoneOfSns(2, "qq-openid-81"));
    }
}
