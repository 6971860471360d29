/*
 * Attaches the fragment's three annotated views by looking up their ids in the given root view,
 * then clears them again on unbind.
 */
package com.soltevan.android.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class ArticleFragment_ViewBinding implements Unbinder {
  private ArticleFragment target;

  /**
   * Each lookup is required and fails if the id is missing from source or, for the typed fields,
   * has the wrong view type.
   */
  @UiThread
  public ArticleFragment_ViewBinding(ArticleFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
    target.mNetworkView = null;
  }
}
