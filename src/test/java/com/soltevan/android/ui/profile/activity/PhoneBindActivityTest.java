/*
 * Walks a logged-in user through changing the bound phone. Account settings show the old number,
 * and the bind screen opens a code check for that phone. The check then opens a second form for
 * the new phone. Activity results are handed back up the chain by hand, newest first: the two
 * forms in between must finish on their child's result, and the settings screen must end up
 * showing the new number.
 */
package com.soltevan.android.ui.profile.activity;

import static com.soltevan.android.ui.profile.activity.AccountSettingActivityTest.openBindings;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.next;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.text;
import static com.soltevan.android.ui.profile.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneBindActivityTest extends AppTestBase {

    /** Types the phone, has the stand-in send a code, types it and confirms. */
    private void confirmWithCode(RegistryBindActivity form, String phone) throws Exception {
        type(form, R.id.et_name, phone);
        form.findViewById(R.id.tv_get_captcha).performClick();
        // settle lets the send-code request finish before the backend is asked for the code it
        // recorded for this phone.
        settle();
        type(form, R.id.et_captcha, backend.lastCaptcha(phone));
        form.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void changesThePhoneAfterCheckingTheOldOne() throws Exception {
        logIn("13800000071", 1);
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        // A fresh MainActivity is built after login and the play-service binding, and account
        // settings are opened from it.
        AccountSettingActivity bindings = openBindings(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> "13800000071".equals(text(bindings, R.id.tv_phone_number)));
        bindings.findViewById(R.id.llyt_phone_bind).performClick();
        PhoneBindActivity phone = next(bindings, PhoneBindActivity.class);
        assertEquals(phone.getString(R.string.already_bind_phone, "13800000071"), text(phone, R.id.tv_phone_number));

        phone.findViewById(R.id.tv_action).performClick();
        RegistryBindActivity checkOld = next(phone, RegistryBindActivity.class);
        confirmWithCode(checkOld, "13800000071");
        // Confirming the old phone starts the new-phone form, while the old-phone form stays open
        // waiting for its result.
        waitFor(() -> shadowOf(checkOld).peekNextStartedActivity() != null);
        assertFalse(checkOld.isFinishing());
        RegistryBindActivity bindNew = next(checkOld, RegistryBindActivity.class);
        confirmWithCode(bindNew, "13800000072");
        // The new-phone form finishes once the new number is bound.
        waitFor(bindNew::isFinishing);

        // Robolectric does not deliver results itself, so each parent receives its child's intent
        // and result code, innermost first.
        shadowOf(checkOld).receiveResult(bindNew.getIntent(), shadowOf(bindNew).getResultCode(), null);
        assertTrue(checkOld.isFinishing());
        shadowOf(phone).receiveResult(checkOld.getIntent(), shadowOf(checkOld).getResultCode(), null);
        assertTrue(phone.isFinishing());
        shadowOf(bindings).receiveResult(phone.getIntent(), shadowOf(phone).getResultCode(), null);
        waitFor(() -> "13800000072".equals(text(bindings, R.id.tv_phone_number)));
    }
}
