/*
 * Drives a WeChat payment for a newly published paid question through the cashier to
 * WXPayEntryActivity. The first confirm runs with no WeChat on the device and must only raise the
 * not-installed toast. A WeChat package is then installed, and the same confirm must launch WeChat
 * with the order's prepay id. Finally the backend marks the order paid and WeChat's answer is
 * replayed into the entry screen, which must query the order, show success and lead on to the
 * question screen.
 */
package com.soltevan.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.profile.activity.OrderListActivityTest;
import com.soltevan.android.ui.question.activity.CashierActivity;
import com.soltevan.android.ui.question.activity.CashierActivityTest;
import com.soltevan.android.ui.question.activity.WantedQuestionActivity;
import com.soltevan.backend.WantedApi;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class WXPayEntryActivityTest extends AppTestBase {

    /** Installs WeChat as the opensdk checks it: its package, signature and pay entry. */
    private static void installWechat(Application app) throws Exception {
        // The signature comes from the opensdk's own private constant, so the installed package
        // passes the SDK's WeChat signature check whatever that value is.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The opensdk reads this meta-data to find WeChat's pay activity; the test later checks
        // only the target package, so the class name never has to exist.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** The intent WeChat sends back to the app's pay entry with its answer. */
    private static Intent wechatAnswer(Application app, int errCode, String orderNo) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The order number rides in extData so that the answer names the order being paid.
        resp.extData = orderNo;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // MMessageActV2 takes the sender from the context's package name, so this wrapper makes
        // the message look sent by WeChat. startActivity still goes through the app, whose shadow
        // records it.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(wechat, args);
        // The sent intent is read back from the shadow and given the token extra that the opensdk
        // looks for on intents coming from WeChat.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void wechatPayNeedsWechatThenItsAnswerIsCheckedWithTheStandIn() throws Exception {
        String token = logIn("13800000051", 1);
        String orderNo = backend.area(WantedApi.class).publish(token, "周末带孩子去哪里玩？", "想找近一点的地方。", "30.00");
        Intent pay = CashierActivityTest.payIntent(OrderListActivityTest.openOrders(startMain()));
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, pay).setup().get();
        cashier.findViewById(R.id.llyt_wechat_pay).performClick();
        cashier.findViewById(R.id.tv_confirm).performClick();
        String notInstalled = cashier.getString(R.string.not_install_wechat);
        // Without WeChat installed, the first confirm is expected to end in the not-installed
        // toast.
        waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));

        Application app = RuntimeEnvironment.getApplication();
        installWechat(app);
        // Drops the screens started so far, so the wait below can only be met by the launch
        // towards WeChat.
        shadowOf(app).clearNextStartedActivities();
        cashier.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        assertEquals("prepay_" + orderNo, toWechat.getStringExtra("_wxapi_payreq_prepayid"));

        // The order is marked paid before the entry screen opens, so the order query that screen
        // makes already sees the payment.
        backend.area(WantedApi.class).markPaid(orderNo);
        // errCode 0 is the opensdk's success code.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(app, 0, orderNo)).setup().get();
        TextView text = result.findViewById(R.id.tv_result);
        waitFor(() -> result.getString(R.string.pay_ok).equals(text.getText().toString()));
        assertEquals("2", backend.lastForm("orderQuery").get("type"));
        result.findViewById(R.id.tv_action).performClick();
        assertEquals(WantedQuestionActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
