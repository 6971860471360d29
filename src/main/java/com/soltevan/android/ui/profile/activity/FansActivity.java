/*
 * Shows the user's fans as a paged list, fetched 10 at a time, with pull-to-refresh and load-more
 * at the end of the list. The page number, the load-more permission and a flag that marks a
 * request as a load-more are shared by the refresh listener, the scroll listener and the request
 * callback. Responses go through updateList, which merges or replaces rows and sets the footer's
 * spinner or end text and the empty view. On a failed load-more it rolls the page number back. A
 * failure with no rows shows a network-error view, and tapping that view retries from page 1.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.profile.adapter.FansListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FansActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView mListView;

    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;

    View mFootView;

    TextView mLoadCompleteFootView;

    View mLoadingFootView;

    //no network
    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    //no data
    @BindView(R.id.llyt_empty)
    View mEmptyView;

    FansListAdapter mAdapter;

    ArrayList<UserSimple> mDataList;

    /**
     * One-based page number of the request most recently sent; a refresh or a retry resets it to
     * 1.
     */
    private int mPageId = 1;

    /**
     * Starts false and becomes true only after a full page of 10 arrives, so the first load cannot
     * trigger a load-more before any rows exist.
     */
    private boolean mCanLoadMore = false;

    /**
     * Marks the request in flight as a load-more, which decides whether a failure rolls back the
     * page number.
     */
    private boolean mPullToLoad = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        ButterKnife.bind(this);
        initView();
    }

    private void getList() {
        // The page size of 10 must match the threshold in updateList, which treats a full page as
        // a sign that more rows may follow.
        RequestManager.getInstance().fansListRequest(mCallbackList, mPageId, 10);
    }

    private void initView() {
        setTitleBar(R.string.my_fans);

        mDataList = new ArrayList<>();
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = (View) mFootView.findViewById(R.id.foot_progressbar);
        // The footer is added before setAdapter, which older platform versions require for
        // ListView footers.
        mListView.addFooterView(mFootView);
        mAdapter = new FansListAdapter(mContext, mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The footer row sits at position mDataList.size(), so this check ignores taps on
                // it.
                if (position < mDataList.size()) {
                    UserSimple userSimple = mDataList.get(position);
                    if(!TextUtils.isEmpty(userSimple.getUser_id())) {
                        // Master users open the master page and all other users open the question
                        // page, each receiving the user id under the key extra_program_id.
                        if(userSimple.getUser_type() == Constants.USER_MASTER) {
                            Intent intent = new Intent(mContext, MasterCenterActivity.class);
                            intent.putExtra("extra_program_id", userSimple.getUser_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, UserQuestionActivity.class);
                            intent.putExtra("extra_program_id", userSimple.getUser_id());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and is not a load-more, so updateList
                // replaces the rows instead of appending.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The scroll triggers when the last row or the footer is visible; with 10 rows
                    // the footer sits at position 10, and a last visible position of 9 or 10
                    // passes.
                    if (mCanLoadMore && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getList();
                        // Clearing the flag right after the request stops further idle scroll
                        // events from sending duplicate requests while this one is pending.
                        mCanLoadMore = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mNetworkView.setOnClickListener(this);

        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        ivEmpty.setImageResource(R.drawable.ic_no_question);
        tvEmpty.setText(R.string.no_fans);

        showProgressDialog();
        getList();
    }

    private void updateList(ArrayList<UserSimple> list, boolean getFail) {
        // Page 1 replaces the list, and later pages append to it.
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (null != list && !list.isEmpty()) {
            mDataList.addAll(list);
            // A full page suggests more rows: 10 rows allow another load, while 7 rows end paging.
            mCanLoadMore = list.size() >= 10;
        } else {
            mCanLoadMore = false;
        }
        mAdapter.notifyDataSetChanged();
        //load more footview
        if (!mCanLoadMore) {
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

        // A failed load-more restores paging: if the request for page 3 fails, mPageId goes back
        // to 2, and the next idle scroll asks for page 3 again.
        if (mPullToLoad && list == null && getFail) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // With no rows at all, the footer is hidden and the empty view with the no-fans message is
        // shown instead.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    RequestCallback<BasicResult<ArrayList<UserSimple>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<UserSimple>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<UserSimple>>> call, Response<BasicResult<ArrayList<UserSimple>>> response) {
            super.onResponse(call, response);
            // Callbacks that arrive after the activity is finishing return early, so no views are
            // touched once it is closing.
            if(null == mContext || isFinishing()){
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // Any response, even one with a non-success status, means the network was reached, so
            // the error view is hidden.
            mNetworkView.setVisibility(View.GONE);
            // A body with a status other than 1 leaves the list unchanged; a pending load-more is
            // rolled back like a failed request.
            if (null != response.body() && response.body().getStatus() == 1) {
                updateList(response.body().getData(), false);
            } else if (mPullToLoad) {
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<UserSimple>>> call, Throwable t) {
            super.onFailure(call, t);
            if(null == mContext || isFinishing()){
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The network-error view replaces the list only when there are no rows to show; a
            // failure with existing rows leaves them visible.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.llyt_network_error) {
            // A retry restarts at page 1; the error view stays until a response arrives and hides
            // it.
            mPageId = 1;
            showProgressDialog();
            getList();
        }
    }
}
