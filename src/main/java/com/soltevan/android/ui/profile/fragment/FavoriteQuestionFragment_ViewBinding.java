/*
 * Looks up the list, swipe-refresh layout, network-error view and empty view by id under the
 * source view and stores them in a FavoriteQuestionFragment's fields; unbind sets those fields
 * back to null. Each lookup is a required one, so a layout that lacks one of these ids fails
 * during binding instead of leaving a field null.
 */
package com.soltevan.android.ui.profile.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class FavoriteQuestionFragment_ViewBinding implements Unbinder {
  private FavoriteQuestionFragment target;

  @UiThread
  public FavoriteQuestionFragment_ViewBinding(FavoriteQuestionFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteQuestionFragment target = this.target;
    // A second unbind throws, because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
    target.mNetworkView = null;
    target.mEmptyView = null;
  }
}
