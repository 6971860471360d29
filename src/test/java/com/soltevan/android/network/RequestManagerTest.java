/*
 * Calls the user-info request against the backend and checks what reaches the callback and what
 * the server received. The first test checks the callback runs on the main looper, the parsed
 * body, and the token, app version and device id in the posted form. The second runs the account
 * check on the answer: with a valid token it passes, and with a replaced token it fails, ends the
 * login and shows a toast.
 */
package com.soltevan.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.network.model.LoginInfo;
import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Response;

public class RequestManagerTest extends AppTestBase {

    @Test
    public void userInfoComesBackParsedOnTheMainLooper() throws Exception {
        String token = logIn("13700000001", 1);
        final AtomicReference<LoginInfo> result = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        RequestManager.getInstance().getUserInfoRequest(new RequestCallback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                // Calling the base onResponse keeps the callback's own handling in the path being
                // tested.
                super.onResponse(call, response);
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                result.set(response.body());
            }
        });
        // The request answers asynchronously, so the test waits until the callback has stored a
        // body.
        waitFor(() -> result.get() != null);

        assertTrue(onMain.get());
        assertEquals(1, result.get().getStatus());
        assertEquals("user13700000001", result.get().getData().getNickname());
        Map<String, String> form = backend.lastForm("getUserInfo");
        assertEquals(token, form.get("access_token"));
        assertEquals("2.6.0", form.get("app_ver"));
        assertNotNull(form.get("devid"));
    }

    @Test
    public void expiredLoginEndsTheLoginAndAGoodAnswerKeepsIt() throws Exception {
        logIn("13700000002", 1);
        assertTrue(userInfoPassesAccountCheck());
        assertTrue(SharedUtils.isUserLogin());

        // Replacing the saved token makes the server refuse the next request, which should end the
        // login.
        SharedUtils.setAccessToken("stale-token");
        assertFalse(userInfoPassesAccountCheck());
        assertFalse(SharedUtils.isUserLogin());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs one user-info request and returns only the account check's verdict on its body.
     */
    private boolean userInfoPassesAccountCheck() throws Exception {
        final AtomicReference<Boolean> valid = new AtomicReference<>();
        RequestManager.getInstance().getUserInfoRequest(new RequestCallback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                // This callback skips the base onResponse, so only the account check reacts to the
                // answer.
                valid.set(checkAccountInfo(RuntimeEnvironment.getApplication(), response.body()));
            }
        });
        waitFor(() -> valid.get() != null);
        return valid.get();
    }
}
