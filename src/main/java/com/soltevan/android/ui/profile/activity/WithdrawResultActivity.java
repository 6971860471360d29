/*
 * Shows a fixed confirmation layout and title, opened after a withdrawal request returns status 1;
 * it has no logic of its own.
 */
package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;

public class WithdrawResultActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_result);
        setTitleBar(R.string.withdraw_submit_ok);
    }
}
