/*
 * Binds nine fields of CommentDetailActivity to views found by resource id, among them a list, the
 * comment-writing panel and a VerticalSwipeRefreshLayout, and releases them in unbind. The
 * one-argument constructor searches the activity's window decor view, and the two-argument form
 * searches any root it is given. A required view that is missing, or that is not of the expected
 * class, stops binding with an exception naming the field. unbind nulls target before the fields,
 * so a second call throws.
 */
package com.soltevan.android.ui.media.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  private CommentDetailActivity target;

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target) {
    // The content view must already be set, because every lookup below searches under this decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mWriteCommentLayout = Utils.findRequiredView(source, R.id.llyt_comment_layout, "field 'mWriteCommentLayout'");
    target.mWriteCommentTitleView = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'mWriteCommentTitleView'", TextView.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.et_comment_content, "field 'mCommentEditText'", EditText.class);
    target.mCancelCommentView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_comment, "field 'mCancelCommentView'", TextView.class);
    target.mSendCommentView = Utils.findRequiredViewAsType(source, R.id.tv_send_comment, "field 'mSendCommentView'", TextView.class);
    target.mCommentHintView = Utils.findRequiredViewAsType(source, R.id.tv_write_comments, "field 'mCommentHintView'", TextView.class);
    target.mCommentBarLayout = Utils.findRequiredView(source, R.id.llyt_comment_bar, "field 'mCommentBarLayout'");
    // The view at this id must be a VerticalSwipeRefreshLayout or a subclass of it, or the typed
    // lookup throws.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared here, any later unbind stops at the check above.
    this.target = null;

    target.mListView = null;
    target.mWriteCommentLayout = null;
    target.mWriteCommentTitleView = null;
    target.mCommentEditText = null;
    target.mCancelCommentView = null;
    target.mSendCommentView = null;
    target.mCommentHintView = null;
    target.mCommentBarLayout = null;
    target.mRefreshLayout = null;
  }
}
