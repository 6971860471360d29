/*
 * Sets MediaFragment's view fields from the views found by id under a given root, and sets them
 * all back to null in unbind. The fragment must not touch those fields between unbind and the next
 * binding.
 */
package com.soltevan.android.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  /**
   * Each findRequired lookup throws if the id is missing or the view has the wrong type. The
   * quoted field name is used in that error message, so a layout mismatch fails here instead of
   * surfacing later as a null field.
   */
  @UiThread
  public MediaFragment_ViewBinding(MediaFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vsrl_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.mColumnLayout = Utils.findRequiredViewAsType(source, R.id.llyt_column_detail, "field 'mColumnLayout'", LinearLayout.class);
    target.mColumnAuthorView = Utils.findRequiredViewAsType(source, R.id.tv_author_info, "field 'mColumnAuthorView'", TextView.class);
    target.mColumnDetailView = Utils.findRequiredViewAsType(source, R.id.tv_column_detail, "field 'mColumnDetailView'", TextView.class);
    target.mTypeFloatHeader = Utils.findRequiredView(source, R.id.llyt_media_type_float, "field 'mTypeFloatHeader'");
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

  @Override
  @CallSuper
  public void unbind() {
    MediaFragment target = this.target;
    // A second unbind throws instead of silently doing nothing; clearing target first is what
    // makes the next call detect that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field is null, so fragment code that runs later, such as
    // network callbacks, cannot rely on these views.
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mColumnLayout = null;
    target.mColumnAuthorView = null;
    target.mColumnDetailView = null;
    target.mTypeFloatHeader = null;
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
