/*
 * Binds FavoriteActivity's four view fields to their layout views and clears them again on unbind.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class FavoriteActivity_ViewBinding implements Unbinder {
  private FavoriteActivity target;

  @UiThread
  public FavoriteActivity_ViewBinding(FavoriteActivity target) {
    // With no explicit source view, lookups run against the activity window's decor view, which
    // holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoriteActivity_ViewBinding(FavoriteActivity target, View source) {
    this.target = target;

    // Each required lookup fails if the id is absent, and the typed form also checks the view's
    // class; the floating bar stays a plain View.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRadioGroup'", NestRadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    target.mFloatPlayingView = Utils.findRequiredView(source, R.id.llyt_float_playing, "field 'mFloatPlayingView'");
    target.mFloatImageView = Utils.findRequiredViewAsType(source, R.id.iv_float_playing, "field 'mFloatImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteActivity target = this.target;
    // A second unbind call throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mViewPager = null;
    target.mFloatPlayingView = null;
    target.mFloatImageView = null;
  }
}
