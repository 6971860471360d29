/*
 * Connects RegistryBindActivity's view fields to the views in a layout tree, and later releases
 * them. The constructor looks up each view by id under the given root and stores it in the
 * matching field of the target. unbind clears the same fields, so the two lists must be kept in
 * step whenever a field is added or removed.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.ClearEditText;

public class RegistryBindActivity_ViewBinding implements Unbinder {
  private RegistryBindActivity target;

  /**
   * Uses the activity window's decor view as the lookup root, so the activity's content view must
   * already be set.
   */
  @UiThread
  public RegistryBindActivity_ViewBinding(RegistryBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field if the id is missing from source or the view
   * is not of the requested class. A layout change therefore fails here rather than as a later
   * null.
   */
  @UiThread
  public RegistryBindActivity_ViewBinding(RegistryBindActivity target, View source) {
    this.target = target;

    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirmBtn'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mGetCaptchaView = Utils.findRequiredViewAsType(source, R.id.tv_get_captcha, "field 'mGetCaptchaView'", TextView.class);
    target.mPhoneEditView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mPhoneEditView'", ClearEditText.class);
    target.mCaptchaEditView = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'mCaptchaEditView'", ClearEditText.class);
    target.mPasswordLayout = Utils.findRequiredView(source, R.id.llyt_password, "field 'mPasswordLayout'");
    target.mNewPwdEdit = Utils.findRequiredViewAsType(source, R.id.et_password_new, "field 'mNewPwdEdit'", ClearEditText.class);
    target.mConfirmPwdEdit = Utils.findRequiredViewAsType(source, R.id.et_password_confirm, "field 'mConfirmPwdEdit'", ClearEditText.class);
    target.mEyeNewView = Utils.findRequiredViewAsType(source, R.id.iv_eye_new, "field 'mEyeNewView'", ImageView.class);
    target.mEyeConfirmView = Utils.findRequiredViewAsType(source, R.id.iv_eye_confirm, "field 'mEyeConfirmView'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mScrollView'", ScrollView.class);
    target.mAgreementView = Utils.findRequiredViewAsType(source, R.id.tv_agreements, "field 'mAgreementView'", TextView.class);
  }

  /**
   * Can run only once per binding. The target reference is cleared first, so a second call finds
   * no target and throws instead of touching the activity again.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegistryBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirmBtn = null;
    target.mTitleView = null;
    target.mGetCaptchaView = null;
    target.mPhoneEditView = null;
    target.mCaptchaEditView = null;
    target.mPasswordLayout = null;
    target.mNewPwdEdit = null;
    target.mConfirmPwdEdit = null;
    target.mEyeNewView = null;
    target.mEyeConfirmView = null;
    target.mScrollView = null;
    target.mAgreementView = null;
  }
}
