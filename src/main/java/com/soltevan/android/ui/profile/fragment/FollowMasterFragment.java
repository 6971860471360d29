/*
 * Lists the masters the user follows, page by page, with pull-to-refresh, load-more when scrolling
 * stops at the end, and empty and network-error views. Pulls, scroll loads, error-view taps and
 * refreshData all request through getList, and the shared callback passes the results to
 * updateList. After each update, updateList sets focus status 1 on every entry it holds. The page
 * number and the two load flags are shared state: a scroll load advances the page before
 * requesting, and updateList steps it back if that load fails.
 */
package com.soltevan.android.ui.profile.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.profile.adapter.FollowMasterAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FollowMasterFragment extends BaseFragment {
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    ArrayList<UserSimple> mDataList;
    private FollowMasterAdapter mAdapter;

    /**
     * The next page to request; page 1 means the reply replaces the list.
     */
    private int mPageId = 1;
    /**
     * Set by updateList when a full page of 10 arrives; the scroll listener uses it up to start
     * exactly one next-page request.
     */
    private boolean mCanLoadMore = false;
    private boolean mPullToLoad = false;
    private boolean mIsLoadData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_master);
        initView(inflater);
        return mRootView;
    }

    public boolean isLoadData() {
        return mIsLoadData;
    }

    public void refreshData() {
        showProgressDialog();
        getList();
    }

    private void getList() {
        // Requests page mPageId at 10 items per page; the same 10 is the full-page threshold in
        // updateList.
        RequestManager.getInstance().focusMasterListRequest(mCallbackList, mPageId, 10);
    }

    private void initView(LayoutInflater inflater) {
        mDataList = new ArrayList<>();
        mFootView = inflater.inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);
        mAdapter = new FollowMasterAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling resets to page 1 and drops any scroll-load flag, so the reply is treated
                // as a fresh first page.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling settles and the last visible position reaches the final
                // data row or the footer below it.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mCanLoadMore
                        && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                    mPageId += 1;
                    mPullToLoad = true;
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    getList();
                    // Cleared after sending, so repeated idle events do not request the same page
                    // twice while it is pending.
                    mCanLoadMore = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mNetworkView.setOnClickListener(this);
        ImageView iv = mEmptyView.findViewById(R.id.iv_empty);
        TextView tv = mEmptyView.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.ic_no_follow);
        tv.setText(R.string.no_follow);
    }

    RequestCallback<BasicResult<ArrayList<UserSimple>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<UserSimple>>>()
    {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<UserSimple>>> call, Response<BasicResult<ArrayList<UserSimple>>> response) {
            super.onResponse(call, response);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);

            // Called with the body as it is, which may be null. Only a status of 1 refreshes the
            // list; any other reply during a scroll load is handled like a failure.
            checkAccountInfo(mActivity, response.body());
            if (response.body() != null && response.body().getStatus() == 1) {
                updateList(response.body().getData());
            } else if (mPullToLoad) {
                updateList(null);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<UserSimple>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // Current rows stay on failure; the error view covers only an empty list.
            if (mDataList.isEmpty()){
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null);
            }
        }
    };

    /**
     * Merges a page into mDataList, or with null rolls back a failed scroll load, then refreshes
     * the footer and empty views. For instance, 10 items on page 1 leave load-more on; 3 items on
     * page 2 give 13 rows and show the load-complete footer.
     */
    private void updateList(ArrayList<UserSimple> list) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            mCanLoadMore = list.size() >= 10 ? true : false;
        } else {
            mCanLoadMore = false;
        }

        // Every entry, including those kept from earlier pages, gets focus status 1 before the
        // adapter redraws.
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setFocus_status(1);
        }
        mAdapter.notifyDataSetChanged();
        if (!mCanLoadMore) {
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

        // Handles a failed scroll load. For example, if page 3 fails, the page returns to 2,
        // load-more is re-enabled and the pull_to_load_more text shows, so the next idle scroll
        // asks for page 3 again.
        if (mPullToLoad && list == null) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // An empty list hides the footer and shows the empty view instead.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }

        mIsLoadData = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.llyt_network_error) {
            // Reset here because refreshData keeps the current page as it is.
            mPageId = 1;
            refreshData();
        }
    }
}
