/*
 * Connects UserGrowInfoActivity's view fields to the views in a layout tree, and releases them.
 * The constructor fills each field by id, and unbind sets the same fields back to null.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class UserGrowInfoActivity_ViewBinding implements Unbinder {
  private UserGrowInfoActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must be set first.
   */
  @UiThread
  public UserGrowInfoActivity_ViewBinding(UserGrowInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong class throws an exception naming the field. The error
   * panel is kept as a plain View.
   */
  @UiThread
  public UserGrowInfoActivity_ViewBinding(UserGrowInfoActivity target, View source) {
    this.target = target;

    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarView'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'mNameView'", TextView.class);
    target.mDaysView = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'mDaysView'", TextView.class);
    target.mExpView = Utils.findRequiredViewAsType(source, R.id.tv_experience, "field 'mExpView'", TextView.class);
    target.mGrowUpView = Utils.findRequiredViewAsType(source, R.id.tv_review_growup, "field 'mGrowUpView'", TextView.class);
    target.mRangeView = Utils.findRequiredViewAsType(source, R.id.iv_range_name, "field 'mRangeView'", ImageView.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  /**
   * Clears the target first, so calling this twice throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserGrowInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNameView = null;
    target.mDaysView = null;
    target.mExpView = null;
    target.mGrowUpView = null;
    target.mRangeView = null;
    target.mNetworkView = null;
  }
}
