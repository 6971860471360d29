/*
 * Looks up the balance text, the amount input and the confirm button by id, assigns them to the
 * activity's fields, and nulls them again on unbind. The one-argument constructor uses the
 * window's decor view as the search root, so the activity's layout must already be set.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class WithdrawMoneyActivity_ViewBinding implements Unbinder {
  private WithdrawMoneyActivity target;

  @UiThread
  public WithdrawMoneyActivity_ViewBinding(WithdrawMoneyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawMoneyActivity_ViewBinding(WithdrawMoneyActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view has another type.
    target.mTotalMoneyView = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_total, "field 'mTotalMoneyView'", TextView.class);
    target.mMoneyEditView = Utils.findRequiredViewAsType(source, R.id.et_withdraw_money, "field 'mMoneyEditView'", EditText.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirmBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawMoneyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalMoneyView = null;
    target.mMoneyEditView = null;
    target.mConfirmBtn = null;
  }
}
