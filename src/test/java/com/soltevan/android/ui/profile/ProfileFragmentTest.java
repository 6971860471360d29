/*
 * Exercises the Me tab of the main screen in its logged-out, user, master and signed-in states
 * against the test backend. Each test stores its login token and sign-in date before openMeTab
 * builds the main activity, because the tab reads them as it loads. The controller field lets one
 * test resume the same activity after changing the token. The helpers read views off the shared
 * main field, and open reports which screen a tap started. An After hook clears the chat agent's
 * online worker so that the chat-title test cannot carry that state into other tests.
 */
package com.soltevan.android.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.SignInResult;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.profile.activity.BillRecordActivity;
import com.soltevan.android.ui.profile.activity.DownloadActivity;
import com.soltevan.android.ui.profile.activity.FansActivity;
import com.soltevan.android.ui.profile.activity.FavoriteActivity;
import com.soltevan.android.ui.profile.activity.FollowActivity;
import com.soltevan.android.ui.profile.activity.HistoryActivity;
import com.soltevan.android.ui.profile.activity.IncomeActivity;
import com.soltevan.android.ui.profile.activity.InviteWebviewActivity;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.profile.activity.MessageActivity;
import com.soltevan.android.ui.profile.activity.OrderListActivity;
import com.soltevan.android.ui.profile.activity.SystemSettingActivity;
import com.soltevan.android.ui.profile.activity.WantedAnswerActivity;
import com.soltevan.android.ui.tool.WebActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.backend.MeApi;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.ui.ClientChatActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileFragmentTest extends AppTestBase {

    /**
     * Kept so that a test can resume the same activity after storing a different token.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void noWorkerOnline() {
        // Runs after every test. The chat-title test sets an online worker, and that setting could
        // otherwise carry over to later tests.
        V5ClientAgent.setOnlineWorkerForTest(null);
    }

    /** Opens the app on its Me tab. */
    private void openMeTab() {
        SharedUtils.setFirstRunNewVersion();
        bindPlayService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Lets the startup work posted on the main looper run before the tab is switched.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rb_profile).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the row and returns the screen class it started. */
    private String open(int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call sees only the screen
        // its own tap started. A tap that starts nothing leaves the intent null, and the next line
        // then throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    private String today() {
        // Passes the current time in seconds, not milliseconds, and formats it as a yyyy-MM-dd
        // date in GMT+8. The tests store this value through setSignInDate.
        return SystemUtils.getTimeString(System.currentTimeMillis() / 1000, "yyyy-MM-dd", "GMT+8");
    }

    @Test
    public void loggedOutItOffersLoginAndGatedRowsSendToLogin() {
        openMeTab();
        // With no token stored, only the logged-out header shows, and the sign-in and master rows
        // stay hidden.
        assertTrue(shown(R.id.llyt_unlogin_info));
        assertFalse(shown(R.id.llyt_login_info));
        assertFalse(shown(R.id.llyt_sign));
        assertFalse(shown(R.id.llyt_master_user));
        assertEquals(LoginActivity.class.getName(), open(R.id.llyt_unlogin_info));
        // Each of these rows needs an account, so a logged-out tap lands on the login screen.
        // Downloads and history below open their own screens without a login.
        for (int row : new int[]{R.id.llyt_follow, R.id.llyt_favorite, R.id.llyt_message, R.id.llyt_order,
                R.id.llyt_bill_record, R.id.llyt_my_invite, R.id.llyt_client_service}) {
            assertEquals(LoginActivity.class.getName(), open(row));
        }
        assertEquals(DownloadActivity.class.getName(), open(R.id.llyt_download_audio));
        assertEquals(HistoryActivity.class.getName(), open(R.id.llyt_play_history));
    }

    @Test
    public void loggedInItShowsTheUserHisLevelAndTheUnreadBadge() throws Exception {
        MeApi me = backend.area(MeApi.class);
        SharedUtils.setAccessToken(me.tokenFor("1001"));
        SharedUtils.setSignInDate(today());
        // 夜读人 answered 晨听者's comment on an article (seed)
        openMeTab();
        waitFor(() -> shown(R.id.llyt_login_info));
        assertFalse(shown(R.id.llyt_unlogin_info));
        assertEquals("晨听者", text(R.id.tv_name_login));
        assertEquals("每天听一点", text(R.id.tv_description_login));
        // The level icon is checked by the resource id its drawable was created from, since
        // drawable objects cannot be compared directly.
        assertEquals(R.drawable.ic_level_2, shadowOf(((ImageView) main.findViewById(R.id.iv_range_name)).getDrawable()).getCreatedFromResId());
        // The unread badge shows because of the seeded reply noted above.
        assertTrue(shown(R.id.tv_msg_count));
        assertTrue(shown(R.id.llyt_normal_user));
        assertFalse(shown(R.id.llyt_master_user));
        assertTrue(shown(R.id.llyt_sign));
    }

    @Test
    public void signsInFromTheTabOnceADay() throws Exception {
        // logIn returns the new account's token, which is used below to count the sign-in days
        // recorded on the server.
        String token = logIn("13800000031", 1);
        // the day's automatic sign-in was recorded on this phone already, so the tab's button signs
        SharedUtils.setSignInDate(today());
        openMeTab();
        waitFor(() -> shown(R.id.llyt_sign));
        assertEquals(main.getString(R.string.sign), text(R.id.tv_sign_status));

        main.findViewById(R.id.llyt_sign).performClick();
        // The status label switching to the signed text marks that the sign-in request has been
        // answered.
        waitFor(() -> main.getString(R.string.signed).equals(text(R.id.tv_sign_status)));
        assertEquals("签到成功，已累计签到1天", ShadowToast.getTextOfLatestToast());
        assertEquals(String.format(main.getString(R.string.sign_days_format), "1"), text(R.id.tv_sign_days));
        // The backend holds exactly one sign-in day for this account after one tap.
        assertEquals(1, backend.signInDays(token).size());

        Map<String, String> first = backend.lastForm("signIn");
        // A second tap on the same day must send nothing. The pause gives any request time to
        // land, and the idle runs its callbacks. assertSame then holds only while the last signIn
        // form is still the one captured before the tap.
        main.findViewById(R.id.llyt_sign).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, backend.lastForm("signIn"));
    }

    @Test
    public void aSignInTheServerAlreadyCountedTodayIsRefused() throws Exception {
        String token = logIn("13800000032", 1);
        SharedUtils.setSignInDate(today());
        openMeTab();
        waitFor(() -> shown(R.id.llyt_sign));
        // meanwhile the same account signs in on another phone
        boolean[] done = {false};
        RequestManager.getInstance().signInRequest(new RequestCallback<SignInResult>() {
            @Override
            public void onResponse(Call<SignInResult> call, Response<SignInResult> response) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);

        main.findViewById(R.id.llyt_sign).performClick();
        // The tab still offers the button, but the server refuses the sign-in and the day count
        // stays at one.
        waitFor(() -> ShadowToast.showedToast("今天已经签到过了"));
        assertEquals(1, backend.signInDays(token).size());
    }

    @Test
    public void everyRowOpensItsScreen() throws Exception {
        logIn("13800000033", 1);
        SharedUtils.setSignInDate(today());
        openMeTab();
        waitFor(() -> shown(R.id.llyt_login_info));
        // A fresh account has no unread messages, so the badge stays hidden.
        assertFalse(shown(R.id.tv_msg_count));
        assertEquals(DownloadActivity.class.getName(), open(R.id.llyt_download_audio));
        assertEquals(HistoryActivity.class.getName(), open(R.id.llyt_play_history));
        assertEquals(SystemSettingActivity.class.getName(), open(R.id.iv_top_system_setting));
        assertEquals(OrderListActivity.class.getName(), open(R.id.llyt_order));
        assertEquals(FavoriteActivity.class.getName(), open(R.id.llyt_favorite));
        assertEquals(FollowActivity.class.getName(), open(R.id.llyt_follow));
        assertEquals(BillRecordActivity.class.getName(), open(R.id.llyt_bill_record));
        assertEquals(InviteWebviewActivity.class.getName(), open(R.id.llyt_my_invite));
        // The message row is checked outside open because its intent also carries an extra: 0 for
        // extra_program_msg, read with a default of -1 so that a missing extra fails the check.
        main.findViewById(R.id.llyt_message).performClick();
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(0, messages.getIntExtra("extra_program_msg", -1));
        // The sign rule row opens the web screen and passes the rule page address as its
        // extra_info string.
        main.findViewById(R.id.tv_sign_rule).performClick();
        Intent rule = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("http://admin.rules.example:8100/apprule/growup.html", rule.getStringExtra("extra_info"));
        main.findViewById(R.id.llyt_client_service).performClick();
        // The chat screen is started through the application rather than the activity, so its
        // intent is read from the application's shadow.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClientChatActivity.class.getName(), chat.getComponent().getClassName());

        // the same phone now holds a master's login: the tab shows the master's rows
        SharedUtils.setAccessToken(backend.area(MeApi.class).tokenFor("2001"));
        // Resuming the activity makes the tab load the account for the newly stored token.
        resume(controller);
        waitFor(() -> shown(R.id.llyt_master_user));
        assertFalse(shown(R.id.llyt_normal_user));
        // A master account gets no sign-in button and no normal-user rows.
        assertFalse(shown(R.id.llyt_sign));
        assertEquals("周先生", text(R.id.tv_name_login));
        assertEquals(IncomeActivity.class.getName(), open(R.id.llyt_earn_money));
        assertEquals(FansActivity.class.getName(), open(R.id.llyt_fans));
        assertEquals(WantedAnswerActivity.class.getName(), open(R.id.llyt_wanted_answer));
    }

    @Test
    public void theCustomerChatTitleFollowsWhoServes() throws Exception {
        logIn("13800000034", 1);
        SharedUtils.setSignInDate(today());
        openMeTab();
        waitFor(() -> shown(R.id.llyt_login_info));
        main.findViewById(R.id.llyt_client_service).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // no worker online: the robot keeps serving while the user queues
        ActivityController<ClientChatActivity> first = Robolectric.buildActivity(ClientChatActivity.class, intent).setup();
        assertEquals("机器人服务中", first.get().getChatTitle());
        // The first chat screen is paused, stopped and destroyed before a second one is built from
        // the same intent.
        first.pause().stop().destroy();

        // With a worker set, a newly built chat screen titles itself with that worker's name.
        V5ClientAgent.setOnlineWorkerForTest("小林");
        ClientChatActivity served = Robolectric.buildActivity(ClientChatActivity.class, intent).setup().get();
        assertEquals("小林为您服务", served.getChatTitle());
    }
}
