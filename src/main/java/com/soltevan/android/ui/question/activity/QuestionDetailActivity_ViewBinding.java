/*
 * Butter Knife binding for QuestionDetailActivity that assigns the detail screen's views to its
 * fields and clears every one of them on unbind. The views cover the refreshable list, the comment
 * input and its bar, the network error and empty states, the floating bottom bar and the share
 * panel. Every lookup is required, so a layout missing any of these ids fails as soon as the
 * binding is constructed.
 */
package com.soltevan.android.ui.question.activity;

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
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

/**
 * Holds the activity only between construction and unbind.
 */
public class QuestionDetailActivity_ViewBinding implements Unbinder {
  private QuestionDetailActivity target;

  @UiThread
  public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target) {
    // The one-argument form binds against the window's decor view, so ids are searched across the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
    this.target = target;

    // Typed lookups both find and cast the view; a view of another class fails with an error
    // naming the field.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    // findRequiredView returns a plain View without a type check, used for fields that are only
    // treated as layout containers.
    target.mWriteCommentLayout = Utils.findRequiredView(source, R.id.llyt_comment_layout, "field 'mWriteCommentLayout'");
    target.mWriteCommentTitleView = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'mWriteCommentTitleView'", TextView.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.et_comment_content, "field 'mCommentEditText'", EditText.class);
    target.mCancelCommentView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_comment, "field 'mCancelCommentView'", TextView.class);
    target.mSendCommentView = Utils.findRequiredViewAsType(source, R.id.tv_send_comment, "field 'mSendCommentView'", TextView.class);
    target.mCommentHintView = Utils.findRequiredViewAsType(source, R.id.tv_write_comments, "field 'mCommentHintView'", TextView.class);
    target.mCommentBarLayout = Utils.findRequiredView(source, R.id.llyt_comment_bar, "field 'mCommentBarLayout'");
    // The network error and empty layouts are bound as plain views, with the empty message text
    // bound separately as a TextView.
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTextView'", TextView.class);
    target.mBottomCommentNumView = Utils.findRequiredViewAsType(source, R.id.tv_float_comment_num, "field 'mBottomCommentNumView'", TextView.class);
    // The favorite and all-comments controls are ImageViews, while the comment count beside them
    // is a TextView.
    target.mFavoriteBtn = Utils.findRequiredViewAsType(source, R.id.iv_float_collect, "field 'mFavoriteBtn'", ImageView.class);
    target.mAllCommentBtn = Utils.findRequiredViewAsType(source, R.id.iv_all_comments, "field 'mAllCommentBtn'", ImageView.class);
    target.mBottomCommentBar = Utils.findRequiredView(source, R.id.llyt_comment_bar_article, "field 'mBottomCommentBar'");
    // The share panel container is bound as a plain View, and each share target inside it is a
    // TextView found by its own id.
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
    QuestionDetailActivity target = this.target;
    // Calling unbind a second time throws instead of clearing fields on an activity that has
    // already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding keeps no link
    // to the activity.
    this.target = null;

    // Every field set in the constructor is set back to null here, so any view use after unbind
    // meets null fields.
    target.mRefreshLayout = null;
    target.mListView = null;
    target.mWriteCommentLayout = null;
    target.mWriteCommentTitleView = null;
    target.mCommentEditText = null;
    target.mCancelCommentView = null;
    target.mSendCommentView = null;
    target.mCommentHintView = null;
    target.mCommentBarLayout = null;
    target.mNetworkView = null;
    target.mEmptyView = null;
    target.mEmptyTextView = null;
    target.mBottomCommentNumView = null;
    target.mFavoriteBtn = null;
    target.mAllCommentBtn = null;
    target.mBottomCommentBar = null;
    target.mShareBottomLayout = null;
    target.mShareBtn = null;
    target.mWeiboView = null;
    target.mWechatCommentView = null;
    target.mWechatView = null;
    target.mQQView = null;
    target.mCancelView = null;
  }
}
