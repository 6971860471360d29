/*
 * Binds the three result views of WXPayEntryActivity by id into its package-private fields and
 * clears them on unbind. Lookups search the given source view, or the window's decor view when no
 * source is passed.
 */
package com.soltevan.android.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    // The decor view only holds these ids after setContentView, so binding must happen after the
    // layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout mismatch fails at bind time.
    target.mPayLogoView = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mPayLogoView'", ImageView.class);
    target.mPayTextView = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mPayTextView'", TextView.class);
    target.mActionBtn = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'mActionBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayLogoView = null;
    target.mPayTextView = null;
    target.mActionBtn = null;
  }
}
