/*
 * Binds four MainActivity fields, for the tab group, pager and floating now-playing views, by
 * looking up their ids in a root view. Lookups fail with an exception if a view is missing or has
 * the wrong type. unbind nulls the fields and may run only once.
 */
package com.soltevan.android.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'mRadioGroup'", NestRadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'mViewPager'", CustomViewPager.class);
    target.mFloatPlayingView = Utils.findRequiredView(source, R.id.llyt_float_playing, "field 'mFloatPlayingView'");
    target.mFloatImageView = Utils.findRequiredViewAsType(source, R.id.iv_float_playing, "field 'mFloatImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mViewPager = null;
    target.mFloatPlayingView = null;
    target.mFloatImageView = null;
  }
}
