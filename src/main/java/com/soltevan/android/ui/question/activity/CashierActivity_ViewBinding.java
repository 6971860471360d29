/*
 * Binds CashierActivity's seven view fields from a layout and clears them again. The one-argument
 * constructor uses the window's decor view as the source, so the content view must already be set.
 * Each lookup is by id, and typed fields are cast to the given class; a missing view fails at bind
 * time with a message naming the field. unbind nulls every field and throws IllegalStateException
 * if it is called a second time.
 */
package com.soltevan.android.ui.question.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class CashierActivity_ViewBinding implements Unbinder {
    private CashierActivity target;

    @UiThread
    public CashierActivity_ViewBinding(CashierActivity target) {
        // Searches the whole window, so the views can be found anywhere in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CashierActivity_ViewBinding(CashierActivity target, View source) {
        this.target = target;

        target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirmBtn'", TextView.class);
        target.mOrderIdView = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'mOrderIdView'", TextView.class);
        target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'mMoneyView'", TextView.class);
        target.mAlipayLayout = Utils.findRequiredView(source, R.id.llyt_alipay, "field 'mAlipayLayout'");
        target.mAlipayView = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'mAlipayView'", ImageView.class);
        target.mWechatPayLayout = Utils.findRequiredView(source, R.id.llyt_wechat_pay, "field 'mWechatPayLayout'");
        target.mWechatPayView = Utils.findRequiredViewAsType(source, R.id.iv_wechat_pay, "field 'mWechatPayView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CashierActivity target = this.target;
        // Clearing target before the fields are nulled makes a repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConfirmBtn = null;
        target.mOrderIdView = null;
        target.mMoneyView = null;
        target.mAlipayLayout = null;
        target.mAlipayView = null;
        target.mWechatPayLayout = null;
        target.mWechatPayView = null;
    }
}
