/*
 * Binds the @BindView fields of MasterCenterActivity from a root view and sets them to null on
 * unbind. The activity gets this binding through ButterKnife.bind in onCreate, before it uses any
 * of these views. Views inside the list header layouts, such as the follow button and the
 * more-answers button, are not covered here and are looked up by the activity.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class MasterCenterActivity_ViewBinding implements Unbinder {
  private MasterCenterActivity target;

  @UiThread
  public MasterCenterActivity_ViewBinding(MasterCenterActivity target) {
    // The decor view holds the whole content view, so each id below must exist in the layout set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterCenterActivity_ViewBinding(MasterCenterActivity target, View source) {
    this.target = target;

    // Each findRequired call throws if its id is missing from the root, and the typed form also
    // casts to the given class, so dropping or retyping one of these views fails at bind time.
    target.mTopBgView = Utils.findRequiredView(source, R.id.v_topbar_bg, "field 'mTopBgView'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.iv_edit_info, "field 'mEditView'", ImageView.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackBtn'", ImageView.class);
    target.mShareBottomLayout = Utils.findRequiredView(source, R.id.llyt_share_bottom, "field 'mShareBottomLayout'");
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mShareBtn'", ImageView.class);
    target.mWeiboView = Utils.findRequiredViewAsType(source, R.id.tv_share_weibo, "field 'mWeiboView'", TextView.class);
    target.mWechatCommentView = Utils.findRequiredViewAsType(source, R.id.tv_share_wechat_moment, "field 'mWechatCommentView'", TextView.class);
    target.mWechatView = Utils.findRequiredViewAsType(source, R.id.tv_share_wechat, "field 'mWechatView'", TextView.class);
    target.mQQView = Utils.findRequiredViewAsType(source, R.id.tv_share_qq, "field 'mQQView'", TextView.class);
    target.mCancelView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_share, "field 'mCancelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterCenterActivity target = this.target;
    // Because target is cleared right after this check, a repeated unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBgView = null;
    target.mListView = null;
    target.mNetworkView = null;
    target.mEditView = null;
    target.mBackBtn = null;
    target.mShareBottomLayout = null;
    target.mShareBtn = null;
    target.mWeiboView = null;
    target.mWechatCommentView = null;
    target.mWechatView = null;
    target.mQQView = null;
    target.mCancelView = null;
  }
}
