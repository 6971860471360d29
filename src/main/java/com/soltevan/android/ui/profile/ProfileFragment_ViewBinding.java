/*
 * Connects ProfileFragment's view fields to the views of an inflated layout and disconnects them
 * again. The constructor looks up each id under source and assigns the matching field, with typed
 * lookups for the ImageView and TextView fields. The binding keeps the fragment until unbind,
 * which drops that reference and nulls every field. Calling unbind a second time throws.
 */
package com.soltevan.android.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

/**
 * Holds the fragment from construction until unbind; a null value means the bindings were already
 * cleared.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Each lookup is by resource id under source, so source must contain the profile layout. The
   * quoted field description goes to Utils, which uses it in the error it raises when a required
   * view is missing.
   */
  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.mLoginLayout = Utils.findRequiredView(source, R.id.llyt_login_info, "field 'mLoginLayout'");
    target.mUnloginLayout = Utils.findRequiredView(source, R.id.llyt_unlogin_info, "field 'mUnloginLayout'");
    target.mDownloadLayout = Utils.findRequiredView(source, R.id.llyt_download_audio, "field 'mDownloadLayout'");
    target.mFollowLayout = Utils.findRequiredView(source, R.id.llyt_follow, "field 'mFollowLayout'");
    target.mFavoriteLayout = Utils.findRequiredView(source, R.id.llyt_favorite, "field 'mFavoriteLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.llyt_message, "field 'mMessageLayout'");
    target.mHistoryLayout = Utils.findRequiredView(source, R.id.llyt_play_history, "field 'mHistoryLayout'");
    target.mBillRecordLayout = Utils.findRequiredView(source, R.id.llyt_bill_record, "field 'mBillRecordLayout'");
    target.mOrderListLayout = Utils.findRequiredView(source, R.id.llyt_order, "field 'mOrderListLayout'");
    target.mIncomeLayout = Utils.findRequiredView(source, R.id.llyt_earn_money, "field 'mIncomeLayout'");
    target.mFansLayout = Utils.findRequiredView(source, R.id.llyt_fans, "field 'mFansLayout'");
    target.mWantedAnswerLayout = Utils.findRequiredView(source, R.id.llyt_wanted_answer, "field 'mWantedAnswerLayout'");
    // The typed lookups also cast to ImageView or TextView to match the declared field types; the
    // plain lookups above return View.
    target.mAvatarLoginView = Utils.findRequiredViewAsType(source, R.id.iv_avatar_login, "field 'mAvatarLoginView'", ImageView.class);
    target.mRangeLogoView = Utils.findRequiredViewAsType(source, R.id.iv_range_logo, "field 'mRangeLogoView'", ImageView.class);
    target.mRangeNameView = Utils.findRequiredViewAsType(source, R.id.iv_range_name, "field 'mRangeNameView'", ImageView.class);
    target.mMsgCountView = Utils.findRequiredViewAsType(source, R.id.tv_msg_count, "field 'mMsgCountView'", TextView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_name_login, "field 'mNameView'", TextView.class);
    target.mDescView = Utils.findRequiredViewAsType(source, R.id.tv_description_login, "field 'mDescView'", TextView.class);
    target.mClientLayout = Utils.findRequiredView(source, R.id.llyt_client_service, "field 'mClientLayout'");
    target.mInviteLayout = Utils.findRequiredView(source, R.id.llyt_my_invite, "field 'mInviteLayout'");
    target.mSignInLayout = Utils.findRequiredView(source, R.id.llyt_sign, "field 'mSignInLayout'");
    target.mSignRuleView = Utils.findRequiredView(source, R.id.tv_sign_rule, "field 'mSignRuleView'");
    target.mSignStatusView = Utils.findRequiredViewAsType(source, R.id.tv_sign_status, "field 'mSignStatusView'", TextView.class);
    target.mSignDaysView = Utils.findRequiredViewAsType(source, R.id.tv_sign_days, "field 'mSignDaysView'", TextView.class);
    target.mTopSettingView = Utils.findRequiredView(source, R.id.iv_top_system_setting, "field 'mTopSettingView'");
    target.mNormalUserLayout = Utils.findRequiredView(source, R.id.llyt_normal_user, "field 'mNormalUserLayout'");
    target.mMasterLayout = Utils.findRequiredView(source, R.id.llyt_master_user, "field 'mMasterLayout'");
  }

  /**
   * The target reference is dropped first, then each field is nulled, so the fragment no longer
   * holds views of the old layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // On a second call, target is already null, so this throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginLayout = null;
    target.mUnloginLayout = null;
    target.mDownloadLayout = null;
    target.mFollowLayout = null;
    target.mFavoriteLayout = null;
    target.mMessageLayout = null;
    target.mHistoryLayout = null;
    target.mBillRecordLayout = null;
    target.mOrderListLayout = null;
    target.mIncomeLayout = null;
    target.mFansLayout = null;
    target.mWantedAnswerLayout = null;
    target.mAvatarLoginView = null;
    target.mRangeLogoView = null;
    target.mRangeNameView = null;
    target.mMsgCountView = null;
    target.mNameView = null;
    target.mDescView = null;
    target.mClientLayout = null;
    target.mInviteLayout = null;
    target.mSignInLayout = null;
    target.mSignRuleView = null;
    target.mSignStatusView = null;
    target.mSignDaysView = null;
    target.mTopSettingView = null;
    target.mNormalUserLayout = null;
    target.mMasterLayout = null;
  }
}
