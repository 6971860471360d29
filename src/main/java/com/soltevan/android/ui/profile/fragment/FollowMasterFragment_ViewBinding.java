/*
 * Fills a FollowMasterFragment's list, empty-view, swipe-refresh and network-error fields with
 * views found by id under the source view, and sets those fields to null in unbind. The lookups
 * are required ones, so a layout missing any of these ids fails during binding.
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

public class FollowMasterFragment_ViewBinding implements Unbinder {
  private FollowMasterFragment target;

  @UiThread
  public FollowMasterFragment_ViewBinding(FollowMasterFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowMasterFragment target = this.target;
    // Only the first unbind succeeds; after it the stored target is null and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.mRefreshLayout = null;
    target.mNetworkView = null;
  }
}
