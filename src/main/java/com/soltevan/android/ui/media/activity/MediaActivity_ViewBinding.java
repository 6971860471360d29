/*
 * Binds MediaActivity's floating badge container and its ImageView by resource id. If either view
 * is missing, or the image is not an ImageView, it throws an exception naming the field. unbind
 * sets both fields back to null and may run only once.
 */
package com.soltevan.android.ui.media.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class MediaActivity_ViewBinding implements Unbinder {
  private MediaActivity target;

  @UiThread
  public MediaActivity_ViewBinding(MediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaActivity_ViewBinding(MediaActivity target, View source) {
    this.target = target;

    target.mFloatPlayingView = Utils.findRequiredView(source, R.id.llyt_float_playing, "field 'mFloatPlayingView'");
    target.mFloatImageView = Utils.findRequiredViewAsType(source, R.id.iv_float_playing, "field 'mFloatImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail the check above.
    this.target = null;

    target.mFloatPlayingView = null;
    target.mFloatImageView = null;
  }
}
