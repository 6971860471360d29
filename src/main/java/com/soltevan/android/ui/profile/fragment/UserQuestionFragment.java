/*
 * Shows one user's questions as a paged RecyclerView list, ten items per request through
 * RequestManager, appending each page to one list that the adapter was built on. Pull-to-refresh,
 * loadFirst, refreshData, a tap on the network-error view and a delete result from the detail
 * screen all restart at page 1. A downward scroll that reaches the last row requests the next page
 * while paging is allowed. Both request callbacks go through updateList, which clears or appends,
 * decides whether paging goes on, sets the adapter footer state and shows or hides the empty view.
 * setUserId should run before the view is created, because initView picks the empty-state text
 * from mUserId and every request sends it.
 */
package com.soltevan.android.ui.profile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.network.model.UserQuestion;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.ui.profile.adapter.UserQuestionAdapter;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class UserQuestionFragment extends BaseFragment {
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;


    /**
     * One-based page number of the request in flight or last loaded. It is raised before a
     * next-page request and lowered again when that request fails.
     */
    private int mPageId = 1;
    /**
     * True while the current request is a next-page load. Only then do the failure paths call
     * updateList(null) to roll the page back.
     */
    private boolean mPullToLoad = false;
    /**
     * Gate for the scroll trigger. It is cleared as soon as a next-page request starts and set
     * again only by a full page of ten or by the retry delay in updateList.
     */
    private boolean mCanLoadMore = false;
    private String mUserId;
    /**
     * Set by the first result that passes through updateList, so that isLoad can tell a host
     * whether a first load is still needed.
     */
    private boolean mIsInitData = false;

    /**
     * The list handed to the adapter. updateList changes it in place and never replaces it.
     */
    private ArrayList<QuestionItem> mDataList;
    UserQuestionAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Receives the user object from each successful response, and null when the request fails.
     */
    private UserQuestionActivity.SetUserSimple mSetUserSimpleListener;

    public UserQuestionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_question);
        initView();

        return mRootView;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserSimpleListener(UserQuestionActivity.SetUserSimple setUserSimpleListener) {
        this.mSetUserSimpleListener = setUserSimpleListener;
    }

    /**
     * Unlike refreshData, this leaves mPullToLoad unchanged.
     */
    public void loadFirst() {
        mPageId = 1;
        getList();
    }

    public boolean isLoad() {
        return mIsInitData;
    }

    public void refreshData() {
        mPageId = 1;
        mPullToLoad = false;
        getList();
    }

    private void initView() {
        mPageId = 1;
        mDataList = new ArrayList<>();
        mAdapter = new UserQuestionAdapter(mActivity, mDataList);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // For example, with 10 items loaded and last visible position 9, 9 + 1 >= 10
                // holds, so a downward scroll requests page 2.
                if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1)
                        && mCanLoadMore && dy > 0) {//判断是否滑到底部
                    mPageId += 1;
                    mPullToLoad = true;
                    // Footer state 0 is the same value updateList keeps while more pages remain.
                    mAdapter.updateFootView(0);
                    // Cleared before the request so that later onScrolled calls cannot start a
                    // second request for the same page.
                    mCanLoadMore = false;
                    getList();
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);

                getList();
            }
        });
        mAdapter.setClickListener(new ClickItemListener() {
            @Override
            public void onItemClick(Object object) {
                QuestionItem questionItem = (QuestionItem) object;
                Intent intent = new Intent(mActivity, QuestionDetailActivity.class);
                intent.putExtra("extra_program_id", questionItem.getInterlocut_id());
                // The detail screen's result comes back to onActivityResult under
                // REQUEST_QUESTION_DETAIL.
                startActivityForResult(intent, IntentRequest.REQUEST_QUESTION_DETAIL);
            }
        });

        ImageView mEmptyImage = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView mEmptyText = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mEmptyImage.setImageResource(R.drawable.ic_no_question);
        // The empty-state text depends on whether the list belongs to the signed-in user or to
        // someone else.
        if (SharedUtils.isMyUserId(mUserId)) {
            mEmptyText.setText(R.string.no_my_question);
        } else {
            mEmptyText.setText(R.string.no_his_question);
        }
        // The fragment itself handles clicks, and onClick turns a tap on the error view into
        // refreshData.
        mNetworkView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads from page 1 only on an OK result whose extra_mode equals DO_DELETE. Any
        // other mode, or a null intent, leaves the list as it is.
        if (Activity.RESULT_OK == resultCode && IntentRequest.REQUEST_QUESTION_DETAIL == requestCode) {
            if (null != data) {
                int mode = data.getIntExtra("extra_mode", 0);
                if (mode == Constants.DO_DELETE) {
                    refreshData();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.llyt_network_error) {
            refreshData();
        }
    }

    /**
     * Page 1 replaces the list and later pages append to it. For example, if page 3 returns 7
     * items, 7 < 10 ends paging and sets footer 1. A null list on a next-page load lowers the page
     * again and sets footer 2.
     */
    private void updateList(ArrayList<QuestionItem> dataList) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (null == dataList || dataList.isEmpty()) {
            mCanLoadMore = false;
        } else {
            // A full page, matching the size of 10 that getList requests, implies another page may
            // follow. Fewer items mark the end.
            mCanLoadMore = dataList.size() >= 10;
            mDataList.addAll(dataList);
        }
        int mFoot = 0;
        // Only null, which the callbacks pass on failure, triggers the rollback. An empty page on
        // a next-page load counts as the end of the list.
        if (mPullToLoad && null == dataList) {
            mPageId -= 1;
            mFoot = 2;
            // After 2 seconds the list moves up one pixel and paging is allowed again, so the next
            // downward scroll (dy > 0) retries the same page.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollBy(0, -1);
                    mCanLoadMore = true;
                }
            }, 2000);
            mPullToLoad = false;
        } else {
            if (!mCanLoadMore) {
                mPullToLoad = false;
                //还原原来的设置
                mFoot = 1;
            }
        }
        mAdapter.updateFootView(mFoot);
        // The empty view shows whenever the merged list ends up empty, including after a refresh
        // that returns nothing.
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        mIsInitData = true;
    }

    private void getList() {
        // The page size of 10 must match the full-page threshold in updateList.
        RequestManager.getInstance().userQuestionRequest(mCallbackList, mUserId, mPageId, 10);
    }

    RequestCallback<UserQuestion> mCallbackList = new RequestCallback<UserQuestion>() {
        @Override
        public void onResponse(Call<UserQuestion> call, Response<UserQuestion> response) {
            super.onResponse(call, response);
            // Responses that arrive after the host activity is gone or finishing are dropped
            // before any view is touched.
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            // Only a body with status 1 counts as success. Any other response shows the error view
            // only when nothing is displayed, and rolls back a next-page load.
            if (null != response.body() && response.body().getStatus() == 1) {
                updateList(response.body().getData());
                if (null != mSetUserSimpleListener) {
                    mSetUserSimpleListener.setUserSimple(response.body().getUser());
                }
            } else {
                if (mDataList.isEmpty()) {
                    mNetworkView.setVisibility(View.VISIBLE);
                }
                if (mPullToLoad) {
                    updateList(null);
                }
            }
        }

        @Override
        public void onFailure(Call<UserQuestion> call, Throwable t) {
            super.onFailure(call, t);
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            // The listener gets null here on a network failure, but not on a response with a
            // non-success status.
            if (null != mSetUserSimpleListener) {
                mSetUserSimpleListener.setUserSimple(null);
            }
            if (mPullToLoad) {
                updateList(null);
            }
        }
    };
}
