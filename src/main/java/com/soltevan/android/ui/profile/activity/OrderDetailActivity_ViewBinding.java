/*
 * Connects OrderDetailActivity's annotated view fields to views in a layout and later releases
 * them. The constructor looks up each field by the id in its @BindView annotation, with the
 * TextView fields taken as TextView and the layout fields as plain View, and unbind sets those
 * fields back to null.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    target.mOrderMoneyView = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'mOrderMoneyView'", TextView.class);
    target.mOrderIdView = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'mOrderIdView'", TextView.class);
    target.mCreateTimeView = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mCreateTimeView'", TextView.class);
    target.mOrderTitleView = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'mOrderTitleView'", TextView.class);
    target.mTradeStatusView = Utils.findRequiredViewAsType(source, R.id.tv_trade_status, "field 'mTradeStatusView'", TextView.class);
    target.mLeftTimeView = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'mLeftTimeView'", TextView.class);
    target.mConfirmPayBtn = Utils.findRequiredViewAsType(source, R.id.tv_confirm_pay, "field 'mConfirmPayBtn'", TextView.class);
    target.mCancelOrderBtn = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mCancelOrderBtn'", TextView.class);
    target.mRefundReasonLayout = Utils.findRequiredView(source, R.id.llyt_refund_reason, "field 'mRefundReasonLayout'");
    target.mRefundReasonView = Utils.findRequiredViewAsType(source, R.id.tv_refund_reason, "field 'mRefundReasonView'", TextView.class);
    target.mRefundTimeLayout = Utils.findRequiredView(source, R.id.llyt_refund_time, "field 'mRefundTimeLayout'");
    target.mRefundTimeView = Utils.findRequiredViewAsType(source, R.id.tv_refund_time, "field 'mRefundTimeView'", TextView.class);
    target.mTradeTimeLayout = Utils.findRequiredView(source, R.id.llyt_trade_time, "field 'mTradeTimeLayout'");
    target.mTradeTimeView = Utils.findRequiredViewAsType(source, R.id.tv_trade_time, "field 'mTradeTimeView'", TextView.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mTitleArrowView = Utils.findRequiredView(source, R.id.iv_arrow_title, "field 'mTitleArrowView'");
    target.mCloseReasonLayout = Utils.findRequiredView(source, R.id.llyt_close_reason, "field 'mCloseReasonLayout'");
    target.mCloseReasonView = Utils.findRequiredViewAsType(source, R.id.tv_close_reason, "field 'mCloseReasonView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding no longer holds the activity.
    this.target = null;

    // Nulling each view field drops the activity's references to its views; using them after this
    // point dereferences null.
    target.mOrderMoneyView = null;
    target.mOrderIdView = null;
    target.mCreateTimeView = null;
    target.mOrderTitleView = null;
    target.mTradeStatusView = null;
    target.mLeftTimeView = null;
    target.mConfirmPayBtn = null;
    target.mCancelOrderBtn = null;
    target.mRefundReasonLayout = null;
    target.mRefundReasonView = null;
    target.mRefundTimeLayout = null;
    target.mRefundTimeView = null;
    target.mTradeTimeLayout = null;
    target.mTradeTimeView = null;
    target.mNetworkView = null;
    target.mTitleArrowView = null;
    target.mCloseReasonLayout = null;
    target.mCloseReasonView = null;
  }
}
