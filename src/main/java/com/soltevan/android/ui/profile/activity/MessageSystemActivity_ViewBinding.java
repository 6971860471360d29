/*
 * Attaches seven views from a source view to the fields of MessageSystemActivity, and unbind
 * clears them again. The one-argument constructor takes the activity's window decor view as the
 * source. Each lookup uses a findRequired call, which throws when the id is absent or the view has
 * another type. The footer fields are not set here; initView inflates them. unbind may be called
 * only once.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class MessageSystemActivity_ViewBinding implements Unbinder {
    private MessageSystemActivity target;

    @UiThread
    public MessageSystemActivity_ViewBinding(MessageSystemActivity target) {
        // The decor view is the window's root, so it contains every id from
        // activity_message_system.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageSystemActivity_ViewBinding(MessageSystemActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.llyt_empty, "field 'mEmptyView'");
        target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
        target.mDeleteBtn = Utils.findRequiredView(source, R.id.llyt_delete, "field 'mDeleteBtn'");
        target.mDeleteIcon = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mDeleteIcon'", ImageView.class);
        target.mEditBtn = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mEditBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageSystemActivity target = this.target;
        // A repeated unbind throws because target was already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first ensures any later unbind fails at the check above.
        this.target = null;

        target.mListView = null;
        target.mRefreshLayout = null;
        target.mEmptyView = null;
        target.mNetworkView = null;
        target.mDeleteBtn = null;
        target.mDeleteIcon = null;
        target.mEditBtn = null;
    }
}
