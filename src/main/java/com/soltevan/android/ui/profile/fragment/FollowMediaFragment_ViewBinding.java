/*
 * Binds a FollowMediaFragment to its layout. The constructor looks up the list, empty view and
 * swipe-refresh layout in the given root view and stores them on the fragment, and unbind clears
 * those references. Each lookup is required, so a layout without one of these ids fails when
 * binding rather than later.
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

public class FollowMediaFragment_ViewBinding implements Unbinder {
  private FollowMediaFragment target;

  @UiThread
  public FollowMediaFragment_ViewBinding(FollowMediaFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowMediaFragment target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.mRefreshLayout = null;
  }
}
