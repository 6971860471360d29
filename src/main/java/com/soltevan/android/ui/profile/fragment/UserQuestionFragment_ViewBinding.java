/*
 * Assigns the four view fields of UserQuestionFragment by id from a source view, and sets them
 * back to null on unbind.
 */
package com.soltevan.android.ui.profile.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class UserQuestionFragment_ViewBinding implements Unbinder {
    private UserQuestionFragment target;

    @UiThread
    public UserQuestionFragment_ViewBinding(UserQuestionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the id and casts the view. The quoted field name goes
        // into the error raised when the view is missing or has another type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
        target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        UserQuestionFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields means the fragment no longer holds references to the bound views.
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mNetworkView = null;
        target.mEmptyView = null;
    }
}
