/*
 * Wires the two view fields of WantedQuestionActivity to views in its layout, and clears those
 * fields again on unbind.
 */
package com.soltevan.android.ui.question.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class WantedQuestionActivity_ViewBinding implements Unbinder {
  private WantedQuestionActivity target;

  @UiThread
  public WantedQuestionActivity_ViewBinding(WantedQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WantedQuestionActivity_ViewBinding(WantedQuestionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // string names the field in that error.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRadioGroup'", NestRadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WantedQuestionActivity target = this.target;
    // A second unbind is refused with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mViewPager = null;
  }
}
