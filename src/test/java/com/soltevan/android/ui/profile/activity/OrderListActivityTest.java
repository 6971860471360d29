/*
 * Exercises the order list for a newly logged-in user who has published two wanted questions.
 * Cancelling moves an order from the unpaid page to the closed page, and deleting removes it from
 * there. Tapping the remaining unpaid order opens its detail, with a countdown, and then a preview
 * of the question. openOrders is public and static so other tests can reach the list the same way,
 * and clickRowAndConfirm finds a row by order number and accepts the dialog it raises.
 */
package com.soltevan.android.ui.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.model.OrderItem;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.backend.WantedApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class OrderListActivityTest extends AppTestBase {

    /** Opens the orders from the Me tab's row, as the user does. */
    public static OrderListActivity openOrders(MainActivity main) {
        main.findViewById(R.id.rb_profile).performClick();
        // Idling the main looper lets the profile fragment lay out, so llyt_order exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llyt_order).performClick();
        return Robolectric.buildActivity(OrderListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<String> orderNos(ListView list) {
        // Returns each listed order's out_trade_no, in adapter order.
        return listed(list, OrderItem.class, OrderItem::getOut_trade_no);
    }

    /** Clicks a button of the list's row showing this order and confirms the dialog it opens. */
    private static void clickRowAndConfirm(ListView list, String orderNo, int buttonId) {
        // The order must already be listed; otherwise indexOf gives -1 and getView is asked for an
        // invalid position.
        int position = orderNos(list).indexOf(orderNo);
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(buttonId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void unpaidOrdersAreListedCancelledDeletedAndOpenTheirDetailAndPreview() throws Exception {
        String token = logIn("13800000031", 1);
        WantedApi wanted = backend.area(WantedApi.class);
        // publish returns the order number, which is matched against getOut_trade_no below.
        String kept = wanted.publish(token, "周末带孩子去哪里玩？", "想找近一点的地方。", "30.00");
        String dropped = wanted.publish(token, "家里的绿萝怎么养？", "叶子发黄了。", "15.00");
        OrderListActivity orders = openOrders(startMain());
        // The pages are taken in the fragment manager's order: index 0 holds the unpaid list and
        // index 3 the closed list.
        List<Fragment> pages = orders.getSupportFragmentManager().getFragments();
        ListView unpaid = pages.get(0).getView().findViewById(R.id.listview);
        ListView closed = pages.get(3).getView().findViewById(R.id.listview);
        waitFor(() -> orderNos(unpaid).size() == 2);

        clickRowAndConfirm(unpaid, dropped, R.id.tv_cancel_order);
        waitFor(() -> orderNos(unpaid).size() == 1);
        // After cancelling, the backend reports status 4 for this order.
        assertEquals(4, wanted.orderStatus(dropped));
        // The closed page's list is checked only after its radio button is pressed.
        orders.findViewById(R.id.rb_close_order).performClick();
        waitFor(() -> orderNos(closed).size() == 1);
        clickRowAndConfirm(closed, dropped, R.id.tv_order_delete);
        waitFor(() -> orderNos(closed).isEmpty());
        // After deleting, the backend reports status 0 for the order.
        assertEquals(0, wanted.orderStatus(dropped));

        // Only the kept order is left unpaid, so row 0 is that order and its detail opens.
        unpaid.getAdapter().getView(0, null, unpaid).performClick();
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        TextView left = detail.findViewById(R.id.tv_left_time);
        waitFor(() -> left.getVisibility() == View.VISIBLE);
        String shown = left.getText().toString();
        // A fresh order shows 24 hours minus the time already passed, so both 24小时0分 and 23小时59分
        // are accepted in case a minute rolls over. The shown text serves as the failure message.
        assertTrue(shown, shown.equals(detail.getString(R.string.order_left_time_format, "24小时0分"))
                || shown.equals(detail.getString(R.string.order_left_time_format, "23小时59分")));
        assertEquals(kept, ((TextView) detail.findViewById(R.id.tv_order_id)).getText().toString());

        // Tapping the title opens the wanted-question preview for this order.
        detail.findViewById(R.id.tv_order_title).performClick();
        Intent previewIntent = shadowOf(detail).getNextStartedActivity();
        PreviewWantedActivity preview = Robolectric.buildActivity(PreviewWantedActivity.class, previewIntent).setup().get();
        TextView title = preview.findViewById(R.id.tv_question_title);
        waitFor(() -> "周末带孩子去哪里玩？".equals(title.getText().toString()));
        // The preview shows the published reward 30.00 through money_format.
        assertEquals(preview.getString(R.string.money_format, "30.00"),
                ((TextView) preview.findViewById(R.id.tv_wanted_money)).getText().toString());
    }
}
