/*
 * Connects `SearchArticleResultFragment` to its layout. Its constructor finds the list, the
 * refresh layout, the empty view and the network-error view by id and stores them in the
 * fragment's fields. `unbind` clears those fields again.
 */
package com.soltevan.android.ui.article.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class SearchArticleResultFragment_ViewBinding implements Unbinder {
  private SearchArticleResultFragment target;

  @UiThread
  public SearchArticleResultFragment_ViewBinding(SearchArticleResultFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or mismatched view type fails during binding rather
    // than later when the fragment uses the field.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchArticleResultFragment target = this.target;
    // A second call to `unbind` throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field releases the fragment's hold on the views of the discarded layout.
    target.mListView = null;
    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mNetworkView = null;
  }
}
