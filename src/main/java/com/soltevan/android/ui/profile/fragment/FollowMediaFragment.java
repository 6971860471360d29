/*
 * Shows a schedule list built from the current time, sorted by showup time in ascending order,
 * with an empty view when the list has no entries. The list is built once when the view is
 * created. Pull-to-refresh rebuilds and re-sorts it in place, but only if storage permission was
 * granted when the view was set up.
 */
package com.soltevan.android.ui.profile.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.network.model.ScheduleItem;
import com.soltevan.android.ui.profile.adapter.FollowListAdapter;
import com.soltevan.android.utils.JsonUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FollowMediaFragment extends BaseFragment {
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;

    ArrayList<ScheduleItem> mDataList;
    private FollowListAdapter mAdapter;
    /**
     * Orders by showup time, ascending. It compares with < and > instead of subtracting, so large
     * values cannot overflow the int result. Equal times compare as 0, and Collections.sort keeps
     * such entries in their existing order.
     */
    private final Comparator<ScheduleItem> mShowupOrder = new Comparator<ScheduleItem>() {
        @Override
        public int compare(ScheduleItem s1, ScheduleItem s2) {
            if (s1.getShowup_time() > s2.getShowup_time()) {
                return 1;
            } else if (s1.getShowup_time() < s2.getShowup_time()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_master);
        initView();
        return mRootView;
    }

    private void initView() {
        mDataList = JsonUtils.getScheduleList(System.currentTimeMillis());
        Collections.sort(mDataList, mShowupOrder);
        mAdapter = new FollowListAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);

        ImageView iv = mEmptyView.findViewById(R.id.iv_empty);
        TextView tv = mEmptyView.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.ic_no_follow);
        tv.setText(R.string.no_follow);
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        // Without storage permission the method shows a toast and returns, so no refresh listener
        // is set.
        if (!SystemUtils.checkStoragePermission(mActivity)) {
            showToast(R.string.storage_permission);
            return;
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // Refills the same list object that was handed to the adapter instead of assigning
                // a new one, then re-sorts it. The rebuild runs synchronously, so the spinner is
                // switched off within the same call.
                mDataList.clear();
                mDataList.addAll(JsonUtils.getScheduleList(System.currentTimeMillis()));
                Collections.sort(mDataList, mShowupOrder);
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
