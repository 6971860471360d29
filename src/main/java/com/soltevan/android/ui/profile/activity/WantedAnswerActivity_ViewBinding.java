/*
 * Binds the activity's radio group and custom view pager to their layout views by id, and clears
 * both fields on unbind. The one-argument constructor searches the activity window's decor view,
 * so the content view must already be set.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class WantedAnswerActivity_ViewBinding implements Unbinder {
  private WantedAnswerActivity target;

  @UiThread
  public WantedAnswerActivity_ViewBinding(WantedAnswerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WantedAnswerActivity_ViewBinding(WantedAnswerActivity target, View source) {
    this.target = target;

    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRadioGroup'", NestRadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WantedAnswerActivity target = this.target;
    // A second unbind call throws instead of quietly clearing nothing, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mViewPager = null;
  }
}
