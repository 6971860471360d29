/*
 * Binds MasterAnswerActivity's list, swipe-refresh layout, empty view and network-error view from
 * a root view into the activity's fields, and clears those fields again on unbind.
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

public class MasterAnswerActivity_ViewBinding implements Unbinder {
  private MasterAnswerActivity target;

  @UiThread
  public MasterAnswerActivity_ViewBinding(MasterAnswerActivity target) {
    // Uses the window's decor view as the lookup root, so this form works only once the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterAnswerActivity_ViewBinding(MasterAnswerActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterAnswerActivity target = this.target;
    // Because target is cleared before the fields, a second unbind call reaches this check and
    // throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mNetworkView = null;
  }
}
