/*
 * Binds the article detail screen's views into fields of ArticleDetailActivity and clears them
 * again. Each constructor looks up every view by resource id under a root view and stores it in
 * the matching activity field. unbind() sets those same fields back to null. Bind and unbind are
 * paired one-to-one: a binding object can be unbound only once.
 */
package com.soltevan.android.ui.article.activity;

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

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null means this binding has already been cleared.
   */
  private ArticleDetailActivity target;

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
    // The decor view is the root of the whole window, so any id in the content layout can be found
    // from it. It only holds the screen's views once setContentView has run, so this constructor
    // must be called after that.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
    this.target = target;

    // Every lookup here is required: if an id is not found under source, the call throws, and the
    // quoted field name identifies which binding failed. The AsType variant also casts the result
    // to the given class, while findRequiredView keeps the plain View type used by the layout
    // fields.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mWriteCommentLayout = Utils.findRequiredView(source, R.id.llyt_comment_layout, "field 'mWriteCommentLayout'");
    target.mWriteCommentTitleView = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'mWriteCommentTitleView'", TextView.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.et_comment_content, "field 'mCommentEditText'", EditText.class);
    target.mCancelCommentView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_comment, "field 'mCancelCommentView'", TextView.class);
    target.mSendCommentView = Utils.findRequiredViewAsType(source, R.id.tv_send_comment, "field 'mSendCommentView'", TextView.class);
    target.mCommentHintView = Utils.findRequiredViewAsType(source, R.id.tv_write_comments, "field 'mCommentHintView'", TextView.class);
    target.mCommentBarLayout = Utils.findRequiredView(source, R.id.llyt_comment_bar, "field 'mCommentBarLayout'");
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mBottomCommentNumView = Utils.findRequiredViewAsType(source, R.id.tv_float_comment_num, "field 'mBottomCommentNumView'", TextView.class);
    target.mFavoriteBtn = Utils.findRequiredViewAsType(source, R.id.iv_float_collect, "field 'mFavoriteBtn'", ImageView.class);
    target.mLikeBtn = Utils.findRequiredViewAsType(source, R.id.iv_float_ding, "field 'mLikeBtn'", ImageView.class);
    target.mAllCommentBtn = Utils.findRequiredViewAsType(source, R.id.iv_all_comments, "field 'mAllCommentBtn'", ImageView.class);
    target.mClientBtn = Utils.findRequiredViewAsType(source, R.id.iv_client_service, "field 'mClientBtn'", ImageView.class);
    target.mBottomCommentBar = Utils.findRequiredView(source, R.id.llyt_comment_bar_article, "field 'mBottomCommentBar'");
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
    // Copied to a local so the field can be cleared before the activity's fields are reset.
    ArticleDetailActivity target = this.target;
    // A second call fails loudly instead of doing nothing, which exposes double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding its view tree; any code that reads
    // these fields after unbind sees null.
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
    target.mBottomCommentNumView = null;
    target.mFavoriteBtn = null;
    target.mLikeBtn = null;
    target.mAllCommentBtn = null;
    target.mClientBtn = null;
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
