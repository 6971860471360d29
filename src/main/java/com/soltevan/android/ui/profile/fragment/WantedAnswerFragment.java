/*
 * Shows a paged ListView of comment items for the type given to initType, ten items per
 * masterWantedAnswerRequest call. A footer row below the list switches between a spinner and a
 * status text. When scrolling stops with the last data row visible, the next page is requested;
 * pull-to-refresh and a tap on the error view restart at page 1. Both callbacks go through
 * updateList, which clears or appends, decides whether paging goes on, sets the footer and empty
 * view, and rolls back a failed next-page load. initType should run before the view is created,
 * because type 1 makes initView start the first load; otherwise a host calls refreshData.
 */
package com.soltevan.android.ui.profile.fragment;

import android.content.Intent;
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
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.ui.profile.adapter.WantedAnswerAdapter;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class WantedAnswerFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    /**
     * Footer row added below the list. It is hidden whenever the list is empty.
     */
    View mFootView;
    /**
     * Shows either the load-complete text or the pull-to-load-more retry hint.
     */
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    ArrayList<CommentItem> mDataList;
    private WantedAnswerAdapter mAdapter;

    private boolean mCanLoadMore = false;
    private boolean mPullToLoad = false;
    /**
     * Set by the first result that passes through updateList, and reported by isLoadData.
     */
    private boolean mIsLoad = false;
    private int mPageId = 1;
    /**
     * Sent with every request. The value 1 also starts a load inside initView.
     */
    private int mType;

    public WantedAnswerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_favorite);
        initView();

        return mRootView;
    }

    public void initType(int type) {
        this.mType = type;

    }

    public boolean isLoadData() {
        return mIsLoad;
    }

    /**
     * Requests whatever page mPageId holds now. Unlike onRefresh and onClick, it does not reset to
     * page 1 or clear mPullToLoad.
     */
    public void refreshData() {
        showProgressDialog();
        getList();
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new WantedAnswerAdapter(mActivity, mDataList);
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        // The footer is added before setAdapter, the order that older ListView versions required.
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
        mAdapter.setClickListener(new ClickItemListener() {
            @Override
            public void onItemClick(Object object) {
                CommentItem commentItem = (CommentItem) object;
                Intent intent = new Intent(mActivity, QuestionDetailActivity.class);
                intent.putExtra("extra_program_id", commentItem.getInterlocut_id());
                intent.putExtra("extra_mode", true);
                startActivityForResult(intent, IntentRequest.REQUEST_QUESTION_DETAIL);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // For example, with 10 rows loaded, an idle stop with last visible position 9
                    // satisfies 9 >= 10 - 1 and requests page 2. The footer row's position 10
                    // satisfies it too.
                    if (mCanLoadMore && view.getLastVisiblePosition() >= (mDataList.size() - 1)) {
                        mPageId += 1;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getList();
                        // Cleared so that another idle stop before the response arrives cannot
                        // request the page again.
                        mCanLoadMore = false;
                    }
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
                mRefreshLayout.setRefreshing(true);

                getList();
            }
        });
        mNetworkView.setOnClickListener(this);

        ImageView mEmptyImage = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView mEmptyText = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mEmptyImage.setImageResource(R.drawable.ic_no_question);
        mEmptyText.setText(R.string.no_my_answer);
        // Only type 1 loads as soon as the view is built.
        if (this.mType == 1) {
            showProgressDialog();
            getList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.llyt_network_error) {
            showProgressDialog();
            // Resets to page 1 but leaves mPullToLoad unchanged.
            mPageId = 1;
            getList();
        }

    }

    private void getList() {
        // The page size of 10 must match the full-page threshold in updateList.
        RequestManager.getInstance().masterWantedAnswerRequest(mCallbackList, mType, mPageId, 10);
    }

    RequestCallback<BasicResult<ArrayList<CommentItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<CommentItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<CommentItem>>> call, Response<BasicResult<ArrayList<
                CommentItem>>> response) {
            super.onResponse(call, response);
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);

            // A missing body or a status other than 1 is handled like a failure: only a next-page
            // request reaches updateList, so the page rolls back and paging is re-enabled.
            if (null != response.body() && response.body().getStatus() == 1) {
                updateList(response.body().getData(), false);
            } else if (mPullToLoad) {
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<CommentItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view appears only when nothing is displayed, so a failure on a later page
            // keeps the rows already shown.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
        }
    };

    /**
     * Page 1 replaces the list and later pages append. For example, if page 2 returns 4 items, 4 <
     * 10 ends paging and shows the load-complete text. On page 1 that text stays hidden. A failed
     * page 3 sets the page back to 2, allows paging again and shows the retry hint, so the next
     * stop at the bottom requests page 3 again.
     */
    private void updateList(ArrayList<CommentItem> dataList, boolean isFailure) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (null == dataList || dataList.isEmpty()) {
            //没数据的情况
            mCanLoadMore = false;
        } else {
            mDataList.addAll(dataList);
            mCanLoadMore = dataList.size() >= 10;
        }
        // The adapter is notified because the list was changed in place.
        mAdapter.notifyDataSetChanged();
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
        // The text is reset on every call so a retry hint from an earlier failure does not remain
        // after a later successful load.
        mLoadCompleteFootView.setText(R.string.load_complete);
        // Both callers pass null together with isFailure true, and only on a next-page load.
        if (mPullToLoad && (null == dataList) && isFailure) {
            mCanLoadMore = true;
            mPageId -= 1;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // Hiding the footer on an empty list leaves the empty view as the only content.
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
