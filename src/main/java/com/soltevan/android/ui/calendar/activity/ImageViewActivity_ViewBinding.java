/*
 * Connects ImageViewActivity's annotated view fields to the views in its layout.
 * ButterKnife.bind(this) finds this class by name and calls the one-argument constructor, which
 * searches from the window's decor view. Construction assigns each field from its id, and unbind
 * clears them all again.
 */
package com.soltevan.android.ui.calendar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  @UiThread
  public ImageViewActivity_ViewBinding(ImageViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageViewActivity_ViewBinding(ImageViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted string names the field in that error message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImageView'", ImageView.class);
    target.mMoreView = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mMoreView'", ImageView.class);
    // Fields declared as plain View need no cast, so only the view's presence is checked.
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
    ImageViewActivity target = this.target;
    // target doubles as a bound flag, so a second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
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
