/*
 * Connects SystemSettingActivity's view fields to the views in a layout tree, and releases them.
 * The constructor looks up each id under the root view and stores the result in the target's
 * field. unbind sets the same fields to null, so both lists must change together.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class SystemSettingActivity_ViewBinding implements Unbinder {
  private SystemSettingActivity target;

  /**
   * Looks views up from the window's decor view, which requires setContentView to have run first,
   * as onCreate does before binding.
   */
  @UiThread
  public SystemSettingActivity_ViewBinding(SystemSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Rows bound with findRequiredView stay plain View; the others are also checked against their
   * class. A missing id or a wrong class throws with the field name in the message.
   */
  @UiThread
  public SystemSettingActivity_ViewBinding(SystemSettingActivity target, View source) {
    this.target = target;

    target.mCleanCacheLayout = Utils.findRequiredView(source, R.id.llyt_clean_cache, "field 'mCleanCacheLayout'");
    target.mCacheSizeView = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mCacheSizeView'", TextView.class);
    target.mTimerLayout = Utils.findRequiredView(source, R.id.llyt_count_down, "field 'mTimerLayout'");
    target.mAccountSettingLayout = Utils.findRequiredView(source, R.id.llyt_account_setting, "field 'mAccountSettingLayout'");
    target.mTimerView = Utils.findRequiredViewAsType(source, R.id.tv_time_left, "field 'mTimerView'", TextView.class);
    target.mVersionView = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mVersionView'", TextView.class);
    target.mContactUsLayout = Utils.findRequiredView(source, R.id.llyt_contact_us, "field 'mContactUsLayout'");
    target.mFeedbackLayout = Utils.findRequiredView(source, R.id.llyt_feedback, "field 'mFeedbackLayout'");
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_switch, "field 'mCheckBox'", CheckBox.class);
    target.mPushMsgCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_msg_push, "field 'mPushMsgCheckBox'", CheckBox.class);
    target.mConstantQuestionView = Utils.findRequiredView(source, R.id.llyt_constant_question, "field 'mConstantQuestionView'");
  }

  /**
   * Clears the target first, so a second call throws instead of clearing an already released
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    SystemSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCleanCacheLayout = null;
    target.mCacheSizeView = null;
    target.mTimerLayout = null;
    target.mAccountSettingLayout = null;
    target.mTimerView = null;
    target.mVersionView = null;
    target.mContactUsLayout = null;
    target.mFeedbackLayout = null;
    target.mCheckBox = null;
    target.mPushMsgCheckBox = null;
    target.mConstantQuestionView = null;
  }
}
