/*
 * Butter Knife binding for PayResultActivity that fills its result icon, result text and action
 * button from the layout, and clears them on unbind.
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

public class PayResultActivity_ViewBinding implements Unbinder {
  private PayResultActivity target;

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target) {
    // Uses the window's decor view as the root for all three lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field when the id is absent or the view
    // has a different type.
    target.mPayLogoView = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mPayLogoView'", ImageView.class);
    target.mPayTextView = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mPayTextView'", TextView.class);
    target.mActionBtn = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'mActionBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayResultActivity target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayLogoView = null;
    target.mPayTextView = null;
    target.mActionBtn = null;
  }
}
