/*
 * Fills FavoriteArticleFragment's list, refresh layout, network error view and empty view from an
 * inflated view, and clears those four fields again on unbind.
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

public class FavoriteArticleFragment_ViewBinding implements Unbinder {
  private FavoriteArticleFragment target;

  @UiThread
  public FavoriteArticleFragment_ViewBinding(FavoriteArticleFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    // The typed lookup also checks the class, so the view at that id must be a
    // VerticalSwipeRefreshLayout or binding fails.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteArticleFragment target = this.target;
    // Throws on a second unbind instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding these views after unbind.
    target.mListView = null;
    target.mRefreshLayout = null;
    target.mNetworkView = null;
    target.mEmptyView = null;
  }
}
