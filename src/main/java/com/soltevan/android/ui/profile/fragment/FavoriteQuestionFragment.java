/*
 * Shows the user's favorited questions as a paged list with pull-to-refresh, load-more on scroll,
 * and empty and network-error views. Every load goes through getList, whether it comes from
 * refreshData, a pull, a scroll to the end or a tap on the error view, and the shared callback
 * hands the results to updateList. The page number and the two load flags are shared between the
 * listeners and the callback. A scroll load advances the page first, and updateList rolls it back
 * if that load fails. isLoadData reports whether updateList has run at least once.
 */
package com.soltevan.android.ui.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.ui.question.adapter.QuestionListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteQuestionFragment extends BaseFragment {
    @BindView(R.id.listview)
    protected ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    private QuestionListAdapter mAdapter;
    private ArrayList<QuestionItem> mDataList;

    /**
     * The page requested next; page 1 means the reply replaces the list instead of being appended.
     */
    private int mPageId = 1;
    /**
     * True only after a full page has arrived; the scroll listener needs it to start another load.
     */
    private boolean mCanLoadMore = false;
    /**
     * Marks the request in flight as a scroll-triggered next-page load, so a failure can be
     * undone.
     */
    private boolean mPullToLoad = false;
    private boolean mIsLoadData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_favorite);
        initView();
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
        // Asks for page mPageId with a page size of 10, the same number updateList uses to decide
        // whether more pages may follow.
        RequestManager.getInstance().collectQuestionListRequest(mCallbackList, 5, mPageId, 10);
    }

    private void initView() {
        mDataList = new ArrayList<>();

        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);
        mAdapter = new QuestionListAdapter(mActivity, mDataList);
        mAdapter.setCardUI(false);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the data size belong to the footer view, so tapping them
                // opens nothing.
                if (position < mDataList.size()) {
                    Intent intent = new Intent(mActivity, QuestionDetailActivity.class);
                    intent.putExtra("extra_program_id", mDataList.get(position).getInterlocut_id());
                    startActivityForResult(intent, 273);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from the first page and cancels any pending load-more
                // state, so the reply replaces the whole list.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starts the next page once scrolling stops with the last data row on screen. For
                // example, with 10 rows loaded, a last visible position of 9, or 10 for the
                // footer, triggers page 2.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mCanLoadMore
                        && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                    mPageId += 1;
                    mPullToLoad = true;
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    getList();
                    // Cleared right after the request, so further idle scroll events cannot ask
                    // for the same page before the reply arrives.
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
        iv.setImageResource(R.drawable.ic_no_favorite);
        tv.setText(R.string.no_favorite);
    }

    RequestCallback<BasicResult<ArrayList<QuestionItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<QuestionItem>>>()
    {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<QuestionItem>>> call, Response<BasicResult<ArrayList<QuestionItem>>> response) {
            super.onResponse(call, response);
            // Replies that arrive after the host activity is gone or finishing are dropped before
            // any view is touched.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            checkAccountInfo(mActivity, response.body());
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);

            // Only status 1 updates the list. Other bodies stop the refresh spinner, hide the error
            // view and roll back a pending load-more like a failed request.
            if (response.body() != null && response.body().getStatus() == 1) {
                updateList(response.body().getData());
            } else if (mPullToLoad) {
                updateList(null);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<QuestionItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view takes over only when nothing is shown yet; existing rows stay visible
            // after a failed refresh.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null);
            }
        }
    };

    /**
     * Applies one page of results, or null to signal a failed scroll load, then sets the footer
     * and empty views. Example: page 1 returns 10 items, so 10 rows show, load-more is on and the
     * spinner footer is visible. Page 2 then returns 4, giving 14 rows; load-more turns off and,
     * because the page is above 1, the load-complete text shows.
     */
    private void updateList(ArrayList<QuestionItem> list) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            // A page of 10 or more means another page may exist; a shorter or empty page ends
            // paging.
            mCanLoadMore = list.size() >= 10 ? true : false;
        } else {
            mCanLoadMore = false;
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

        // Undoes a failed scroll load. For example, if page 2 fails, the page goes back to 1,
        // load-more is re-enabled and the footer shows the pull_to_load_more text, so the next
        // idle scroll requests page 2 again.
        if (mPullToLoad && list == null) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // With no rows the footer is hidden, so only the empty view shows.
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
            // Retrying from the error view restarts at page 1, so the reply replaces the list.
            mPageId = 1;
            showProgressDialog();
            getList();
        }
    }
}
