package com.soltevan.android.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.ui.GlobalInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base callback of every request; subclasses call super and then read the body.
 */
public class RequestCallback<T> implements Callback<T> {

    private static final String TAG = "RequestCallback";
    // status sent by the server when the access_token has expired or is unknown
    private static final int STATUS_LOGIN_EXPIRED = -1;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Non-2xx is only logged; response.body() is then null, so subclasses must check
        // isSuccessful before reading it.
        if (!response.isSuccessful()) {
            Log.w(TAG, "http " + response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Failures are only logged; nothing reaches the user from here.
        Log.w(TAG, "request failed", t);
    }

    /**
     * Returns false when the login has expired (the login is then ended and the server msg shown),
     * true otherwise, also for a null result.
     */
    public boolean checkAccountInfo(Context context, BasicResult result) {
        // A null result counts as valid, so callers still null-check before use.
        if (result == null) return true;
        if (result.getStatus() == STATUS_LOGIN_EXPIRED) {
            // The login ends even when no message is shown (null context or empty msg).
            GlobalInfo.getInstance().logout();
            if (context != null && !TextUtils.isEmpty(result.getMsg())) {
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
}
