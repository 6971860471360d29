/*
 * Checks the bill list reached from the Me tab: the seeded bills of an existing user, the bill a
 * cashier payment leaves, and the empty state. openBills builds the main screen, waits for the
 * logged-in header, taps the bill row and builds the bill screen from the intent it started. For
 * that reason a token must be stored or a login made before openBills is called. Rows are read by
 * asking the adapter for views directly, not from laid-out children.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.question.activity.CashierActivity;
import com.soltevan.android.ui.question.activity.CashierActivityTest;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.MeApi;
import com.soltevan.backend.WantedApi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillRecordActivityTest extends AppTestBase {

    /** Opens the bills from the Me tab. */
    private BillRecordActivity openBills() throws Exception {
        MainActivity main = startMain();
        // Runs the startup work before the tab is switched.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rb_profile).performClick();
        // The bill row needs a login, and waiting for the logged-in header keeps the tap from
        // being sent to the login screen.
        waitFor(() -> main.findViewById(R.id.llyt_login_info).isShown());
        main.findViewById(R.id.llyt_bill_record).performClick();
        return Robolectric.buildActivity(BillRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersBillsWithTheirNumbersAndPayType() throws Exception {
        SharedUtils.setAccessToken(backend.area(MeApi.class).tokenFor("1001"));
        BillRecordActivity bills = openBills();
        ListView list = bills.findViewById(R.id.listview);
        // Two entries in the activity's mDataList show that the bill reply has been applied.
        waitFor(() -> bills.mDataList.size() == 2);
        // getView with no recycled view builds the row on demand, so no layout pass is needed to
        // read it.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("悬赏问答", text(newest, R.id.tv_item_title));
        // Payments are shown with a minus sign and two decimals.
        assertEquals("-20.00", text(newest, R.id.tv_item_money));
        assertEquals(String.format(bills.getString(R.string.bill_id_format), "ZD20240503001"), text(newest, R.id.tv_bill_id));
        assertEquals(String.format(bills.getString(R.string.order_id_format), "DD20240503001"), text(newest, R.id.tv_order_id));
        assertEquals(bills.getString(R.string.wechat_pay), text(newest, R.id.tv_pay_type));
        View older = list.getAdapter().getView(1, null, list);
        assertEquals("付费提问", text(older, R.id.tv_item_title));
        assertEquals(bills.getString(R.string.alipay), text(older, R.id.tv_pay_type));
    }

    @Test
    public void aPaymentThroughTheCashierLeavesItsBill() throws Exception {
        WantedApi wanted = backend.area(WantedApi.class);
        // publish creates an unpaid order for the new account and returns its order number.
        String orderNo = wanted.publish(logIn("13800000042", 1), "周末带孩子去哪里玩？", "想找近一点的地方。", "12.8");
        Intent pay = CashierActivityTest.payIntent(OrderListActivityTest.openOrders(startMain()));
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, pay).setup().get();
        cashier.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> backend.lastForm("getPayInfo") != null);
        // Confirming in the cashier sends the getPayInfo request. The order is then marked paid on
        // the backend, so the bill list has a paid order to show.
        wanted.markPaid(orderNo);

        BillRecordActivity bills = openBills();
        ListView list = bills.findViewById(R.id.listview);
        waitFor(() -> bills.mDataList.size() == 1);
        View bill = list.getAdapter().getView(0, null, list);
        // Only the paid order's bill is listed: the amount 12.8 appears as -12.80, under the order
        // number publish returned.
        assertEquals("-12.80", text(bill, R.id.tv_item_money));
        assertEquals(String.format(bills.getString(R.string.order_id_format), orderNo), text(bill, R.id.tv_order_id));
        assertEquals(bills.getString(R.string.alipay), text(bill, R.id.tv_pay_type));
    }

    @Test
    public void aUserWithoutBillsSeesNoBill() throws Exception {
        logIn("13800000041", 1);
        BillRecordActivity bills = openBills();
        View empty = bills.findViewById(R.id.llyt_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The empty view shows the no-bill text, and the activity has loaded no entries.
        assertEquals(bills.getString(R.string.no_bill), text(empty, R.id.tv_empty));
        assertEquals(0, bills.mDataList.size());
    }
}
