/*
 * Connects UserSettingActivity's annotated fields to the views of its layout for ButterKnife, and
 * releases them on unbind. Lookups run under a root view, with type checks for the TextView,
 * ImageView and EditText fields. unbind nulls the fields and the target, and a repeated call
 * throws.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class UserSettingActivity_ViewBinding implements Unbinder {
  private UserSettingActivity target;

  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    // With no explicit root, the decor view of the activity's window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target, View source) {
    this.target = target;

    // A missing id stops binding with the quoted field name in the error, so the layout must
    // contain every view listed here.
    target.mAvatarLayout = Utils.findRequiredView(source, R.id.llyt_avatar, "field 'mAvatarLayout'");
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarView'", ImageView.class);
    target.mBirthDayView = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mBirthDayView'", TextView.class);
    target.mBirthLocationView = Utils.findRequiredViewAsType(source, R.id.tv_birth_location, "field 'mBirthLocationView'", TextView.class);
    target.mGenderView = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mGenderView'", TextView.class);
    target.mSignatureView = Utils.findRequiredViewAsType(source, R.id.tv_signture, "field 'mSignatureView'", TextView.class);
    target.mNicknameView = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNicknameView'", TextView.class);
    target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'mLogoutBtn'", TextView.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mMasterDescLayout = Utils.findRequiredView(source, R.id.llyt_master_desc, "field 'mMasterDescLayout'");
    // This id must resolve to an EditText, unlike the other text fields, which only need to be
    // TextViews.
    target.mMasterDescView = Utils.findRequiredViewAsType(source, R.id.tv_master_desc, "field 'mMasterDescView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same fields bound above are cleared, so none of them outlives the unbind.
    target.mAvatarLayout = null;
    target.mAvatarView = null;
    target.mBirthDayView = null;
    target.mBirthLocationView = null;
    target.mGenderView = null;
    target.mSignatureView = null;
    target.mNicknameView = null;
    target.mLogoutBtn = null;
    target.mNetworkView = null;
    target.mMasterDescLayout = null;
    target.mMasterDescView = null;
  }
}
