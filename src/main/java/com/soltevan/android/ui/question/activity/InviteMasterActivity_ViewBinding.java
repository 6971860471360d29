/*
 * Butter Knife binding that finds the three views InviteMasterActivity marks with @BindView,
 * assigns them to its fields, and clears them again on unbind.
 */
package com.soltevan.android.ui.question.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class InviteMasterActivity_ViewBinding implements Unbinder {
  private InviteMasterActivity target;

  @UiThread
  public InviteMasterActivity_ViewBinding(InviteMasterActivity target) {
    // Binds against the window's decor view, so the ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteMasterActivity_ViewBinding(InviteMasterActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRadioGroup'", NestRadioGroup.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mConfirmBtn'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteMasterActivity target = this.target;
    // A second unbind throws; the target is cleared first, so the binding stops referring to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mConfirmBtn = null;
    target.mViewPager = null;
  }
}
