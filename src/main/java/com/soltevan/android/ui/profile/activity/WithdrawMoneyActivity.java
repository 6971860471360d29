/*
 * Lets the user withdraw part of a balance. The balance arrives as a string extra, is parsed and
 * shown, and the typed amount is checked against the shown value before it is sent as a withdraw
 * request. The confirm button stays disabled while a request is in flight and is re-enabled on a
 * rejected or failed call. A status of 1 opens the result screen and closes this one. initData
 * must run before initView, since initView displays the parsed balance.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.utils.SystemUtils;

import retrofit2.Call;
import retrofit2.Response;

public class WithdrawMoneyActivity extends BaseActivity {

    @BindView(R.id.tv_withdraw_total)
    TextView mTotalMoneyView;

    @BindView(R.id.et_withdraw_money)
    EditText mMoneyEditView;

    @BindView(R.id.tv_confirm)
    TextView mConfirmBtn;

    private float mTotalMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initView() {
        setTitleBar(R.string.withdraw);
        mConfirmBtn.setOnClickListener(this);
        mMoneyEditView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm only while the field holds at least one character; the contents
                // are validated on click, not here.
                if (mMoneyEditView.getText().length() > 0) {
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setEnabled(false);
                }
            }
        });
        // String.valueOf prints the float form, so a balance of 12.5 shows as "12.5" and 0 shows
        // as "0.0".
        mTotalMoneyView.setText(String.valueOf(mTotalMoney));
    }

    private void initData() {
        String total = getIntent().getStringExtra("extra_info");
        mTotalMoney = SystemUtils.strToFloat(total);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                confirmWithdraw();
                break;
        }
    }

    private void confirmWithdraw() {
        // Reads the balance back from the displayed text, not from mTotalMoney, so "12.5" parses
        // back to 12.5.
        String total = mTotalMoneyView.getText().toString();
        String withdraw = mMoneyEditView.getText().toString();

        float totalFloat = SystemUtils.strToFloat(total);
        float withdrawFolat = SystemUtils.strToFloat(withdraw);

        // The checks run in order and stop at the first hit: with a balance of 5.0, an entry of
        // 0.05 is reported too low, 6 too large, and 5 passes.
        if (totalFloat < 0.1f) {
            showToast(R.string.total_money_low);
            return;
        }
        if (withdrawFolat < 0.1f) {
            showToast(R.string.withdraw_money_low);
            return;
        }
        if (withdrawFolat > totalFloat) {
            showToast(R.string.withdraw_money_large);
            return;
        }

        // Disabling before the request stops a second tap from sending a duplicate withdrawal; the
        // raw typed string, not the parsed float, is what gets submitted.
        mConfirmBtn.setEnabled(false);
        showProgressDialog();
        RequestManager.getInstance().withdrawSubmitRequest(mCallback, withdraw);
    }

    RequestCallback<BasicResult<String>> mCallback = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            // The activity may have closed while the request ran, so its views and dialog are not
            // touched then.
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    withdrawDone();
                    finish();
                } else {
                    mConfirmBtn.setEnabled(true);
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mConfirmBtn.setEnabled(true);
        }
    };

    private void withdrawDone() {
        startActivity(new Intent(mContext, WithdrawResultActivity.class));
    }
}
