/*
 * Opens the withdrawal form directly with a balance passed as text in extra_info, as the earnings
 * screen does. It checks which amounts are refused on the device and which by the server. A
 * refusal shows up as a toast, and a local refusal also leaves the backend with no withdrawSubmit
 * form.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.MeApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WithdrawMoneyActivityTest extends AppTestBase {

    /** The withdrawal form as the earnings screen opens it, showing this balance. */
    private WithdrawMoneyActivity open(String balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawMoneyActivity.class);
        // The balance travels as a string such as 20.50, and the screen compares entered amounts
        // against it.
        intent.putExtra("extra_info", balance);
        return Robolectric.buildActivity(WithdrawMoneyActivity.class, intent).setup().get();
    }

    private static void confirm(WithdrawMoneyActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_withdraw_money)).setText(amount);
        screen.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void confirmStartsOffAndAmountsOverTheBalanceOrUnderADimeAreRefusedBeforeSending() {
        SharedUtils.setAccessToken(backend.area(MeApi.class).tokenFor("2001"));
        WithdrawMoneyActivity screen = open("20.50");
        // Confirm starts disabled while the amount field is still empty.
        assertFalse(screen.findViewById(R.id.tv_confirm).isEnabled());
        // 20.51 is one cent over the 20.50 balance and gets withdraw_money_large. Then 0.05 is
        // under a tenth and gets withdraw_money_low.
        confirm(screen, "20.51");
        assertEquals(screen.getString(R.string.withdraw_money_large), ShadowToast.getTextOfLatestToast());
        confirm(screen, "0.05");
        assertEquals(screen.getString(R.string.withdraw_money_low), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastForm("withdrawSubmit"));

        WithdrawMoneyActivity empty = open("0.00");
        confirm(empty, "1");
        // With a 0.00 balance even 1 gets total_money_low rather than the over-balance message, so
        // the empty balance is checked first.
        assertEquals(empty.getString(R.string.total_money_low), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastForm("withdrawSubmit"));
    }

    @Test
    public void theServerRefusesMoreThanItsOwnBalanceAndTheButtonComesBack() throws Exception {
        MeApi me = backend.area(MeApi.class);
        SharedUtils.setAccessToken(me.tokenFor("2001"));
        // the screen still shows a balance from before a withdrawal made elsewhere
        WithdrawMoneyActivity screen = open("100.00");
        confirm(screen, "20.51");
        waitFor(() -> ShadowToast.showedToast("提现金额不能超过余额"));
        // After the server refuses, the button is enabled again and the screen stays open. The
        // balance is unchanged and no other activity is started.
        assertTrue(screen.findViewById(R.id.tv_confirm).isEnabled());
        assertFalse(screen.isFinishing());
        assertEquals("20.50", me.balance("2001"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
