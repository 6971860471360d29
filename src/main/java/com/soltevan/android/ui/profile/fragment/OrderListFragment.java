/*
 * Shows a paged list of orders of one type, with pull-to-refresh, scroll-to-end paging, and empty
 * and network-error views. A refresh from a swipe, a retry tap or refreshData starts again at page
 * 1. An idle scroll that reaches the end asks for the next page. Both go through getList, and the
 * shared callback passes results to updateList. updateList owns the paging state: it replaces or
 * appends rows, decides from the page size whether more may follow, sets the footer, and rolls
 * back the page number after a failed next-page request.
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
import com.soltevan.android.network.model.OrderItem;
import com.soltevan.android.ui.profile.adapter.OrderListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class OrderListFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    /**
     * Order type sent with each request; it stays 0 unless initType is called before loading.
     */
    private int mType;

    //data
    ArrayList<OrderItem> mDataList;
    private OrderListAdapter mAdapter;

    /**
     * True only after a full page arrives; the scroll listener checks it before asking for another
     * page.
     */
    private boolean mCanLoadMore = false;

    /**
     * Marks the request in flight as a next-page request rather than a refresh, so updateList can
     * roll it back if it fails.
     */
    private boolean mPullToLoad = false;
    /**
     * Set by updateList whenever a result is applied; setReLoad clears it so the host can decide
     * to load again.
     */
    private boolean mIsLoad = false;

    /**
     * Page of the request in flight or last applied, starting at 1; page 1 replaces the list and
     * higher pages append to it.
     */
    private int mPageId = 1;
    /**
     * Page size: a page with at least this many items (10) means another page may exist.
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

    public void setReLoad() {
        this.mIsLoad = false;
    }

    public void refreshData() {
        showProgressDialog();
        // Starting at page 1 with mPullToLoad false makes updateList replace the list instead of
        // appending to it.
        mPageId = 1;
        mPullToLoad = false;
        getList();
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new OrderListAdapter(mActivity, mDataList);
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading_grey, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last data row (index size-1, followed
                // by the footer) on screen; with 10 rows, a last visible position of 9 or 10
                // requests page 2.
                if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                    mPageId++;
                    mPullToLoad = true;
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    getList();
                    // Cleared so that further idle scrolls don't request more pages until
                    // updateList decides whether more exist.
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
                // Unlike refreshData, a swipe shows the layout's spinner instead of the progress
                // dialog.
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
        RequestManager.getInstance().orderListRequest(mCallbackList, mType, mPageId, mAmount);
    }

    RequestCallback<BasicResult<ArrayList<OrderItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<OrderItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<OrderItem>>> call, Response<BasicResult<ArrayList<OrderItem>>> response) {
            super.onResponse(call, response);
            // Results that arrive once the activity is gone or finishing are ignored, and the
            // paging state is left as it was.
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
                    // A successful page, even a null or empty one, goes in with isError false, so
                    // an empty next page ends paging instead of being retried.
                    updateList(response.body().getData(), false);
                    return;
                }
            }
            // A next-page request without usable data steps back so paging can be retried.
            if (mPullToLoad) {
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<OrderItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The network-error view appears only over an empty list; rows already shown stay
            // visible.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
        }
    };

    private void updateList(ArrayList<OrderItem> data, boolean isError) {
        // Page 1 clears the list even when data is null, which leaves it empty.
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (data != null && !data.isEmpty()) {
            mDataList.addAll(data);
            // 10 items keep paging open; 7 items mean this was the last page.
            mCanLoadMore = data.size() >= mAmount;
        } else {
            mCanLoadMore = false;
        }
        mAdapter.notifyDataSetChanged();
        if (!mCanLoadMore) {
            // The load-complete footer text appears only after paging past page 1; a short first
            // page shows no footer text.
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
        // A failed next page, such as page 3, sets mPageId back to 2 and turns paging on again, so
        // the next scroll to the end requests page 3 once more.
        if (mPullToLoad && data == null && isError) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // An empty list hides the footer and shows the empty view, whatever led here.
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
