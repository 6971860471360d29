/*
 * Fills ten view fields of ImageViewFragment from a root view by id. It nulls the same ten on
 * unbind, so the fragment stops holding views once they are released. Unbinding twice throws.
 */
package com.soltevan.android.ui.calendar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class ImageViewFragment_ViewBinding implements Unbinder {
  private ImageViewFragment target;

  @UiThread
  public ImageViewFragment_ViewBinding(ImageViewFragment target, View source) {
    // The target is kept so that unbind can reach its fields later.
    this.target = target;

    // Each lookup requires the view to be present in source; typed lookups also cast it to the
    // field's declared type, so a change of id or widget class in the layout surfaces here.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImageView'", ImageView.class);
    target.mMoreView = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mMoreView'", ImageView.class);
    // The two panel containers are bound as plain View, so no cast is checked for them.
    target.mShareLayout = Utils.findRequiredView(source, R.id.llyt_share_bottom, "field 'mShareLayout'");
    target.mDownloadLayout = Utils.findRequiredView(source, R.id.llyt_download, "field 'mDownloadLayout'");
    target.mWeiboView = Utils.findRequiredViewAsType(source, R.id.tv_share_weibo, "field 'mWeiboView'", TextView.class);
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.tv_share_download, "field 'mDownloadView'", TextView.class);
    target.mWechatCommentView = Utils.findRequiredViewAsType(source, R.id.tv_share_wechat_moment, "field 'mWechatCommentView'", TextView.class);
    target.mWechatView = Utils.findRequiredViewAsType(source, R.id.tv_share_wechat, "field 'mWechatView'", TextView.class);
    target.mQQView = Utils.findRequiredViewAsType(source, R.id.tv_share_qq, "field 'mQQView'", TextView.class);
    target.mCancelView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_share, "field 'mCancelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the check above.
    this.target = null;

    target.mImageView = null;
    target.mMoreView = null;
    target.mShareLayout = null;
    target.mDownloadLayout = null;
    target.mWeiboView = null;
    target.mDownloadView = null;
    target.mWechatCommentView = null;
    target.mWechatView = null;
    target.mQQView = null;
    target.mCancelView = null;
  }
}
