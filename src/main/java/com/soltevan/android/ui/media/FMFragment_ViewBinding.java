/*
 * Binds FMFragment's pager field to the view with id pager in a given root, requiring it to be a
 * CustomViewPager, and clears the field on unbind.
 */
package com.soltevan.android.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.CustomViewPager;

public class FMFragment_ViewBinding implements Unbinder {
  private FMFragment target;

  @UiThread
  public FMFragment_ViewBinding(FMFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FMFragment target = this.target;
    // Unbind is single-use; a repeated call finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
