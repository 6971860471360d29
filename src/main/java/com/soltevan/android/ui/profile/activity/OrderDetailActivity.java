/*
 * Shows one order's details, lets the user pay for or cancel it, and reloads it whenever something
 * may have changed it. After the views are bound, getInfo requests the order by the id passed in
 * the launching intent, and mCallback stores the result in mDetail and redraws through
 * updateContent. Canceling confirms first, then sends a cancel request whose success handler
 * reloads the order. Paying opens the cashier screen, and a broadcast receiver registered on first
 * resume reloads the order when a pay-result broadcast arrives. On a failed load an error view
 * appears, and tapping it retries.
 */
package com.soltevan.android.ui.profile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.OrderDetail;
import com.soltevan.android.network.model.WantedOrder;
import com.soltevan.android.ui.question.activity.CashierActivity;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.SystemUtils;

import retrofit2.Call;
import retrofit2.Response;

//订单详情
public class OrderDetailActivity extends BaseActivity{
    //Begin views
    @BindView(R.id.tv_order_money)
    TextView mOrderMoneyView;

    @BindView(R.id.tv_order_id)
    TextView mOrderIdView;

    @BindView(R.id.tv_create_time)
    TextView mCreateTimeView;

    @BindView(R.id.tv_order_title)
    TextView mOrderTitleView;

    @BindView(R.id.tv_trade_status)
    TextView mTradeStatusView;

    @BindView(R.id.tv_left_time)
    TextView mLeftTimeView;

    @BindView(R.id.tv_confirm_pay)
    TextView mConfirmPayBtn;

    @BindView(R.id.tv_right)
    TextView mCancelOrderBtn;

    @BindView(R.id.llyt_refund_reason)
    View mRefundReasonLayout;

    @BindView(R.id.tv_refund_reason)
    TextView mRefundReasonView;

    @BindView(R.id.llyt_refund_time)
    View mRefundTimeLayout;

    @BindView(R.id.tv_refund_time)
    TextView mRefundTimeView;

    @BindView(R.id.llyt_trade_time)
    View mTradeTimeLayout;

    @BindView(R.id.tv_trade_time)
    TextView mTradeTimeView;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    @BindView(R.id.iv_arrow_title)
    View mTitleArrowView;

    @BindView(R.id.llyt_close_reason)
    View mCloseReasonLayout;

    @BindView(R.id.tv_close_reason)
    TextView mCloseReasonView;
    //End views


    private String mOrderId;
    /**
     * Last order data the server sent with status 1; it stays null until the first such reply, and
     * the null checks in updateContent and both start methods guard on that.
     */
    private OrderDetail mDetail;

    /**
     * Created on the first onResume and reused on later resumes, so the same instance is the one
     * unregistered in onDestroy.
     */
    PayResultBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it.
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        // initData must run before getInfo, which sends mOrderId in the request.
        initData();
        initView();
        getInfo();
    }

    private void initView(){
        mCancelOrderBtn.setText(R.string.cancel_order);
        setTitleBar(R.string.order_detail);
        mConfirmPayBtn.setOnClickListener(this);
        mNetworkView.setOnClickListener(this);
        // Clicks from these views all go to onClick; the order title's listener is attached later,
        // in updateContent.
        mCancelOrderBtn.setOnClickListener(this);
    }

    private void initData(){
        // The order id is read under the same extra key that startPreviewWantedActivity later uses
        // to pass the bounty id on.
        mOrderId = getIntent().getStringExtra("extra_program_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onResume never ran, mBroadcastReceiver is still null and nothing is unregistered.
        unregisterBroadcast();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.llyt_network_error:
                //加载失败后重新拉取数据
                getInfo();
                break;
            // Only fires for orders whose type attached the title listener in updateContent.
            case R.id.tv_order_title:
                //启动求助详情界面
                startPreviewWantedActivity();
                break;
            case R.id.tv_confirm_pay:
                //跳到支付
                startCashierActivity();
                break;
            case R.id.tv_right:
                //显示取消订单
                cancelOrder();
                break;
        }
    }

    private void getInfo(){
        // The dialog is dismissed in both callbacks of mCallback, unless the activity is
        // finishing.
        showProgressDialog();
        RequestManager.getInstance().orderDetailRequest(mCallback,mOrderId);
    }

    private void cancelOrder(){
        // The negative button has no listener, so it only closes the dialog; the request is sent
        // only on confirm.
        new AlertDialog.Builder(mContext).setMessage(R.string.cancel_order_warning)
                .setTitle(R.string.warning_title)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        RequestManager.getInstance().cancelOrderRequest(mCallbackAction,mOrderId);
                    }
                })
                .setNegativeButton(R.string.cancel,null)
                .create().show();
    }

    private void updateContent(){
        // Guards calls made before a successful load.
        if(mDetail == null) return;
        //1:未支付
        if(mDetail.getType()==Constants.TRADE_TYPE_WAIT_PAY){
            //显示剩余时间
            mCancelOrderBtn.setVisibility(View.VISIBLE);
            mConfirmPayBtn.setVisibility(View.VISIBLE);
            // The countdown row appears only while time remains; at zero or below it is hidden
            // even though both buttons stay visible.
            if(mDetail.getSurples_time()>0){
                mLeftTimeView.setVisibility(View.VISIBLE);
                mLeftTimeView.setText(String.format(getString(R.string.order_left_time_format),getLeftTimeString(mDetail.getSurples_time())));
            }else{
                mLeftTimeView.setVisibility(View.GONE);
            }
        }else{
            mCancelOrderBtn.setVisibility(View.GONE);
            mConfirmPayBtn.setVisibility(View.GONE);
            mLeftTimeView.setVisibility(View.GONE);
        }
        //3:退款中 5、6:已关闭
        if(mDetail.getType() == Constants.TRADE_TYPE_REFUND
                || mDetail.getType() == Constants.TRADE_TYPE_CLOSE_REFUND
                || mDetail.getType() == Constants.TRADE_TYPE_CLOSED){
            mTitleArrowView.setVisibility(View.GONE);
        }else{
            // The listener is added here and never removed, so startPreviewWantedActivity checks
            // the type again before it opens anything.
            mOrderTitleView.setOnClickListener(this);
            mTitleArrowView.setVisibility(View.VISIBLE);
        }
        // Each optional row below is hidden when the server leaves its field empty, or sends a
        // time of zero or less, so stale values never show.
        if(TextUtils.isEmpty(mDetail.getRefund_reason())){
            mRefundReasonLayout.setVisibility(View.GONE);
        }else{
            mRefundReasonLayout.setVisibility(View.VISIBLE);
            mRefundReasonView.setText(mDetail.getRefund_reason());
        }

        if(TextUtils.isEmpty(mDetail.getClose_reason())){
            mCloseReasonLayout.setVisibility(View.GONE);
        }else{
            mCloseReasonLayout.setVisibility(View.VISIBLE);
            mCloseReasonView.setText(mDetail.getClose_reason());
        }

        if(mDetail.getRefund_time()<=0){
            mRefundTimeLayout.setVisibility(View.GONE);
        }else{
            mRefundTimeLayout.setVisibility(View.VISIBLE);
            mRefundTimeView.setText(SystemUtils.stampToFullDate(mDetail.getRefund_time()));
        }

        if(mDetail.getTrade_time()<=0){
            mTradeTimeLayout.setVisibility(View.GONE);
        }else{
            mTradeTimeLayout.setVisibility(View.VISIBLE);
            mTradeTimeView.setText(SystemUtils.stampToFullDate(mDetail.getTrade_time()));
        }

        mOrderMoneyView.setText(String.format(getString(R.string.money_format),mDetail.getPrice()));
        mOrderIdView.setText(mDetail.getOut_trade_no());
        mCreateTimeView.setText(SystemUtils.stampToFullDate(mDetail.getCreate_time()));
        // The status label is the server's own description text and is not derived from the type.
        mTradeStatusView.setText(mDetail.getOrder_desc());
        mOrderTitleView.setText(mDetail.getTitle());
    }

    /**
     * Maps an order type to a localized label: the two closed types share one label, and any
     * unlisted type falls back to the unknown string.
     */
    private String getTradeStatus(int type){
        if(type == Constants.TRADE_TYPE_WAIT_PAY) return getString(R.string.not_pay);
        if(type == Constants.TRADE_TYPE_PROGRESS) return getString(R.string.progress);
        if(type == Constants.TRADE_TYPE_REFUND) return getString(R.string.refunding);
        if(type == Constants.TRADE_TYPE_FINISH) return getString(R.string.finish_order);
        if(type == Constants.TRADE_TYPE_CLOSE_REFUND ||
                type == Constants.TRADE_TYPE_CLOSED) return getString(R.string.closed);
        return getString(R.string.unknown);
    }
    
    private String getLeftTimeString(long seconds){
        // Anything under two minutes, including zero or negative input, is shown as one minute.
        if(seconds<120){
            return "1分";
        }
        if(seconds<3600){
            // Whole minutes, rounded down: 150 gives 2.
            return (seconds/60)+"分";
        }
        // The cast applies to seconds before the division, so both are integer divisions: 3725
        // gives hour 1 and min (3725 - 3600) / 60 = 2, shown as 1 hour 2 minutes.
        int hour = (int)seconds/3600;
        long min = (seconds - 3600*hour)/60;
        return hour+"小时"+min+"分";
    }

    private void startCashierActivity(){
        if(mDetail==null) return;
        // The cashier screen receives a WantedOrder built from the detail, carrying only the trade
        // number, the price and the two payment-channel statuses.
        WantedOrder order = new WantedOrder();
        order.setOut_trade_no(mDetail.getOut_trade_no());
        order.setPrice(mDetail.getPrice());
        order.setAlipay_status(mDetail.getAlipay_status());
        order.setWxpay_status(mDetail.getWxpay_status());
        Intent i = new Intent(mContext, CashierActivity.class);
        i.putExtra("extra_info",order);
        //3:从订单详情发起支付
        i.putExtra("extra_mode", Constants.CASHIER_FROM_ORDERDETAIL);
        mContext.startActivity(i);
    }

    //跳转到预览界面
    private void startPreviewWantedActivity(){
        if(mDetail==null) return;
        // Unpaid orders open the preview screen; in-progress and finished ones open question
        // detail with the mode flag set to true; other types open nothing.
        if(mDetail.getType() == Constants.TRADE_TYPE_WAIT_PAY){
            Intent i = new Intent(mContext, PreviewWantedActivity.class);
            i.putExtra("extra_program_id", mDetail.getInterlocution_bounty_id());
            startActivity(i);
        }else if(mDetail.getType() == Constants.TRADE_TYPE_PROGRESS ||
                mDetail.getType() == Constants.TRADE_TYPE_FINISH){
            Intent intent = new Intent(mContext, QuestionDetailActivity.class);
            intent.putExtra("extra_program_id",mDetail.getInterlocution_bounty_id());
            intent.putExtra("extra_mode",true);
            startActivity(intent);
        }
    }

    /**
     * Handles the order-detail reply by first dropping it if the screen is gone, then clearing the
     * error view and showing any server message; only status 1 replaces mDetail and redraws.
     */
    RequestCallback<BasicResult<OrderDetail>> mCallback = new RequestCallback<BasicResult<OrderDetail>>(){
        @Override
        public void onResponse(Call<BasicResult<OrderDetail>> call, Response<BasicResult<OrderDetail>> response) {
            super.onResponse(call, response);
            if(mContext==null||isFinishing()) return;
            dismissProgressDialog();
            mNetworkView.setVisibility(View.GONE);
            // With no body the old content stays, and the error view is already hidden.
            if(response.body()==null) return;
            if(!TextUtils.isEmpty(response.body().getMsg())){
                showToast(response.body().getMsg());
            }
            if(response.body().getStatus()==1){
                mDetail = response.body().getData();
                updateContent();
            }
        }

        @Override
        public void onFailure(Call<BasicResult<OrderDetail>> call, Throwable t) {
            super.onFailure(call, t);
            if(mContext==null||isFinishing()) return;
            dismissProgressDialog();
            // The error view is clickable, and onClick retries getInfo from it.
            mNetworkView.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Handles the cancel reply; only status 1 counts as success.
     */
    RequestCallback<BasicResult<String>> mCallbackAction = new RequestCallback<BasicResult<String>>(){
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            if(mContext==null||isFinishing()) return;
            dismissProgressDialog();
            if(response.body()==null) return;
            if(!TextUtils.isEmpty(response.body().getMsg())){
                showToast(response.body().getMsg());
            }
            if(response.body().getStatus()==1){
                // Marks the result as OK so the screen that launched this one can tell the order
                // changed, then reloads to show the new state.
                setResult(RESULT_OK);
                getInfo();
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            if(mContext==null||isFinishing()) return;
            dismissProgressDialog();
        }
    };



    private void registerBroadcast(){
        //onResume会多次调用，只注册一次
        if(mBroadcastReceiver != null) return;
        mBroadcastReceiver = new PayResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.soltevan.android.PAY_RESULT");
        registerReceiver(mBroadcastReceiver,filter);
    }

    private void unregisterBroadcast(){
        if(mBroadcastReceiver == null) return;
        // The field is not cleared afterward, which is harmless because this runs only from
        // onDestroy.
        unregisterReceiver(mBroadcastReceiver);
    }

    public class PayResultBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the pay-result action reloads the order, whatever its extras say.
            getInfo();
        }
    }
}
