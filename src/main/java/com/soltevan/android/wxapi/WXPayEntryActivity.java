/*
 * Receives the WeChat payment result, checks it with the server and shows success or failure with
 * a follow-up action. onCreate and onNewIntent pass the intent to IWXAPI.handleIntent, which calls
 * onResp. A zero errCode triggers an order query whose callback leads through queryResult to
 * showResult. Any other outcome goes straight to showResult(false). Leaving by the action button
 * or by back broadcasts com.soltevan.android.PAY_RESULT.
 */
package com.soltevan.android.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.BaseApplication;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.OrderQueryResult;
import com.soltevan.android.ui.profile.activity.OrderDetailActivity;
import com.soltevan.android.ui.question.activity.WantedQuestionActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Response;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    @BindView(R.id.iv_result)
    ImageView mPayLogoView;
    @BindView(R.id.tv_result)
    TextView mPayTextView;
    @BindView(R.id.tv_action)
    TextView mActionBtn;
    /**
     * Views are drawn only through showResult, so this starting value is never shown before a
     * result arrives.
     */
    private boolean mPayOk = true;
    /**
     * Holds extData from the last PayResp. It is used as the server query key and as the
     * extra_program_id extra for the order detail screen.
     */
    private String mOrderId;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest payment callback instead of
        // the one that launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXPayEntryActivity", "error code = " + baseResp.errCode);
        // Responses other than pay responses are ignored entirely.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp instanceof PayResp) {
                // If the response is not a PayResp, mOrderId keeps its earlier value, which may be
                // null.
                mOrderId = ((PayResp) baseResp).extData;
            }
            //微信消息回调
            if (baseResp.errCode == 0) {
                //客户端回调返回成功，再去服务端进行订单查询
                RequestManager.getInstance().orderQueryRequest(mCallbackQuery, mOrderId, Constants.PAY_WECHAT);
            } else {
                // Any non-zero errCode shows failure immediately, without asking the server.
                showResult(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        ButterKnife.bind(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without this call the launching intent is never parsed and onResp never fires.
        api.handleIntent(getIntent(), this);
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
        // The listener is the activity itself; onClick routes tv_action to doAction.
        mActionBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_action:
                doAction();
                break;
            default:
                break;
        }
    }

    private void doAction() {
        if (mPayOk) {
            Intent intent = new Intent(mContext, WantedQuestionActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("extra_program_id", mOrderId);
            startActivity(intent);
        }
        //关闭payment Activity
        closeCashierActivity();

        // The follow-up screen is started and the broadcast is sent before this activity finishes.
        finish();
    }


    RequestCallback<BasicResult<OrderQueryResult>> mCallbackQuery = new RequestCallback<BasicResult<OrderQueryResult>>() {
        @Override
        public void onResponse(Call<BasicResult<OrderQueryResult>> call, Response<BasicResult<OrderQueryResult>> response) {
            super.onResponse(call, response);
            // Drops late replies that arrive after the activity has been destroyed or is
            // finishing, so no views are touched.
            if (mContext != null && !isFinishing()) {
                if (response.body() != null) {
                    //检查错误信息
                    checkAccountInfo(mContext, response.body());
                    // Only status 1 with non-null data counts as a readable answer. Every other
                    // case falls through to showResult(false).
                    if (response.body().getStatus() == 1) {
                        OrderQueryResult result = response.body().getData();
                        if (result != null) {
                            queryResult(result);
                            return;
                        }
                    }

                }
                //显示失败
                showResult(false);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<OrderQueryResult>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext != null && !isFinishing()) {
                //显示失败
                showResult(false);
            }
        }
    };

    private void queryResult(OrderQueryResult result) {
        // order_status 1 shows success. Any other value shows the server's error message, and the
        // failure view appears only after the user confirms.
        if (result.getOrder_status() == 1) {
            showResult(true);
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage(result.getErrormsg())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showResult(false);
                        }

                    })
                    .create()
                    .show();
        }
    }

    /**
     * Every result display goes through here, so mPayOk always matches what initView drew and what
     * doAction will do.
     */
    private void showResult(boolean ok) {
        mPayOk = ok;
        initView();
    }

    @Override
    public void onBackPressed() {
        //关闭payment Activity
        closeCashierActivity();

        // The broadcast is sent before super finishes the activity.
        super.onBackPressed();
    }

    private void closeCashierActivity() {
        //关闭payment Activity
        Intent intent = new Intent();
        intent.setAction("com.soltevan.android.PAY_RESULT");
        // Sent through the application context, so it does not depend on this activity staying
        // alive.
        BaseApplication.getInstance().sendBroadcast(intent);
    }
}
