/*
 * Shared base for the app's activities: it keeps the activity as its own context, runs an
 * automatic daily sign-in on each resume, and offers toast, title bar and progress indicator
 * helpers. The sign-in path runs from onResume through RequestManager to mCallbackSignIn, with the
 * last sign-in date shared through SharedUtils as a yyyy-MM-dd string in GMT+8. The view helpers
 * look up fixed ids in the current layout and do nothing when that view is absent.
 */
package com.soltevan.android.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.SignInResult;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import retrofit2.Call;
import retrofit2.Response;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context mContext;

    /**
     * The stored date is updated only when the body has status 1, so a rejected or failed request
     * leaves the old date and the next resume tries again; network failures are ignored.
     */
    private RequestCallback<SignInResult> mCallbackSignIn = new RequestCallback<SignInResult>() {
        @Override
        public void onResponse(Call<SignInResult> call, Response<SignInResult> response) {
            //根据结果显示Toast并设置本地的签到状态
            if ((response.body() != null) && (response.body().getStatus() == 1)) {
                // The server message is shown only when it is non-empty; the date is stored either
                // way.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                //获取当地北京时间
                SharedUtils.setSignInDate(SystemUtils.getTimeString(System.currentTimeMillis()/1000, "yyyy-MM-dd", "GMT+8"));
            }
        }

        @Override
        public void onFailure(Call<SignInResult> call, Throwable t) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so the toast and progress helpers have a context; before onCreate they see
        // null, and the progress helpers then return early.
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sign-in is only attempted for logged-in users who are not master accounts.
        if (SharedUtils.isUserLogin() && !SharedUtils.isMaster()) {
            //获取本地设置的当地时间
            String signInDate = SharedUtils.getSignInDate();
            //获取当地北京时间
            String dateString = SystemUtils.getTimeString(System.currentTimeMillis()/1000, "yyyy-MM-dd", "GMT+8");
            // Dates are compared as text, so a stored date from yesterday or an empty value
            // differs from today's string and sends the request, while a matching string skips it
            // until the GMT+8 date changes.
            if (signInDate.isEmpty() || !signInDate.equalsIgnoreCase(dateString)) {
                //自动签到
                RequestManager.getInstance().signInRequest(mCallbackSignIn);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button id is handled here; any other clicked id is ignored.
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    public void setTitleBar(int resId) {
        // Layouts without a tv_title view are skipped silently.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(resId);
        }
    }

    public void setTitleBar(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @SuppressLint("InlinedApi")
    public void showProgressDialog() {
        if (mContext == null || isFinishing()) {
            return;
        }

        // The progress indicator is a progressBar view in the layout, shown or hidden rather than
        // opened as a dialog.
        View progressView = findViewById(R.id.progressBar);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressDialog() {
        if (mContext == null || isFinishing()) {
            return;
        }

        View progressView = findViewById(R.id.progressBar);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public boolean isShowProgressDialog() {
        if (mContext == null || isFinishing()) {
            return false;
        }

        View progressView = findViewById(R.id.progressBar);
        if (progressView != null) {
            // isShown is true only if this view and all its ancestors are visible and it is
            // attached to a window.
            return progressView.isShown();
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

}
