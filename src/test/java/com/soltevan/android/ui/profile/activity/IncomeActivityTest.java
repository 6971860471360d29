/*
 * Follows user 2001's income screen from the Me tab through a withdrawal to the withdrawal
 * progress list. Eleven one-yuan deals are added to what the backend already holds; the list loads
 * ten, newest first, then the rest after a scroll to its end. The test reads the activity's
 * package-visible fields for the balance view and the loaded data. A withdrawal of 30 from the
 * 31.50 balance must finish its screen, open the result screen, show a toast, leave 1.50, and
 * appear as one pending item.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.IncomeItem;
import com.soltevan.android.network.model.WithdrawItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.backend.MeApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class IncomeActivityTest extends AppTestBase {

    /** Scrolls the list to its last row and lets it settle, as a user's fling would. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        // Idling first lets the selection's layout run, so the listener sees the last row as
        // visible when it is told scrolling stopped.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void showsTheBalanceAndDealsPagedAndAWithdrawalReachesTheProgressList() throws Exception {
        MeApi me = backend.area(MeApi.class);
        SharedUtils.setAccessToken(me.tokenFor("2001"));
        for (int i = 1; i <= 11; i++) {
            me.addIncome("2001", "回答问题收入" + i, "1.00");
        }
        MainActivity main = startMain();
        // Runs queued main-thread work from startup before the Me tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rb_profile).performClick();
        waitFor(() -> main.findViewById(R.id.llyt_earn_money).isShown());
        main.findViewById(R.id.llyt_earn_money).performClick();
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        TextView balance = income.mIncomeMoneyView;
        ListView list = income.findViewById(R.id.listview);
        // Ten deals fill the first page, and the newest one, the last added, is +1.00.
        waitFor(() -> income.mDataList.size() == 10);
        assertEquals("31.50", balance.getText().toString());
        assertEquals("+1.00", income.mDataList.get(0).getPrice());
        scrollToEnd(list);
        // Thirteen rows after eleven additions means two deals were already held for user 2001;
        // the oldest of them, +12.00, comes last.
        waitFor(() -> income.mDataList.size() == 13);
        IncomeItem oldest = income.mDataList.get(12);
        assertEquals("回答问题收入", oldest.getBill_desc());
        assertEquals("+12.00", oldest.getPrice());

        income.findViewById(R.id.tv_withdraw).performClick();
        Intent withdrawIntent = shadowOf(income).getNextStartedActivity();
        // The balance text is handed to the withdrawal screen as extra_info.
        assertEquals("31.50", withdrawIntent.getStringExtra("extra_info"));
        WithdrawMoneyActivity withdraw = Robolectric.buildActivity(WithdrawMoneyActivity.class, withdrawIntent).setup().get();
        ((EditText) withdraw.findViewById(R.id.et_withdraw_money)).setText("30");
        withdraw.findViewById(R.id.tv_confirm).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals(WithdrawResultActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("提现申请已提交"));
        // 31.50 minus the 30 withdrawn leaves 1.50 on the backend.
        assertEquals("1.50", me.balance("2001"));

        income.findViewById(R.id.tv_right).performClick();
        WithdrawProgressActivity progress = Robolectric.buildActivity(WithdrawProgressActivity.class, shadowOf(income).getNextStartedActivity()).setup().get();
        waitFor(() -> progress.mDataList.size() == 1);
        WithdrawItem item = progress.mDataList.get(0);
        // The typed 30 comes back formatted with two decimals.
        assertEquals("30.00", item.getPrice());
        assertEquals("提现审核中", item.getBill_desc());
    }
}
