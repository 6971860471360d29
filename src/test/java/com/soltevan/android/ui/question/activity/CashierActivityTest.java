/*
 * Runs the cashier flow against the test backend. openCashier logs in, publishes an unpaid wanted
 * order through WantedApi, opens the Me tab's order list and taps pay, which yields the cashier
 * intent and sets orderNo and orders for the tests to use later. pay builds the cashier, confirms
 * it, waits for a new getPayInfo request, runs the caller's hook, accepts any dialog and opens the
 * result page that the cashier started. Each test sets PayTask's next answer before paying. It
 * then checks the result text, where the result page leads, the backend's order status and the
 * order list pages.
 */
package com.soltevan.android.ui.question.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.OrderItem;
import com.soltevan.android.ui.profile.activity.OrderDetailActivity;
import com.soltevan.android.ui.profile.activity.OrderListActivity;
import com.soltevan.android.ui.profile.activity.OrderListActivityTest;
import com.soltevan.backend.WantedApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class CashierActivityTest extends AppTestBase {

    private String orderNo;
    private OrderListActivity orders;

    /** Publishes an unpaid order and opens its cashier from the Me tab's orders, as the user does. */
    private Intent openCashier() throws Exception {
        String token = logIn("13800000041", 1);
        orderNo = backend.area(WantedApi.class).publish(token, "周末带孩子去哪里玩？", "想找近一点的地方。", "30.00");
        orders = OrderListActivityTest.openOrders(startMain());
        return payIntent(orders);
    }

    /** Taps pay on the newest unpaid order and returns the cashier's intent it starts. */
    public static Intent payIntent(OrderListActivity orders) throws Exception {
        // Fragment 0 of the order list is the unpaid page. Row 0 of its adapter is the newest
        // order.
        ListView unpaid = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        // More than one row means an order has loaded, because the first test's emptied unpaid
        // list settles at a count of one.
        waitFor(() -> unpaid.getAdapter().getCount() > 1);
        // getView builds a new row from the adapter, and the pay button's listener is bound inside
        // that row, so clicking it works without the row being attached to the ListView.
        unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.tv_pay_order).performClick();
        // getNextStartedActivity takes the intent off the queue, so a second call would not return
        // it again.
        return shadowOf(orders).getNextStartedActivity();
    }

    /**
     * Confirms the payment and opens the result page the cashier starts; whilePaying runs once the
     * stand-in has handed out the pay info, before the app goes on (as the channel's notice would).
     */
    private PayResultActivity pay(Intent cashierIntent, Runnable whilePaying) throws Exception {
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, cashierIntent).setup().get();
        // The loop below compares by reference, so any new getPayInfo form ends the wait, even one
        // with the same fields as this snapshot.
        Map<String, String> before = backend.lastForm("getPayInfo");
        cashier.findViewById(R.id.tv_confirm).performClick();
        // The confirm click requests the pay info off the main thread, so this polls every 10 ms
        // until the backend has recorded the request.
        while (backend.lastForm("getPayInfo") == before) {
            Thread.sleep(10);
        }
        // The hook runs after the pay info is issued but before the app checks the order. The
        // first test uses it to mark the order paid so that the server reports it paid.
        whilePaying.run();
        // The cashier either starts the result page directly or shows a dialog first, as it does
        // in the second test with the unpaid-order message.
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        // Accepting the dialog and idling the main looper lets the dialog's handler run, and that
        // handler is what starts the result page.
        if (ShadowDialog.getLatestDialog() != null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent result = shadowOf(cashier).getNextStartedActivity();
        // The cashier must finish itself once it hands off to the result page.
        assertTrue(cashier.isFinishing());
        return Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
    }

    private static String text(PayResultActivity page) {
        return ((TextView) page.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void alipayEndsUnpaidUnlessTheTestPaysThenTheOrderShowsPaid() throws Exception {
        Intent cashierIntent = openCashier();
        // With no answer set and a hook that does nothing, the payment ends as failed.
        PayResultActivity failed = pay(cashierIntent, () -> { });
        // The order info that PayTask last received must name this order as its out_trade_no.
        assertTrue(PayTask.getLastOrderInfo().contains("out_trade_no=" + orderNo));
        assertEquals(failed.getString(R.string.pay_fail), text(failed));
        // The failed page's action leads back to the order detail, with the order number in
        // extra_program_id.
        failed.findViewById(R.id.tv_action).performClick();
        Intent detail = shadowOf(failed).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra("extra_program_id"));

        // The "9000" answer, together with markPaid in the hook, makes the second attempt succeed.
        // It reuses the same cashier intent.
        PayTask.setNextAnswerForTest("9000", "", "");
        PayResultActivity paid = pay(cashierIntent, () -> backend.area(WantedApi.class).markPaid(orderNo));
        assertEquals(paid.getString(R.string.pay_ok), text(paid));
        paid.findViewById(R.id.tv_action).performClick();
        assertEquals(WantedQuestionActivity.class.getName(),
                shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

        // Page 1 of the order list is the in-progress list and page 0 is the unpaid list. Both
        // must reflect the payment.
        List<Fragment> pages = orders.getSupportFragmentManager().getFragments();
        ListView inProgress = pages.get(1).getView().findViewById(R.id.listview);
        waitFor(() -> inProgress.getAdapter().getCount() > 1);
        OrderItem item = (OrderItem) inProgress.getAdapter().getItem(0);
        assertEquals(orderNo, item.getOut_trade_no());
        assertEquals("进行中", item.getOrder_desc());
        ListView unpaid = pages.get(0).getView().findViewById(R.id.listview);
        // The unpaid list drops back to its single non-order row once the paid order leaves it.
        waitFor(() -> unpaid.getAdapter().getCount() == 1);
    }

    @Test
    public void alipaySayingPaidIsNotTrustedWhileTheServerHoldsTheOrderUnpaid() throws Exception {
        Intent cashierIntent = openCashier();
        // The answer is "9000", but nothing marks the order paid. The app must still report
        // failure, show the server's message and leave the backend status at 1.
        PayTask.setNextAnswerForTest("9000", "", "");
        PayResultActivity page = pay(cashierIntent, () -> { });
        assertEquals("订单尚未支付", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(page.getString(R.string.pay_fail), text(page));
        assertEquals(1, backend.area(WantedApi.class).orderStatus(orderNo));
    }

    @Test
    public void anOrderCancelledFromItsDetailIsNotHandedToAlipay() throws Exception {
        Intent cashierIntent = openCashier();
        // This taps the row itself, not its pay button, so the order detail opens.
        ListView unpaid = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        unpaid.getAdapter().getView(0, null, unpaid).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        View cancel = detail.findViewById(R.id.tv_right);
        // The cancel control appears only once the detail has loaded the order.
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> cancel.getVisibility() == View.GONE);
        // Status 4 is the value the backend reports after this cancel. The first two tests see 1
        // while the order is unpaid.
        assertEquals(4, backend.area(WantedApi.class).orderStatus(orderNo));

        // The cashier is built from the intent taken before the cancel, so it still refers to the
        // cancelled order.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, cashierIntent).setup().get();
        Map<String, String> before = backend.lastForm("getPayInfo");
        cashier.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> backend.lastForm("getPayInfo") != before);
        // A fixed pause and then an idle give the app time to post any follow-up work before the
        // test checks that nothing was started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(cashier).getNextStartedActivity());
        // String.valueOf turns a null last order info into "null", so the check also holds when
        // PayTask was never called.
        assertFalse(String.valueOf(PayTask.getLastOrderInfo()).contains(orderNo));
    }
}
