/*
 * Fills the list, refresh layout, empty view and network error view fields of a
 * SearchResultFragment from its layout, and clears all four again on unbind. Each lookup is
 * required, so a missing id or a wrong view type fails in the constructor. A second unbind throws
 * because target is already null.
 */
package com.soltevan.android.ui.media.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class SearchResultFragment_ViewBinding implements Unbinder {
  private SearchResultFragment target;

  @UiThread
  public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    // The empty and network error views are kept as plain Views, so no cast is checked for them.
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultFragment target = this.target;
    // The cleared target marks this binding as already unbound, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mNetworkView = null;
  }
}
