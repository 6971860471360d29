/*
 * Lets the user pay the order passed in the intent with Alipay or WeChat Pay, and routes the
 * outcome to PayResultActivity. Confirm asks the server for pay info for the chosen type. For
 * WeChat, a PayReq is sent to the WeChat app; for Alipay, the SDK's blocking payV2 runs on a
 * worker thread and posts its result map to mHandler on the main thread. An Alipay success is
 * checked again with a server order query before the result screen opens. On the WeChat path this
 * screen closes only when the PAY_RESULT broadcast arrives.
 */
package com.soltevan.android.ui.question.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.OrderQueryResult;
import com.soltevan.android.network.model.WantedOrder;
import com.soltevan.android.network.model.WantedPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CashierActivity extends BaseActivity {

    @BindView(R.id.tv_confirm)
    TextView mConfirmBtn;
    @BindView(R.id.tv_order_id)
    TextView mOrderIdView;
    @BindView(R.id.tv_order_money)
    TextView mMoneyView;
    @BindView(R.id.llyt_alipay)
    View mAlipayLayout;
    @BindView(R.id.iv_alipay)
    ImageView mAlipayView;
    @BindView(R.id.llyt_wechat_pay)
    View mWechatPayLayout;
    @BindView(R.id.iv_wechat_pay)
    ImageView mWechatPayView;

    /**
     * The what code that marks Alipay result messages sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The selected method; it starts as Alipay and changes only through switchPayType.
     */
    private int mPayType = Constants.PAY_ALIPAY;
    /**
     * The order read from the intent; its out_trade_no identifies the order in every request and
     * result screen.
     */
    private WantedOrder mWantedOrder;
    /**
     * Non-null from the first onResume on, which the guard in registerBroadcast depends on.
     */
    PayResultBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        ButterKnife.bind(this);
        // initData may call finish, but onCreate carries on, so initView still runs and has to
        // cope with a null order.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    private void initView() {
        setTitleBar(R.string.pay_order);
        mWechatPayLayout.setOnClickListener(this);
        mAlipayLayout.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        if (mWantedOrder != null) {
            mOrderIdView.setText(mWantedOrder.getOut_trade_no());
            mMoneyView.setText(String.format(mContext.getString(R.string.money_format), mWantedOrder.getPrice()));
            // A status of 0 hides that method's row.
            if (mWantedOrder.getAlipay_status() == 0) {
                mAlipayLayout.setVisibility(View.GONE);
            }
            if (mWantedOrder.getWxpay_status() == 0) {
                mWechatPayLayout.setVisibility(View.GONE);
            }
        }
        updateCheckbox();
    }

    private void initData() {
        mWantedOrder = (WantedOrder) getIntent().getSerializableExtra("extra_info");
        if (mWantedOrder == null) {
            showToast("生成订单错误!");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_wechat_pay:
                switchPayType(Constants.PAY_WECHAT);
                break;
            case R.id.llyt_alipay:
                switchPayType(Constants.PAY_ALIPAY);
                break;
            case R.id.tv_confirm:
                getPayInfo();
                break;
        }
    }

    private void switchPayType(int type) {
        // Re-selecting the current method does nothing.
        if (type == mPayType) {
            return;
        }
        mPayType = type;
        updateCheckbox();
    }

    private void updateCheckbox() {
        if (mPayType == Constants.PAY_ALIPAY) {
            mAlipayView.setSelected(true);
            mWechatPayView.setSelected(false);
        } else {
            mAlipayView.setSelected(false);
            mWechatPayView.setSelected(true);
        }
    }

    private void getPayInfo() {
        // Sends the currently chosen type. The response handler reads mPayType again when the
        // response arrives, so the value at that moment picks the SDK.
        RequestManager.getInstance().getPayInfoRequest(mCallback, mPayType, mWantedOrder.getOut_trade_no());
    }

    RequestCallback<BasicResult<WantedPayInfo>> mCallback = new RequestCallback<BasicResult<WantedPayInfo>>() {
        @Override
        public void onResponse(Call<BasicResult<WantedPayInfo>> call, Response<BasicResult<WantedPayInfo>> response) {
            super.onResponse(call, response);
            if (response.body() != null) {
                checkAccountInfo(mContext, response.body());
                // Only status 1 with data starts a payment; other responses take no payment step
                // here.
                if (response.body().getStatus() == 1 && response.body().getData() != null) {
                    if (mPayType == Constants.PAY_WECHAT) {
                        payWechat(response.body().getData());
                    } else {
                        payAlipay(response.body().getData().getOrderString());
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<WantedPayInfo>> call, Throwable t) {
            super.onFailure(call, t);
        }
    };

    private void payWechat(WantedPayInfo payInfo) {

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed, a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            showToast(R.string.not_install_wechat);
            return;
        }
        PayReq request = new PayReq();
        // Every field is taken as is from the server's pay info.
        request.appId = payInfo.getAppid();
        request.partnerId = payInfo.getPartnerid();
        request.prepayId = payInfo.getPrepayid();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimestamp();
        request.packageValue = payInfo.getPackageX();
        request.sign = payInfo.getSign();
        if (mWantedOrder != null) {
            request.extData = mWantedOrder.getOut_trade_no();
        }
        api.sendReq(request);

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG && msg.obj != null) {
                try {
                    // The payV2 result map. Any exception while reading it is caught and dropped,
                    // which leaves the screen open.
                    HashMap<String, String> result = (HashMap<String, String>) msg.obj;
                    if (result != null && !TextUtils.isEmpty(result.get("resultStatus"))) {
                        boolean isRight = result.get("resultStatus").equals("9000");
                        // 判断resultStatus 为9000则代表支付成功
                        if (isRight && mWantedOrder != null) {
                            // Even after an SDK success, the order is queried on the server with
                            // the Alipay type, and the result screen is opened from
                            // mCallbackQuery.
                            RequestManager.getInstance().orderQueryRequest(mCallbackQuery, mWantedOrder.getOut_trade_no(), Constants.PAY_ALIPAY);
                        } else {
                            // 跳转结果页
                            Intent intent = new Intent(mContext, PayResultActivity.class);
                            // Any other status goes straight to the failure result without a
                            // server check.
                            intent.putExtra("extra_mode", isRight);
                            if (mWantedOrder != null) {
                                intent.putExtra("extra_info", mWantedOrder.getOut_trade_no());
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    private void payAlipay(final String orderString) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CashierActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why this runs on payThread.
                Map<String, String> result = alipay.payV2(orderString, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result back to the main thread through mHandler.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    RequestCallback<BasicResult<OrderQueryResult>> mCallbackQuery = new RequestCallback<BasicResult<OrderQueryResult>>() {
        @Override
        public void onResponse(Call<BasicResult<OrderQueryResult>> call, Response<BasicResult<OrderQueryResult>> response) {
            super.onResponse(call, response);
            if (response.body() != null) {
                checkAccountInfo(mContext, response.body());
                // Only status 1 with data moves on; otherwise the user stays on this screen.
                if (response.body().getStatus() == 1) {
                    OrderQueryResult result = response.body().getData();
                    if (result != null) {
                        queryResult(result);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<OrderQueryResult>> call, Throwable t) {
            super.onFailure(call, t);
        }
    };

    private void queryResult(OrderQueryResult result) {
        // An order status of 1 counts as paid. Anything else shows the server's error message and
        // goes to the failure result once the dialog is confirmed.
        if (result.getOrder_status() == 1) {
            gotoPayResult(true);
        } else {
            new AlertDialog.Builder(mContext).setMessage(result.getErrormsg())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoPayResult(false);
                        }
                    })
                    .create().show();
        }
    }

    private void gotoPayResult(boolean isRight) {
        Intent intent = new Intent(mContext, PayResultActivity.class);
        intent.putExtra("extra_mode", isRight);
        if (mWantedOrder != null) {
            intent.putExtra("extra_info", mWantedOrder.getOut_trade_no());
        }
        startActivity(intent);
        // finish removes this screen, so going back from the result screen does not return here.
        finish();
    }

    private void registerBroadcast() {
        // onResume runs again after returning from the payment app; register only once
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new PayResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action closes the screen.
        filter.addAction("com.soltevan.android.PAY_RESULT");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        if (mBroadcastReceiver == null) {
            return;
        }
        unregisterReceiver(mBroadcastReceiver);
    }

    public class PayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the cashier without reading the intent.
            finish();
        }
    }
}
