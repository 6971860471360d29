/*
 * Butter Knife binding for MasterFragment: the constructor finds the list, refresh layout and
 * error view in the given root view and stores them in the fragment's fields, and unbind nulls
 * them again. Each lookup is required, so a layout missing one of these ids fails at bind time.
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

public class MasterFragment_ViewBinding implements Unbinder {
  private MasterFragment target;

  @UiThread
  public MasterFragment_ViewBinding(MasterFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
    target.mNetworkView = null;
  }
}
