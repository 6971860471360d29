/*
 * Binds the eight view fields of PreviewWantedActivity to views found by id in a source view, and
 * nulls them all on unbind. The one-argument constructor searches the window's decor view. Each
 * typed lookup throws if its id is missing or if the view found is not the requested class, so a
 * layout without one of these ids fails when the binding is built rather than later.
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
import com.soltevan.android.view.GridViewForScrollView;

public class PreviewWantedActivity_ViewBinding implements Unbinder {
  private PreviewWantedActivity target;

  @UiThread
  public PreviewWantedActivity_ViewBinding(PreviewWantedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewWantedActivity_ViewBinding(PreviewWantedActivity target, View source) {
    this.target = target;

    target.mAuthorView = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'mAuthorView'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_question_avatar, "field 'mAvatarView'", ImageView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_pics, "field 'mGridView'", GridViewForScrollView.class);
    target.mQuestionTitleView = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'mQuestionTitleView'", TextView.class);
    target.mQuestionContentView = Utils.findRequiredViewAsType(source, R.id.tv_question_content, "field 'mQuestionContentView'", TextView.class);
    target.mWantedPriceView = Utils.findRequiredViewAsType(source, R.id.tv_wanted_money, "field 'mWantedPriceView'", TextView.class);
    target.mLevelView = Utils.findRequiredViewAsType(source, R.id.iv_range_name, "field 'mLevelView'", ImageView.class);
    // The error view is bound as a plain View with no type check, so any view type with this id is
    // accepted.
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewWantedActivity target = this.target;
    // A second unbind throws here, because the first one cleared target before nulling the fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAuthorView = null;
    target.mAvatarView = null;
    target.mGridView = null;
    target.mQuestionTitleView = null;
    target.mQuestionContentView = null;
    target.mWantedPriceView = null;
    target.mLevelView = null;
    target.mNetworkView = null;
  }
}
