/*
 * Looks up each annotated view of RankListActivity by id under a root view and assigns it to the
 * matching field. It fails at bind time if a required view is missing or has the wrong type.
 * unbind clears every field and the stored target, so any later view access through those fields
 * sees null.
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

public class RankListActivity_ViewBinding implements Unbinder {
  private RankListActivity target;

  @UiThread
  public RankListActivity_ViewBinding(RankListActivity target) {
    // Uses the window's decor view as the root, so every id must exist in the activity's content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankListActivity_ViewBinding(RankListActivity target, View source) {
    this.target = target;

    target.mInviteNumberView = Utils.findRequiredViewAsType(source, R.id.tv_invite_number, "field 'mInviteNumberView'", TextView.class);
    target.mRankNoView = Utils.findRequiredViewAsType(source, R.id.tv_rank_no, "field 'mRankNoView'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarView'", ImageView.class);
    target.mNicknameView = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNicknameView'", TextView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRadioGroup'", NestRadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    // The error view is bound as a plain View, so no type check applies to it.
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error2, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListActivity target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInviteNumberView = null;
    target.mRankNoView = null;
    target.mAvatarView = null;
    target.mNicknameView = null;
    target.mRadioGroup = null;
    target.mViewPager = null;
    target.mNetworkView = null;
  }
}
