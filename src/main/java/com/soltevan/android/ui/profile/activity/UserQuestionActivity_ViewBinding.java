/*
 * Connects UserQuestionActivity's annotated fields to the views of its layout for ButterKnife, and
 * clears them again on unbind. The constructor looks up each id under a root view and assigns it,
 * checking the type where the field is narrower than View. unbind nulls the same fields and the
 * target reference, so it can succeed only once.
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
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class UserQuestionActivity_ViewBinding implements Unbinder {
  private UserQuestionActivity target;

  @UiThread
  public UserQuestionActivity_ViewBinding(UserQuestionActivity target) {
    // The window's decor view is used as the root, so every id in the content view can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserQuestionActivity_ViewBinding(UserQuestionActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is absent, so a layout missing
    // any of these views stops binding at that point.
    target.mToolbarBgView = Utils.findRequiredView(source, R.id.v_toolbar_bg, "field 'mToolbarBgView'");
    target.mToolbarNameView = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_name, "field 'mToolbarNameView'", TextView.class);
    target.mEditInfoView = Utils.findRequiredViewAsType(source, R.id.iv_edit_info, "field 'mEditInfoView'", ImageView.class);
    target.mAvatarLoginView = Utils.findRequiredViewAsType(source, R.id.iv_avatar_login, "field 'mAvatarLoginView'", ImageView.class);
    target.mRangeLogoView = Utils.findRequiredViewAsType(source, R.id.iv_range_logo, "field 'mRangeLogoView'", ImageView.class);
    target.mRangeNameView = Utils.findRequiredViewAsType(source, R.id.iv_range_name, "field 'mRangeNameView'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_name_login, "field 'mNameView'", TextView.class);
    target.mDescView = Utils.findRequiredViewAsType(source, R.id.tv_description_login, "field 'mDescView'", TextView.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error2, "field 'mNetworkView'");
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRadioGroup'", NestRadioGroup.class);
    target.mInfoLayout = Utils.findRequiredView(source, R.id.clyt_layout, "field 'mInfoLayout'");
    target.mQuestionTitleView = Utils.findRequiredViewAsType(source, R.id.rb_question, "field 'mQuestionTitleView'", TextView.class);
    target.mAnswerTitleView = Utils.findRequiredViewAsType(source, R.id.rb_answer, "field 'mAnswerTitleView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserQuestionActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the activity drop its view references once unbound.
    target.mToolbarBgView = null;
    target.mToolbarNameView = null;
    target.mEditInfoView = null;
    target.mAvatarLoginView = null;
    target.mRangeLogoView = null;
    target.mRangeNameView = null;
    target.mNameView = null;
    target.mDescView = null;
    target.mNetworkView = null;
    target.mRadioGroup = null;
    target.mInfoLayout = null;
    target.mQuestionTitleView = null;
    target.mAnswerTitleView = null;
    target.mViewPager = null;
  }
}
