/*
 * Binds the invite fragment's four view fields from an inflated layout and clears them again. The
 * constructor looks up each id in source with ButterKnife's required-view helpers, which throw and
 * name the field if the view is missing or of the wrong type. unbind nulls the same fields and
 * works only once, because it clears target first.
 */
package com.soltevan.android.ui.question.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class InviteMasterFragment_ViewBinding implements Unbinder {
    private InviteMasterFragment target;

    @UiThread
    public InviteMasterFragment_ViewBinding(InviteMasterFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
        target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteMasterFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mRefreshLayout = null;
        target.mEmptyView = null;
        target.mNetworkView = null;
    }
}
