/*
 * Connects LoginActivity's view fields to the views in its layout and clears them again. The
 * one-argument constructor searches from the window's decor view and hands off to the two-argument
 * constructor, which finds each id and casts it to the field's type. unbind detaches the target
 * first and then sets every field to null.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the whole window as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when a view is missing or has
    // another type.
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mRightBtn'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirmBtn'", TextView.class);
    target.mForgetBtn = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'mForgetBtn'", TextView.class);
    target.mLoginQQBtn = Utils.findRequiredViewAsType(source, R.id.tv_qq_login, "field 'mLoginQQBtn'", TextView.class);
    target.mLoginFastBtn = Utils.findRequiredViewAsType(source, R.id.tv_quick_login, "field 'mLoginFastBtn'", TextView.class);
    target.mLoginWechatBtn = Utils.findRequiredViewAsType(source, R.id.tv_wechat_login, "field 'mLoginWechatBtn'", TextView.class);
    target.mEyeView = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'mEyeView'", ImageView.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordEdit'", EditText.class);
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneEdit'", EditText.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRightBtn = null;
    target.mConfirmBtn = null;
    target.mForgetBtn = null;
    target.mLoginQQBtn = null;
    target.mLoginFastBtn = null;
    target.mLoginWechatBtn = null;
    target.mEyeView = null;
    target.mPasswordEdit = null;
    target.mPhoneEdit = null;
    target.mScrollView = null;
  }
}
