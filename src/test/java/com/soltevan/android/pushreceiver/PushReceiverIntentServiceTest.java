/*
 * Drives the push manager as the push service would and checks the effects. A new client id is
 * stored locally and, for a logged-in user, sent to the server. Each message posts one
 * notification whose intent opens the main screen, which then starts the screen its action names.
 * With push turned off, nothing is posted. notificationIntent and tap are used together: the first
 * delivers a payload and returns the notification's intent, the second launches the main screen
 * with it.
 */
package com.soltevan.android.pushreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.ui.profile.activity.IncomeActivity;
import com.soltevan.android.ui.profile.activity.MessageQuestionActivity;
import com.soltevan.android.ui.profile.activity.OrderDetailActivity;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.SharedUtils;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class PushReceiverIntentServiceTest extends AppTestBase {

    @Test
    public void aNewClientIdIsStoredAndReachesTheServerForALoggedInUser() throws Exception {
        String token = logIn("13800000051", 1);
        PushManager.getInstance().deliverClientId(RuntimeEnvironment.getApplication(), "cid-0051");
        assertEquals("cid-0051", SharedUtils.getClientId());
        // The upload happens asynchronously, so the test waits until the server holds the id for
        // this user's token.
        waitFor(() -> "cid-0051".equals(backend.clientId(token)));
    }

    /** Delivers the payload as the push service would and returns the intent its notification opens. */
    private Intent notificationIntent(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications lets the check below count only the one this payload
        // posts.
        manager.cancelAll();
        PushManager.getInstance().deliverMessage(app, "task", "msg", payload.getBytes(StandardCharsets.UTF_8));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification must result from one payload.
        assertEquals(1, posted.size());
        // The notification's pending intent is unwrapped to the intent it would send when tapped.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    /** Taps the notification: the main screen opens and returns the screen it went on to, or null. */
    private Intent tap(Intent intent) {
        // A notification always targets the main screen first, never the action's screen directly.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns null when the main screen started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachActionsNotificationOpensItsScreenWithThePayloadsId() {
        // Marking the first run as done keeps the guide from opening in place of the routed
        // screen.
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        Intent article = tap(notificationIntent("{\"title\":\"新文章\",\"content\":\"读一读\",\"action\":\"article\",\"multi_id\":\"4001\"}"));
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The payload's id is passed on as the program id extra.
        assertEquals("4001", article.getStringExtra("extra_program_id"));
        assertEquals(2, article.getIntExtra("extra_mode", 0));

        // Order ids are strings, not numbers, and pass through unchanged.
        Intent order = tap(notificationIntent("{\"title\":\"订单\",\"content\":\"已支付\",\"action\":\"order\",\"multi_id\":\"DD20240501001\"}"));
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("DD20240501001", order.getStringExtra("extra_program_id"));

        Intent question = tap(notificationIntent("{\"title\":\"邀请回答\",\"content\":\"有人邀请你\",\"action\":\"invite\",\"multi_id\":\"6001\"}"));
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("6001", question.getStringExtra("extra_program_id"));

        // A message action carries answer_type instead of an id, and it arrives as the mode extra.
        Intent message = tap(notificationIntent("{\"title\":\"新回复\",\"content\":\"有人回答了你\",\"action\":\"message\",\"answer_type\":\"2\"}"));
        assertEquals(MessageQuestionActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(2, message.getIntExtra("extra_mode", 0));

        Intent earn = tap(notificationIntent("{\"title\":\"收入\",\"content\":\"到账1元\",\"action\":\"earn\"}"));
        assertEquals(IncomeActivity.class.getName(), earn.getComponent().getClassName());

        // An action the app does not know still posts a notification, but the main screen opens
        // nothing further.
        assertNull(tap(notificationIntent("{\"title\":\"未知\",\"content\":\"新版本功能\",\"action\":\"lottery\",\"multi_id\":\"1\"}")));
    }

    @Test
    public void nothingIsPostedWhilePushIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().turnOffPush(app);
        PushManager.getInstance().deliverMessage(app, "task", "msg", "{\"title\":\"收入\",\"action\":\"earn\"}".getBytes(StandardCharsets.UTF_8));
        // Push is turned back on only after delivery, so the message arrived while push was off.
        PushManager.getInstance().turnOnPush(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
