/*
 * Butter Knife view binder for BillRecordActivity. Each view is looked up by id in the given root
 * and stored in the activity's field; Butter Knife's findRequiredView fails, naming the quoted
 * field, when an id is absent. The activity keeps the views until unbind, which first drops the
 * binder's own reference and then clears the four fields.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

/**
 * Binds the list, empty view, refresh layout and network-error view by id; unbind clears them.
 */
public class BillRecordActivity_ViewBinding implements Unbinder {
  private BillRecordActivity target;

  @UiThread
  public BillRecordActivity_ViewBinding(BillRecordActivity target) {
    // With no root given, lookups run against the window's decor view, so setContentView must
    // already have been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillRecordActivity_ViewBinding(BillRecordActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BillRecordActivity target = this.target;
    // A second call to unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.mRefreshLayout = null;
    target.mNetworkView = null;
  }
}
