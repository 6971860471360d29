/*
 * Shows a paged invite-rank list of one type, with pull-to-refresh, scroll-to-end paging, and
 * empty and network-error views, and reports the user's own rank to a listener. A refresh from a
 * swipe, a retry tap or refreshData starts again at page 1. An idle scroll that reaches the end
 * asks for the next page. Both go through getList, and the shared callback passes the rank list to
 * updateList, which replaces or appends rows, decides whether more pages may exist, sets the
 * footer, and rolls back a failed next page.
 */
package com.soltevan.android.ui.profile.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.soltevan.android.network.model.InviteRankItem;
import com.soltevan.android.network.model.InviteRankList;
import com.soltevan.android.ui.profile.activity.RankListActivity;
import com.soltevan.android.ui.profile.adapter.InviteRankAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RankListFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    /**
     * Rank type sent with each request; it stays 0 unless initType is called first.
     */
    private int mType;

    //data
    ArrayList<InviteRankItem> mDataList;
    private InviteRankAdapter mAdapter;
    /**
     * Receives the user's rank after each successful response and null after a failed request; it
     * may be left unset.
     */
    private RankListActivity.SetUserRank mSetRankListener;

    /**
     * True only after a full page arrives; the scroll listener checks it before requesting more.
     */
    private boolean mCanLoadMore = false;

    /**
     * Marks a next-page request, so a failure can be rolled back in updateList.
     */
    private boolean mPullToLoad = false;
    /**
     * Set whenever updateList applies a result; setReLoad clears it so the host can reload.
     */
    private boolean mIsLoad = false;

    /**
     * Page of the request in flight or last applied, starting at 1; page 1 replaces the list and
     * later pages append.
     */
    private int mPageId = 1;
    /**
     * Page size: a page with at least 10 items means another may follow.
     */
    private int mAmount = 10;

    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_favorite);
        // initView reads the bound view fields, so it runs after the layout is set.
        initView();
        return mRootView;
    }

    public void initType(int type) {
        this.mType = type;
    }

    public boolean isLoadData() {
        return mIsLoad;
    }

    public void setRankListener(RankListActivity.SetUserRank listener) {
        this.mSetRankListener = listener;
    }

    public void setReLoad() {
        this.mIsLoad = false;
    }

    public void refreshData() {
        showProgressDialog();
        // Resetting to page 1 without paging makes updateList replace the list.
        mPageId = 1;
        mPullToLoad = false;
        getList();
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new InviteRankAdapter(mActivity, mDataList);
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading_grey, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last data row (index size-1) on screen;
                // with 10 rows, a last visible position of 9 or 10 requests page 2.
                if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                    mPageId++;
                    mPullToLoad = true;
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    getList();
                    // Cleared so that further idle scrolls don't repeat the request before
                    // updateList decides whether more pages exist.
                    mCanLoadMore = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageId = 1;
                mPullToLoad = false;
                // A swipe shows the layout's spinner instead of the progress dialog used by
                // refreshData.
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });
        mNetworkView.setOnClickListener(this);
        ImageView iv_empty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        iv_empty.setImageResource(R.drawable.ic_no_order);
        tv_empty.setText(R.string.no_order);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llyt_network_error:
                // Tapping the network-error view retries from page 1.
                refreshData();
                break;
        }
    }

    private void getList() {
        RequestManager.getInstance().inviteRankListRequest(mCallbackList, mType, mPageId, mAmount);
    }

    RequestCallback<BasicResult<InviteRankList>> mCallbackList = new RequestCallback<BasicResult<InviteRankList>>() {
        @Override
        public void onResponse(Call<BasicResult<InviteRankList>> call, Response<BasicResult<InviteRankList>> response) {
            super.onResponse(call, response);
            // Late results are ignored once the activity is gone or finishing, which leaves the
            // paging state untouched.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            if (response.body() != null) {
                checkAccountInfo(mActivity, response.body());
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // The rows go to the list and the user's rank goes to the listener, both taken
                    // from the same response data.
                    updateList(response.body().getData().getRank_list(), false);
                    if (mSetRankListener != null) {
                        mSetRankListener.setUserRank(response.body().getData().getUser_rank());
                    }
                } else if (mPullToLoad) {
                    updateList(null, true);
                }
            } else if (mPullToLoad) {
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<InviteRankList>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The network-error view appears only over an empty list.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
            // The listener hears null on every failure, including a failed next page, even though
            // rows stay shown.
            if (mSetRankListener != null) {
                mSetRankListener.setUserRank(null);
            }
        }
    };

    private void updateList(ArrayList<InviteRankItem> list, boolean isError) {
        // Page 1 clears the list even when list is null, which leaves it empty.
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            // 10 items keep paging open; 7 items mean the last page was reached.
            mCanLoadMore = list.size() >= mAmount;
        } else {
            mCanLoadMore = false;
        }
        mAdapter.notifyDataSetChanged();
        if (!mCanLoadMore) {
            // The load-complete footer text appears only after paging past page 1.
            if (mPageId > 1) {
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
        // A failed next page, such as page 3, sets mPageId back to 2, turns paging on again and
        // asks the user to pull for more, so page 3 is requested again.
        if (mPullToLoad && list == null && isError) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // An empty list hides the footer and shows the empty view.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
        mIsLoad = true;
    }
}
