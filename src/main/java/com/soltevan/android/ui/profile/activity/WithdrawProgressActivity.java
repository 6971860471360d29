/*
 * Shows the user's withdrawal records as a list paged ten at a time, with swipe-to-refresh,
 * load-more when the list is scrolled to its end, and separate empty and network-error views. The
 * refresh listener, the scroll listener, the response callback and updateList share the page
 * number, the load-more flag and the pull-to-load flag. Together they decide whether the list is
 * replaced or appended and which footer text shows. A failed load-more rolls the page number back,
 * so the next scroll asks for the same page again.
 */
package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.WithdrawItem;
import com.soltevan.android.ui.profile.adapter.WithdrawListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class WithdrawProgressActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView mListView;

    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    @BindView(R.id.llyt_empty)
    View mEmptyView;

    WithdrawListAdapter mAdapter;

    /**
     * 1-based page sent with each request; page 1 means the list is replaced rather than appended.
     */
    private int mPageId = 1;
    /**
     * True only after a full page of ten arrived, or after a failed load-more so it can be
     * retried.
     */
    private boolean mCanLoadMore = false;
    /**
     * Marks the current request as a load-more, the only case where a failed or rejected reply
     * restores the page number.
     */
    private boolean mPullToLoad = false;

    ArrayList<WithdrawItem> mDataList;

    TextView mLoadCompleteFootView;
    View mLoadingFootView;
    View mFootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitleBar(R.string.withdraw_submit_progress);
        mDataList = new ArrayList<>();

        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);

        mAdapter = new WithdrawListAdapter(mContext, mDataList);
        mListView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore) {
                    int lastVisibleIndex = view.getLastVisiblePosition();
                    // The footer counts as a list position, so with ten items the footer sits at
                    // 10; stopping on item 9 or on the footer both trigger the next page.
                    if (lastVisibleIndex >= mDataList.size() - 1) {
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getList();
                        // Cleared right after sending so that more idle scroll events cannot
                        // request the same page again before the reply sets it anew.
                        mCanLoadMore = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mNetworkView.setOnClickListener(this);

        ImageView image = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView text = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        image.setImageResource(R.drawable.ic_no_question);
        text.setText(R.string.no_withdraw);

        showProgressDialog();
        getList();
    }

    private void getList() {
        RequestManager.getInstance().withdrawListRequest(mCallbackList, mPageId, 10);
    }

    RequestCallback<BasicResult<ArrayList<WithdrawItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<WithdrawItem>>>() {

        @Override
        public void onResponse(Call<BasicResult<ArrayList<WithdrawItem>>> call, Response<BasicResult<ArrayList<WithdrawItem>>> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            // A body that is not status 1 leaves the list as it was; during load-more the footer
            // offers another try.
            if (response.body() != null && response.body().getStatus() == 1) {
                updateList(response.body().getData(), false);
            } else if (mPullToLoad) {
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<WithdrawItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view replaces the list only when nothing is shown yet; after a failure,
            // rows already loaded stay visible.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
        }
    };


    /**
     * withdrawList is the page just received, or null when a load-more failed; isFailure marks
     * that retry case.
     */
    private void updateList(ArrayList<WithdrawItem> withdrawList, boolean isFailure) {
        // Checked before the rollback below, so a failed page 2 is not mistaken for page 1 and the
        // existing rows stay.
        if (mPageId == 1) {
            mDataList.clear();
        }

        if (withdrawList != null && !withdrawList.isEmpty()) {
            mDataList.addAll(withdrawList);
            // A short page ends paging: 10 rows allow another request, 7 do not.
            mCanLoadMore = withdrawList.size() >= 10;
        } else {
            mCanLoadMore = false;
        }

        mAdapter.notifyDataSetChanged();
        if (!mCanLoadMore) {
            // A single short first page shows no end text; only a later page that runs out reports
            // load complete.
            if(mPageId > 1) {
                mLoadCompleteFootView.setVisibility(View.VISIBLE);
            } else {
                mLoadCompleteFootView.setVisibility(View.GONE);
            }
            mLoadingFootView.setVisibility(View.GONE);
        } else {
            mLoadCompleteFootView.setVisibility(View.GONE);
            mLoadingFootView.setVisibility(View.VISIBLE);
        }
        mLoadCompleteFootView.setText(R.string.load_complete);
        // Example: page 2 fails, mPageId drops back to 1 and the footer invites another pull,
        // whose scroll raises it to 2 again.
        if (mPullToLoad && withdrawList == null && isFailure) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // With no rows, the footer is hidden and the empty view shown instead, also after a
        // refresh that returns nothing.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llyt_network_error:
                // Retrying from the error view restarts at page 1, so the reply replaces the list.
                mPageId = 1;
                getList();
                break;
        }
    }
}
