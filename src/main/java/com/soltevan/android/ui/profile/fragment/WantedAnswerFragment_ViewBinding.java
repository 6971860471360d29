/*
 * Assigns the four view fields of WantedAnswerFragment by id from a source view, and sets them
 * back to null on unbind. The footer views are not part of this binding.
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

public class WantedAnswerFragment_ViewBinding implements Unbinder {
    private WantedAnswerFragment target;

    @UiThread
    public WantedAnswerFragment_ViewBinding(WantedAnswerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the id and casts the view. The quoted field name goes
        // into the error raised when the view is missing or has another type.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
        target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WantedAnswerFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields means the fragment no longer holds references to the bound views.
        target.mListView = null;
        target.mRefreshLayout = null;
        target.mEmptyView = null;
        target.mNetworkView = null;
    }
}
