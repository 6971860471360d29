/*
 * Shows the currently bound phone number, taken from the "extra_info" string extra, and lets the
 * user start a change by opening RegistryBindActivity in its check-old-number mode. When that flow
 * returns RESULT_OK, this screen passes RESULT_OK back to its own caller and finishes.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.IntentRequest;

public class PhoneBindActivity extends BaseActivity {

    @BindView(R.id.tv_phone_number)
    TextView mPhoneView;

    @BindView(R.id.tv_action)
    TextView mActionView;

    private String mPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        mPhoneNumber = getIntent().getStringExtra("extra_info");
    }

    private void initView() {
        setTitleBar(R.string.phone_number_bind);

        String bindText = getString(R.string.already_bind_phone);
        // The bound number is passed as the only argument to the already_bind_phone format string.
        mPhoneView.setText(String.format(bindText, mPhoneNumber));

        // The activity itself handles clicks, and onClick routes them by view id.
        mActionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_action) {
            checkOldPhone();
        }
    }

    private void checkOldPhone() {
        Intent intent = new Intent(mContext, RegistryBindActivity.class);
        intent.putExtra("extra_mode", RegistryBindActivity.MODE_BIND_CHECK_OLD);
        startActivityForResult(intent, IntentRequest.REQUEST_BIND_CHANGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_BIND_CHANGE closes this screen; other results and request
        // codes leave it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentRequest.REQUEST_BIND_CHANGE:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
