/*
 * Binds FeedbackActivity's five view fields, including the send button and the reason group, to
 * their layout views and clears them on unbind.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.NestRadioGroup;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // A required lookup fails when its id is missing from the layout or its view is not of the
    // requested type.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_reasons, "field 'mRadioGroup'", NestRadioGroup.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mContentView'", EditText.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_choose_pic, "field 'mGridView'", GridView.class);
    target.mPhotoHintView = Utils.findRequiredViewAsType(source, R.id.tv_text_hint, "field 'mPhotoHintView'", TextView.class);
    target.mSendView = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mSendView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // Bindings can be cleared only once; target is nulled just below, so a repeated call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mContentView = null;
    target.mGridView = null;
    target.mPhotoHintView = null;
    target.mSendView = null;
  }
}
