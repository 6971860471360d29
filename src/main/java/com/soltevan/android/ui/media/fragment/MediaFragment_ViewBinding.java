/*
 * Connects a MediaFragment to the views of its inflated layout. The constructor looks up seventeen
 * views by resource id in the given source view and stores each one in the matching fragment
 * field, and unbind clears every one of those fields again. The constructor must run before the
 * fragment reads any of these fields. unbind may be called only once per binding, because it
 * throws when the target has already been cleared.
 */
package com.soltevan.android.ui.media.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class MediaFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it stays set from construction until unbind, which uses
   * null here as its sign that the bindings are gone.
   */
  private MediaFragment target;

  /**
   * Must run on the UI thread; every lookup is required, so a layout missing any of these ids, or
   * holding a view of another type, fails here with an exception whose message carries the quoted
   * field description.
   */
  @UiThread
  public MediaFragment_ViewBinding(MediaFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolBarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBarView'", Toolbar.class);
    // Stored as a plain View, so no cast is checked for this id; the same holds for the network
    // error and sort layouts below.
    target.mToolbarBgView = Utils.findRequiredView(source, R.id.v_toolbar_bg, "field 'mToolbarBgView'");
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackBtn'", ImageView.class);
    target.mColumnLayout = Utils.findRequiredViewAsType(source, R.id.llyt_column_detail, "field 'mColumnLayout'", LinearLayout.class);
    target.mColumnAuthorView = Utils.findRequiredViewAsType(source, R.id.tv_author_info, "field 'mColumnAuthorView'", TextView.class);
    target.mColumnDetailView = Utils.findRequiredViewAsType(source, R.id.tv_column_detail, "field 'mColumnDetailView'", TextView.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mMediaTitleView = Utils.findRequiredViewAsType(source, R.id.tv_media_name, "field 'mMediaTitleView'", TextView.class);
    target.mMediaDescView = Utils.findRequiredViewAsType(source, R.id.tv_media_desc, "field 'mMediaDescView'", TextView.class);
    target.mMediaCoverView = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mMediaCoverView'", ImageView.class);
    target.mSearchBtn = Utils.findRequiredViewAsType(source, R.id.llyt_media_search, "field 'mSearchBtn'", LinearLayout.class);
    target.mProgramDetailView = Utils.findRequiredViewAsType(source, R.id.tv_program_detail, "field 'mProgramDetailView'", TextView.class);
    target.mSortLayout = Utils.findRequiredView(source, R.id.llyt_sort, "field 'mSortLayout'");
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.tv_program_count, "field 'mCountView'", TextView.class);
    target.mSortView = Utils.findRequiredViewAsType(source, R.id.iv_sort, "field 'mSortView'", ImageView.class);
  }

  /**
   * Releases the view references so the fragment no longer holds its old view hierarchy once those
   * views are torn down.
   */
  @Override
  @CallSuper
  public void unbind() {
    MediaFragment target = this.target;
    // A second unbind on the same binding lands here, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding itself also stops referring to the fragment.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mToolBarView = null;
    target.mToolbarBgView = null;
    target.mBackBtn = null;
    target.mColumnLayout = null;
    target.mColumnAuthorView = null;
    target.mColumnDetailView = null;
    target.mNetworkView = null;
    target.mMediaTitleView = null;
    target.mMediaDescView = null;
    target.mMediaCoverView = null;
    target.mSearchBtn = null;
    target.mProgramDetailView = null;
    target.mSortLayout = null;
    target.mCountView = null;
    target.mSortView = null;
  }
}
