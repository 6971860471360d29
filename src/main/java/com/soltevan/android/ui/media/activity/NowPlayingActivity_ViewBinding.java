/*
 * Looks up twenty-one views of NowPlayingActivity by resource id and stores them in its fields:
 * share views, playback buttons, the comment list and write-comment panel, a download area, the
 * top bar and the floating comment controls. The one-argument constructor searches under the
 * activity's window decor view, and the other searches under the root it is given. Each lookup
 * throws, naming the field, when the id is absent or the view has another class, so the layout
 * must contain every one of these ids. unbind may run only once and then nulls every field set
 * here.
 */
package com.soltevan.android.ui.media.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class NowPlayingActivity_ViewBinding implements Unbinder {
  private NowPlayingActivity target;

  @UiThread
  public NowPlayingActivity_ViewBinding(NowPlayingActivity target) {
    // The decor view is the window's root, so views anywhere in the content view that was set can
    // be reached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NowPlayingActivity_ViewBinding(NowPlayingActivity target, View source) {
    this.target = target;

    // Fields bound without a class argument, like this one, are plain View, so only presence is
    // checked.
    target.mShareBottomLayout = Utils.findRequiredView(source, R.id.llyt_share_bottom, "field 'mShareBottomLayout'");
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mShareBtn'", ImageView.class);
    target.mPrevBtn = Utils.findRequiredViewAsType(source, R.id.iv_prev, "field 'mPrevBtn'", ImageView.class);
    target.mPlayPauseBtn = Utils.findRequiredViewAsType(source, R.id.iv_play_pause, "field 'mPlayPauseBtn'", ImageView.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'mNextBtn'", ImageView.class);
    target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.list_commment, "field 'mCommentListView'", ListView.class);
    target.mWriteCommentLayout = Utils.findRequiredView(source, R.id.llyt_comment_layout, "field 'mWriteCommentLayout'");
    target.mWriteCommentTitleView = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'mWriteCommentTitleView'", TextView.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.et_comment_content, "field 'mCommentEditText'", EditText.class);
    target.mCancelCommentView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_comment, "field 'mCancelCommentView'", TextView.class);
    target.mSendCommentView = Utils.findRequiredViewAsType(source, R.id.tv_send_comment, "field 'mSendCommentView'", TextView.class);
    target.mDownloadLayout = Utils.findRequiredView(source, R.id.llyt_download, "field 'mDownloadLayout'");
    target.mWeiboView = Utils.findRequiredViewAsType(source, R.id.tv_share_weibo, "field 'mWeiboView'", TextView.class);
    // This field is bound to the tv_share_wechat_moment id; the field name and the id differ, so
    // renaming either one must keep this pairing.
    target.mWechatCommentView = Utils.findRequiredViewAsType(source, R.id.tv_share_wechat_moment, "field 'mWechatCommentView'", TextView.class);
    target.mWechatView = Utils.findRequiredViewAsType(source, R.id.tv_share_wechat, "field 'mWechatView'", TextView.class);
    target.mQQView = Utils.findRequiredViewAsType(source, R.id.tv_share_qq, "field 'mQQView'", TextView.class);
    target.mCancelView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_share, "field 'mCancelView'", TextView.class);
    target.mTopBar = Utils.findRequiredView(source, R.id.v_topbar_bg, "field 'mTopBar'");
    target.mFloatCommentView = Utils.findRequiredView(source, R.id.llyt_float_comment, "field 'mFloatCommentView'");
    target.mFloatAllCommentView = Utils.findRequiredViewAsType(source, R.id.tv_float_all_comment, "field 'mFloatAllCommentView'", TextView.class);
    // If any earlier lookup throws, binding stops there and the later fields stay unassigned.
    target.mFloatWriteCommentView = Utils.findRequiredViewAsType(source, R.id.iv_float_write_comment, "field 'mFloatWriteCommentView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NowPlayingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind throw rather than null the
    // fields again.
    this.target = null;

    target.mShareBottomLayout = null;
    target.mShareBtn = null;
    target.mPrevBtn = null;
    target.mPlayPauseBtn = null;
    target.mNextBtn = null;
    target.mCommentListView = null;
    target.mWriteCommentLayout = null;
    target.mWriteCommentTitleView = null;
    target.mCommentEditText = null;
    target.mCancelCommentView = null;
    target.mSendCommentView = null;
    target.mDownloadLayout = null;
    target.mWeiboView = null;
    target.mWechatCommentView = null;
    target.mWechatView = null;
    target.mQQView = null;
    target.mCancelView = null;
    target.mTopBar = null;
    target.mFloatCommentView = null;
    target.mFloatAllCommentView = null;
    target.mFloatWriteCommentView = null;
  }
}
