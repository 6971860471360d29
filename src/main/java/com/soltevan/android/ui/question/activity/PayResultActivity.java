/*
 * Shows the outcome of a payment and offers one follow-up action: on success it opens
 * WantedQuestionActivity, and on failure it opens OrderDetailActivity for the order id from the
 * intent. Every exit, through that action or through back, first sends the
 * "com.soltevan.android.PAY_RESULT" broadcast through the application object, which is meant to
 * close the cashier screen.
 */
package com.soltevan.android.ui.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.BaseApplication;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.ui.profile.activity.OrderDetailActivity;

public class PayResultActivity extends BaseActivity {

    @BindView(R.id.iv_result)
    ImageView mPayLogoView;

    @BindView(R.id.tv_result)
    TextView mPayTextView;

    @BindView(R.id.tv_action)
    TextView mActionBtn;

    // 支付是否成功
    private boolean mPayOk = true;
    // 订单id
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        ButterKnife.bind(this);

        initData();
        initView();
    }

    private void initData() {

        // A missing extra reads as false, so the field's initial true is always overwritten and a
        // launch without the flag shows the failure state.
        mPayOk = getIntent().getBooleanExtra("extra_mode", false);

        // The order id is only used on the failure path, where it is forwarded to the order detail
        // screen.
        mOrderId = getIntent().getStringExtra("extra_info");
    }

    private void initView() {

        if (!mPayOk) {

            mPayLogoView.setImageResource(R.drawable.ic_pay_fail);
            mPayTextView.setText(R.string.pay_fail);
            mActionBtn.setText(R.string.check_order_detail);
        } else {

            mPayLogoView.setImageResource(R.drawable.ic_pay_ok);
            mPayTextView.setText(R.string.pay_ok);
            mActionBtn.setText(R.string.check_wanted);
        }

        mActionBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.tv_action) {
            doAction();
        }
    }

    private void doAction() {

        if (mPayOk) {
            startActivity(new Intent(mContext, WantedQuestionActivity.class));
        } else {

            Intent orderDetailIntent = new Intent(mContext, OrderDetailActivity.class);
            orderDetailIntent.putExtra("extra_program_id", mOrderId);
            startActivity(orderDetailIntent);
        }

        // The broadcast goes out after the next screen is started and before this one finishes, so
        // the cashier screen is closed on both outcomes.
        closeCashierActivity();
        finish();
    }

    @Override
    public void onBackPressed() {

        closeCashierActivity();

        // Back also sends the close broadcast before the default back handling finishes this
        // screen.
        super.onBackPressed();
    }

    /**
     * 关闭支付的activity
     */
    private void closeCashierActivity() {

        // 发广播给收银台Activity 通知其关闭
        Intent call = new Intent();
        call.setAction("com.soltevan.android.PAY_RESULT");
        // Sent through the application instance, so the broadcast does not depend on this
        // activity's context.
        BaseApplication.getInstance().sendBroadcast(call);
    }
}
