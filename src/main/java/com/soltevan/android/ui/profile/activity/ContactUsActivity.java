/*
 * Fetches the contact details once on creation and fills the phone and e-mail views from the
 * reply. A progress dialog is shown before the request, and both callbacks dismiss it.
 */
package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.ContackUsInfo;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Contact us: the service phone and e-mail as the server gives them.
 */
public class ContactUsActivity extends BaseActivity {

    /**
     * Both hooks call super first, so the base RequestCallback handling runs before the screen is
     * touched.
     */
    private RequestCallback<BasicResult<ContackUsInfo>> mCallbackContact = new RequestCallback<BasicResult<ContackUsInfo>>() {
        @Override
        public void onResponse(Call<BasicResult<ContackUsInfo>> call, Response<BasicResult<ContackUsInfo>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            // Only status 1 with data fills the views. Any other body shows its message, and a
            // missing body does nothing beyond closing the dialog.
            if (response.body() != null && response.body().getStatus() == 1 && response.body().getData() != null) {
                ((TextView) findViewById(R.id.tv_phone)).setText(response.body().getData().getPhone());
                ((TextView) findViewById(R.id.tv_email)).setText(response.body().getData().getEmail());
            } else if (response.body() != null) {
                showToast(response.body().getMsg());
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ContackUsInfo>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
            // Transport failures get a generic network error toast instead of a server message.
            showToast(R.string.network_error2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitleBar(R.string.label_contact_us);
        showProgressDialog();
        RequestManager.getInstance().contactUsRequest(mCallbackContact);
    }
}
