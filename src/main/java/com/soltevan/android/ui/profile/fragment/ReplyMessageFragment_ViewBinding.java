/*
 * Fills the fragment's nine view fields from a source view by id and clears them again when
 * unbinding. The constructor does every lookup at once, and unbind can run only once per instance.
 */
package com.soltevan.android.ui.profile.fragment;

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

public class ReplyMessageFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null means the bindings were already cleared.
   */
  private ReplyMessageFragment target;

  @UiThread
  public ReplyMessageFragment_ViewBinding(ReplyMessageFragment target, View source) {
    this.target = target;

    // Each lookup passes the field name as a description string for the lookup's error message;
    // the typed variants also cast the found view to the field's class.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mWriteCommentLayout = Utils.findRequiredView(source, R.id.llyt_comment_layout, "field 'mWriteCommentLayout'");
    target.mWriteCommentTitleView = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'mWriteCommentTitleView'", TextView.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.et_comment_content, "field 'mCommentEditText'", EditText.class);
    target.mCancelCommentView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_comment, "field 'mCancelCommentView'", TextView.class);
    target.mSendCommentView = Utils.findRequiredViewAsType(source, R.id.tv_send_comment, "field 'mSendCommentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyMessageFragment target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to the destroyed views.
    target.mListView = null;
    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mNetworkView = null;
    target.mWriteCommentLayout = null;
    target.mWriteCommentTitleView = null;
    target.mCommentEditText = null;
    target.mCancelCommentView = null;
    target.mSendCommentView = null;
  }
}
